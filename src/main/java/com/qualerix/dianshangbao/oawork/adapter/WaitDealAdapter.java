/*
 * Fills each row of a pending-work list with the submitter's picture, the creation time and the
 * current step text. Row views are recycled, with a ViewHolder kept in each view's tag.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.ApprovalListModel;
import com.qualerix.hrm.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil2;

/**
 * 功能：待处理工作
 */
public class WaitDealAdapter extends BaseAdapter {

	private Context context;
	private List<ApprovalListModel> approvalList = new ArrayList<>();

	public WaitDealAdapter(List<ApprovalListModel> approvalList,Context context) {
		this.approvalList = approvalList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return approvalList.size();
	}

	@Override
	public Object getItem(int position) {
		return approvalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder in its tag
		// is reused, so bindItem must overwrite every field it sets.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_deal_work, null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);


		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindItem(position, viewHolder);
		return convertView;
	}

	private void bindItem(final int position,ViewHolder viewHolder){
		// Glide loads the submitter's picture into the icon with a cross-fade. getPic is called
		// directly on the user info, so each item must carry it.
		Glide.with(context).load(approvalList.get(position).getUser_info().getPic()).crossFade().into(viewHolder.iconView);
		viewHolder.timeText.setText(approvalList.get(position).getCreate_time());
		// A blank step text clears the detail view.
		if (StringUtil2.isNotBlank(approvalList.get(position).getStep_text())) {
			viewHolder.detailText.setText(approvalList.get(position).getStep_text());
		} else {
			// Without this reset, a recycled row would keep the step text of the item it showed
			// before.
			viewHolder.detailText.setText("");
		}
	}


	/**
	 * Caches the child views of item_wait_deal_work so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder{
		public ImageView iconView;
		public TextView titleText;
		public TextView detailText;
		public TextView timeText;
		public ImageView completeTipView;
		public ViewHolder(View view) {
			iconView=(ImageView) view.findViewById(R.id.item_wait_deal_work_icon);
			titleText=(TextView) view.findViewById(R.id.item_wait_deal_work_title);
			detailText=(TextView) view.findViewById(R.id.item_wait_deal_work_detail);
			timeText=(TextView) view.findViewById(R.id.item_wait_deal_work_time);
			completeTipView=(ImageView) view.findViewById(R.id.item_wait_deal_work_complete_tip);
		}
	}
}
