/*
 * Horizontal bar showing chosen contacts as small colored name tags inside a scroll area, followed
 * by a clickable '搜索' label. Tags arrive one at a time through addDataView or in bulk through
 * addDataList, and leave through removeDataView. Each path resizes the scroll area: it wraps its
 * tags until maxShowCount is reached, then stays fixed at containerWidth and scrolls to the newest
 * tag. containerWidth is shared by these paths.
 */
package com.qualerix.dianshangbao.oawork.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.contact.model.Contact;
import com.qualerix.dianshangbao.oawork.contact.sortlistview.CharacterParser2;
import com.qualerix.hrm.R;

import java.util.List;

import unnamed.AvatarColors;
import unnamed.DensityUtil;

public class SearchDataView extends LinearLayout {
	private LinearLayout contentLayout;
	private HorizontalScrollView scrollView;
	private TextView searchText;
	private CharacterParser2 pinyinParser;
	/**
	 * Set this before adding tags, because containerWidth is computed when the tag count reaches
	 * this limit.
	 */
	private int maxShowCount = 3;
	/**
	 * Pixel width of the scroll area once the limit is reached; 0 until one of the add methods
	 * sets it.
	 */
	private int containerWidth;

	public SearchDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SearchDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchDataView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.setOrientation(HORIZONTAL);
		pinyinParser = new CharacterParser2();
		
		LayoutParams lparam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		scrollView = new HorizontalScrollView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Tags go into contentLayout rather than straight into the scroll view, because a
		// HorizontalScrollView may hold only one child.
		scrollView.addView(contentLayout, lparam);
		
		searchText = new TextView(context);
		searchText.setPadding(DensityUtil.dip2px(20), 0, 0, 0);
		searchText.setText("搜索");
		searchText.setTextSize(14);
		searchText.setTextColor(Color.parseColor("#999999"));
		searchText.setGravity(Gravity.CENTER_VERTICAL);
		
		addView(scrollView);
		addView(searchText, lparam);
	}

	public void setShowDataNumber(int number) {
		this.maxShowCount = number;
	}

	public void setOnSearchViewClick(OnClickListener listener) {
		if (listener != null) {
			searchText.setOnClickListener(listener);
		}
	}

	public void removeAllDataView() {
		contentLayout.removeAllViews();
		// Returns the scroll area to wrap-content so the label moves back beside the empty tag
		// row.
		scrollView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void addDataView(View view, LayoutParams params) {
		contentLayout.addView(view, params);
		// At exactly maxShowCount, the width is frozen to the container's width with the new tag,
		// measured now because no layout pass has run since it was added. Later additions reuse
		// that stored width.
		if (contentLayout.getChildCount() == maxShowCount) {
			contentLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			containerWidth = contentLayout.getMeasuredWidth();
			scrollView.setLayoutParams(new LayoutParams(containerWidth,
					LayoutParams.MATCH_PARENT));
		} else if (contentLayout.getChildCount() > maxShowCount) {
			scrollView.setLayoutParams(new LayoutParams(containerWidth,
					LayoutParams.MATCH_PARENT));
			// Posted so the scroll runs after the new width and tag are laid out; scrolling right
			// keeps the newest tag in view.
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_RIGHT);
				}
			});
		} else {
			scrollView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void addDataList(List<Contact> dataList) {
		// Sizing counts only the incoming list, not tags already present.
		if (dataList.size() < maxShowCount) {
			scrollView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		} else if (dataList.size() >= maxShowCount) {
			// With the default limit of 3, the width is 3 × 40dp: each tag's 30dp width plus its
			// 10dp right margin.
			containerWidth = DensityUtil.dip2px(40) * maxShowCount;
			
			scrollView.setLayoutParams(new LayoutParams(containerWidth,
					LayoutParams.MATCH_PARENT));
		}

		LayoutParams params = new LayoutParams(DensityUtil.dip2px(30),
				DensityUtil.dip2px(30));
		params.rightMargin = DensityUtil.dip2px(10);
		for (int i = 0; i < dataList.size(); i++) {
			TextView textView = new TextView(getContext());
			textView.setTextSize(12);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.contact_shape);
			// mutate() gives each tag its own background, so the color bindTag sets applies to
			// that tag alone.
			textView.getBackground().mutate();
			bindTag(textView, dataList.get(i).getContactName());
			contentLayout.addView(textView, params);
		}
	}
	
	/**
	 * Colors the tag by the uppercased first character of the parser's result for the name's last
	 * character, using the '#' color for anything outside A to Z. It labels the tag with the last
	 * two characters, so XYZ shows YZ, or with the whole name if it has two or fewer. A failure
	 * while coloring is printed and the text is still set.
	 */
	private void bindTag(TextView tagView,String name) {

		if (!TextUtils.isEmpty(name)) {
			try {
				String makeSectionString = pinyinParser.getSelling(name.substring(
						name.length() - 1,
						name.length())).substring(0,1).toUpperCase();

				if (makeSectionString.matches("[A-Z]")) {
					((GradientDrawable) tagView.getBackground())
							.setColor(Color.parseColor(AvatarColors
									.getColor(makeSectionString)));
				} else {
					((GradientDrawable) tagView.getBackground())
							.setColor(Color.parseColor(AvatarColors
									.getColor("#")));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (name.length() > 2) {
				tagView.setText(name.substring(
						name.length() - 2, name.length()));
			} else {
				tagView.setText(name);
			}
		} else {
			try {
				((GradientDrawable) tagView.getBackground())
						.setColor(Color.parseColor(AvatarColors
								.getColor("#")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tagView.setText("");
		}
	}

	public void removeDataView(View view) {
		contentLayout.removeView(view);
		updateScrollWidth();
	}

	public void removeDataView(int index) {
		contentLayout.removeViewAt(index);
		updateScrollWidth();
	}

	/**
	 * Exactly maxShowCount tags leaves the layout params as they are. Above the limit the stored
	 * width is reapplied and the area scrolls to the end; below it the area wraps its tags again.
	 */
	private void updateScrollWidth() {
		if (contentLayout.getChildCount() > maxShowCount) {
			scrollView.setLayoutParams(new LayoutParams(containerWidth,
					LayoutParams.MATCH_PARENT));
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_RIGHT);
				}
			});
		} else if (contentLayout.getChildCount() < maxShowCount) {
			scrollView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}
}
