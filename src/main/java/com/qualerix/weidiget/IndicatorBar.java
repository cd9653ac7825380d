/*
 * A horizontal tab strip that follows a ViewPager. setTitles adds one clickable TextView per
 * title, each one visibleCount-th of the screen width wide, and a click sets the pager's current
 * item. setViewPager registers the bar as the pager's listener, so scrolling moves the underline
 * drawn in onDraw and scrolls the strip, while selecting a page recolors the tabs and passes the
 * index to pageChangeListener. setTitles must run before setViewPager for the first page to be
 * colored, and the pager must be set before any tab is clicked.
 */
package com.qualerix.weidiget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;

import java.util.List;

public class IndicatorBar extends LinearLayout implements ViewPager.OnPageChangeListener {

	public interface PageChangeListener {
		void onPageChange(int index);
	}

	private ViewPager viewPager;
	private Paint paint;
	private int visibleCount = 4;
	private float indicatorHeight = 10;
	private int indicatorOffset = 0;
	private float textSize;
	private int indicatorColor;
	private int textColor;
	private int selectedTextColor;

	private PageChangeListener pageChangeListener;

	public void setPageChange(PageChangeListener pageChange) {
		this.pageChangeListener = pageChange;
	}

	public IndicatorBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by position in R.styleable.IndicatorBar, and each call's second
		// argument is the value used when that attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IndicatorBar);
		visibleCount = a.getInt(5, 4);
		textSize = a.getDimension(4, 16);
		indicatorColor = a.getColor(0, 0xAAFF0000);
		textColor = a.getColor(2, 0xAAFF0000);
		selectedTextColor = a.getColor(3, 0xFFFFFFFF);
		indicatorHeight = a.getDimension(1, indicatorHeight);
		a.recycle();
		initView();
	}

	public IndicatorBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorBar(Context context) {
		this(context, null);
	}

	private void initView() {
		paint = new Paint();
		// A LinearLayout without a background skips onDraw, where the indicator is drawn.
		setWillNotDraw(false);
		setOrientation(HORIZONTAL);// 设置布局为横向排列
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);
		updateTextColors(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// After moving the origin to the bottom edge, the rectangle spans from -indicatorHeight to
		// 0, giving a one-tab-wide bar along the bottom that starts at indicatorOffset.
		canvas.translate(0, getHeight());
		paint.setColor(indicatorColor);
		canvas.drawRect(indicatorOffset, -indicatorHeight, indicatorOffset
				+ getScreenWidth() / visibleCount, 0, paint);
		canvas.restore();
	}

	public void setTitles(List<String> titles) {
		if(titles != null && titles.size() > 0){
			for (int i = 0; i < titles.size(); i++) {
				TextView tv = new TextView(getContext());
				tv.getPaint().setTextSize(textSize);
				// This color stays until updateTextColors runs, and each call appends tabs without
				// removing earlier ones.
				tv.setTextColor(0xAAFFFFFF);
				tv.setText(titles.get(i));
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(new LayoutParams(getScreenWidth() / visibleCount, LayoutParams.MATCH_PARENT));
				final int position = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(position);
					}
				});
				addView(tv);
			}
		}
	}

	/**
	 * The context is cast to Activity, so the bar works only inside an Activity.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The integer tab width is multiplied by the fractional page position: with a 1080-pixel
		// screen and 4 visible tabs, position 1 at offset 0.5 gives 270 * 1.5 = 405.
		indicatorOffset = (int) (getScreenWidth() / visibleCount * (position + positionOffset));
		invalidate();

		// 如果滚动发生时,s上一个选项卡不是最后一个，则选项卡发生滚动
		if (position >= visibleCount - 2 && positionOffset > 0
				&& position < getChildCount() - 2) {
			// The strip scrolls only from page visibleCount - 2 up to two pages before the last
			// child. With 4 visible tabs and a width of 270, position 2 at offset 0.5 scrolls to
			// (2 - 4 + 2 + 0.5) * 270 = 135.
			scrollTo((int) ((position - visibleCount + 2 + positionOffset)
					* (getScreenWidth() / visibleCount)), 0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTextColors(position);
		if (pageChangeListener != null)
			pageChangeListener.onPageChange(position);
	}

	private void updateTextColors(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is cast to TextView, which holds as long as setTitles adds all the
			// children.
			TextView tv = (TextView) getChildAt(i);
			tv.setTextColor(i == position ? selectedTextColor : textColor);
		}
	}

}
