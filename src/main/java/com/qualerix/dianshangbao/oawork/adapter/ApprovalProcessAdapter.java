/*
 * Shows an approval history as a vertical timeline in a list. Each ApprovalStateModel becomes one
 * row with an avatar, a name, a state text, an optional remark and a time, plus a state icon
 * between an upper and a lower connector line. getView inflates the row and calls bindRow, which
 * fills the text and avatar and then calls bindState. bindState picks colors and the icon by
 * comparing the row's is_agree and agree_text with the rows before and after it. getStatecolor and
 * getImageResourceid turn a state code or state text into the color and drawable resources that
 * bindState uses.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.oawork.model.ApprovalStateModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringJoinUtil;
import unnamed.StringUtil2;

public class ApprovalProcessAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, so both share one list object and
	 * the count follows the caller's changes.
	 */
	private List<ApprovalStateModel> items = new ArrayList<ApprovalStateModel>();
	private Context context;

	public ApprovalProcessAdapter(List<ApprovalStateModel> models, Context context) {
		items = models;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is not reused, so the 25dp
		// additions in bindRow always start from the layout's own margin and height.
		view = LayoutInflater.from(context).inflate(R.layout.item_approval_process_list, null);
		ApprovalHolder holder = new ApprovalHolder(view);
		view.setTag(holder);
		bindRow(position, holder);
		return view;
	}

	private void bindRow(final int position, ApprovalHolder holder) {
		final ApprovalStateModel model = items.get(position);
		holder.face.setData(model.getPic(),model.getName(),30,30);
		// The context must be an Activity, because the click handler casts it before opening the
		// profile screen.
		holder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The model id is passed as a string under "im_no", for example id 42 becomes
				// "42".
				bundle.putString("im_no", ""
						+ model.getId());
				BaseActivity.show((Activity) context, UserInfoActivity.class,
						bundle, true);
			}
		});
		
		// Blank name, remark or time values are skipped, and the view keeps the layout's default
		// text.
		if (StringUtil2.isNotBlank(model.getName())) {
			holder.nameText.setText(model.getName());
		}
		bindState(model, position, holder);
		if (StringUtil2.isNotBlank(model.getContent())) {
			holder.contentText.setText("(" + model.getContent() + ")");
		}
		if (StringUtil2.isNotBlank(model.getCreate_time())) {
			holder.timeText.setText(model.getCreate_time());
		}
		// Only the last row gets 25dp more bottom margin. Its lower line grows by the same 25dp so
		// that the line still reaches the bottom of the longer row.
		if (position == getCount() - 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + StringJoinUtil.dp2px(25.0F));
			holder.contentLayout.setLayoutParams(params);
			ViewGroup.LayoutParams viewparams = holder.downLine.getLayoutParams();
			viewparams.height = viewparams.height + StringJoinUtil.dp2px(25.0F);
			holder.downLine.setLayoutParams(viewparams);
		}
	}

	private void bindState(ApprovalStateModel model, int position, ApprovalHolder holder) {
		// Any exception is printed and swallowed, for example when a null agree_text makes equals
		// throw. The row is then left partly styled, and its state text is not set because setText
		// comes last.
		try {
			// The first row, or any row with agree_text "发起审批", is drawn with color_00c and the
			// icon for code "1". Because position 0 always takes this branch, position - 1 in the
			// else branch is at least 0.
			if (model.getAgree_text().equals("发起审批") || position == 0) {
				holder.stateText.setTextColor(context.getResources().getColor(
						R.color.color_00c));
				holder.upLine.setBackgroundColor(context.getResources().getColor(R.color.color_00c));
				holder.icon.setImageResource(getImageResourceid("1"));
				holder.downLine.setBackgroundColor(context.getResources().getColor(R.color.color_00c));
			} else {
				// A pending row (is_agree 0) that repeats the previous row's is_agree and
				// agree_text is greyed out. For example, if rows 1 and 2 are both 0 with "待审批",
				// row 2 gets color_99 and the no-state icon.
				if (position <= getCount() - 1 && model.getIs_agree() == 0
						&& model.getIs_agree() == items.get(position-1).getIs_agree()
						&& model.getAgree_text().equals(items.get(position - 1).getAgree_text())) {
					holder.stateText.setTextColor(context.getResources().getColor(getStatecolor("default")));
					holder.upLine.setBackgroundColor(context.getResources().getColor(getStatecolor("default")));
					holder.icon.setImageResource(getImageResourceid("default"));
					holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor("default")));
				} else {
					holder.stateText.setTextColor(context.getResources().getColor(getStatecolor(String.valueOf(model.getIs_agree()))));
					// The upper line takes the previous row's color, so the segment between two
					// rows reflects the earlier row. When the previous row is the first row or a
					// "发起审批" row, the line uses color_00c to match that row.
					if (items.get(position - 1).getAgree_text().equals("发起审批") || position - 1 == 0) {
						holder.upLine.setBackgroundColor(context.getResources().getColor(R.color.color_00c));
					} else {
						holder.upLine.setBackgroundColor(context.getResources().getColor(getStatecolor(String.valueOf(items.get(position - 1).getIs_agree()))));
					}
					holder.icon.setImageResource(getImageResourceid(String.valueOf(model.getIs_agree())));
					// The position + 1 check keeps the lookahead inside the list, so the last row
					// always falls through to bindLineColor. A pending row followed by an
					// identical pending row gets a grey lower line, because that row will itself
					// be greyed.
					if (position + 1 <= getCount() - 1 && model.getIs_agree() == 0
							&& model.getIs_agree() == items.get(position + 1).getIs_agree()
							&& model.getAgree_text().equals(items.get(position + 1).getAgree_text())) {
						holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor("default")));
					} else {
						bindLineColor(model, position, holder);
					}
				}
			}
			holder.stateText.setText(model.getAgree_text());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colors the lower line from this row's own is_agree. The position test gives the same color
	 * on both paths, for example is_agree 2 gives color_ec.
	 */
	private void bindLineColor(ApprovalStateModel model, int position, ApprovalHolder holder) {
		if (position < getCount() - 1) {
			holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor(String.valueOf(model.getIs_agree()))));
		} else {
			holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor(String.valueOf(model.getIs_agree()))));
		}
	}

	/**
	 * Accepts either a state text or a numeric code as a string. Text states are checked first.
	 * Codes map "0" to color_fdb, "1" to color_00cc8b and "2" to color_ec, and "4" or anything
	 * else to color_99. For example, "default" resolves to color_99.
	 */
	public int getStatecolor(String state) {
		int resid = R.color.color_fdb;
		if (state.equals("待审批")) {
			// 待审批
			resid = R.color.color_fdb;
		} else if (state.equals("不同意")) {
			// 不同意
			resid = R.color.color_ec;
		} else if (state.equals("已同意")) {
			// 已同意
			resid = R.color.color_00cc8b;
		} else if (state.equals("审批中")) {
			// 审批中
			resid = R.color.color_fd7;
		} else if (state.equals("已撤回")) {
			// 已撤回
			resid = R.color.color_99;
		} else {
			if (state.equals("0")) {
				resid = R.color.color_fdb;
			} else if (state.equals("1")) {
				resid = R.color.color_00cc8b;
			} else if (state.equals("2")) {
				resid = R.color.color_ec;
			} else if (state.equals("4")) {
				resid = R.color.color_99;
			} else {
				resid = R.color.color_99;
			}
		}
		return resid;
	}

	/**
	 * Maps the codes "0", "1" and "2" to the pending, allowed and not-allowed icons. Any other
	 * string, such as "default", gives approval_no_state_icon.
	 */
	public int getImageResourceid(String state) {
		int resid = R.drawable.approval_no_state_icon;
		if (state.equals("0")) {
			// 待审批
			resid = R.drawable.waite_lock_icon;
		} else if (state.equals("1")) {
			// 同意
			resid = R.drawable.approval_allow_state_icon;
		} else if (state.equals("2")) {
			// 不同意
			resid = R.drawable.not_allow_icon;
		} else {
			resid = R.drawable.approval_no_state_icon;
		}
		return resid;

	}

	/**
	 * Holds each row's child views, which are looked up once per inflated row in the constructor.
	 */
	class ApprovalHolder {
		public HeadImgWeight face;
		public ImageView icon;
		public TextView nameText, stateText, contentText, timeText;
		public View upLine, downLine;
		public RelativeLayout baseLayout;
		public LinearLayout contentLayout;

		public ApprovalHolder(View view) {
			face = (HeadImgWeight) view.findViewById(R.id.item_approval_process_face);
			icon = (ImageView) view.findViewById(R.id.item_approval_process);
			nameText = (TextView) view.findViewById(R.id.item_approval_process_name);
			stateText = (TextView) view.findViewById(R.id.item_approval_process_state);
			contentText = (TextView) view.findViewById(R.id.item_approval_process_content);
			timeText = (TextView) view.findViewById(R.id.item_approval_process_time);
			upLine = view.findViewById(R.id.item_approval_process_up_line);
			downLine = view.findViewById(R.id.item_approval_process_down_line);
			baseLayout = (RelativeLayout) view.findViewById(R.id.item_approval_process_base_layout);
			contentLayout = (LinearLayout) view.findViewById(R.id.item_approval_process_content_layout);

		}

	}
}
