/*
 * Lists approval entries and sends a tap to the detail screen that matches the entry's flow type.
 * getView recycles rows through ApprovalViewHolder and hands binding to bindView, which fills
 * avatar, time, title and a colored status text. bindView stores the entry in the container's tag,
 * so the click listener reads the entry back from the tapped view rather than from the list.
 * getStatecolor maps a status text to a color resource id, which bindView resolves through the
 * resources. Flow type "2" opens leave approval, "3" expenses approval, and any other value, null
 * included, opens the appeal detail, each with the entry id under its own bundle key.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.oawork.AppealDetailActivity;
import com.qualerix.dianshangbao.oawork.ExpensesApprovalActivity;
import com.qualerix.dianshangbao.oawork.LeaveApprovalActivity;
import com.qualerix.dianshangbao.oawork.model.ApprovalListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil2;

public class ApprovalListAdapter extends BaseAdapter {

    private Context context;

    /**
     * getList returns this same list, so changes made through it show up at the next getView.
     */
    private List<ApprovalListModel> approvals = new ArrayList<ApprovalListModel>();

    public ApprovalListAdapter(Context context) {

        this.context = context;

    }

    @Override
    public int getCount() {
        return approvals.size();
    }

    @Override
    public Object getItem(int position) {
        return approvals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself as the id, so ids follow list order rather than the entries.
        return position;
    }

    public void addItemLast(List<ApprovalListModel> datas) {
        if (datas != null) {
            // A null batch is skipped instead of added.
            approvals.addAll(datas);
        }
    }

    public void addItem(ApprovalListModel service) {
        approvals.add(service);
    }


    public void addItemNew(ApprovalListModel service, int position) {
        // Inserts before the entry at position; position must be from 0 to size or List.add throws
        // IndexOutOfBoundsException.
        approvals.add(position, service);
    }

    public List<ApprovalListModel> getList() {
        return approvals;
    }

    public void removeLists() {
        // clean list
        approvals.removeAll(approvals);
    }

    public void clear() {
        // Leaves the list empty, the same result as removeLists.
        approvals.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ApprovalViewHolder holder;
        if (convertView == null) {
            // First use of a row: inflate it and let the holder constructor find the child views
            // once.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approval_list, null);
            holder = new ApprovalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApprovalViewHolder) convertView.getTag();
        }

        bindView(position, holder);

        return convertView;
    }

    private void bindView(final int position, ApprovalViewHolder holder) {


        // Default avatar is shown when the entry has no user info or when both picture and name
        // are empty; if either one is set, both go to the avatar view with a 40 by 40 size.
        if (approvals.get(position).getUser_info() != null) {

            if (TextUtils.isEmpty(approvals.get(position).getUser_info().getPic()) && TextUtils.isEmpty(approvals.get(position).getUser_info().getName())) {
                holder.faceView.setData(R.drawable.dsb_no_avatar);
            } else {
                holder.faceView.setData(approvals.get(position).getUser_info().getPic(), approvals.get(position).getUser_info().getName() , 40 , 40);
            }

        } else {

            holder.faceView.setData(R.drawable.dsb_no_avatar);
        }

        holder.timeView.setText(approvals.get(position).getCreate_time());

        // A null title is replaced with an empty string so a recycled row does not keep the
        // previous title.
        if (approvals.get(position).getTitle() != null) {
            holder.titleView.setText(approvals.get(position).getTitle());
        } else {
            holder.titleView.setText("");
        }

        // The withdrawn flag wins over step text: with a value of 1 the label reads "已撤回" in that
        // color, whatever the step text says.
        if (approvals.get(position).getIs_withdraw() == 1) {
            holder.stateView.setText("已撤回");

            holder.stateView.setTextColor(context.getResources().getColor(getStatecolor("已撤回")));
        } else if (StringUtil2.isNotBlank(approvals.get(position).getStep_text())) {

            holder.stateView.setText(approvals.get(position).getStep_text());

            holder.stateView.setTextColor(context.getResources().getColor(getStatecolor(approvals.get(position).getStep_text())));

        } else {
            holder.stateView.setText("");
        }

        // The tag carries this entry to the listener below, so the click resolves to the entry
        // bound at the time of the tap.
        holder.containerView.setTag(approvals.get(position));

        holder.containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Any exception while reading the tag, building the bundle or starting the screen
                // is printed, and the tap then does nothing.
                try {
                    ApprovalListModel approvalModel = (ApprovalListModel) v.getTag();

                    Bundle bundle = new Bundle();

                    // Checks for null before equals, so an entry without a flow type takes the
                    // final branch instead of throwing.
                    if (approvalModel.getFlow_type_id() != null && approvalModel.getFlow_type_id().equals("2")) {

                        bundle.putString("leave_apply_id", approvalModel.getId());

                        BaseActivity.show(context, LeaveApprovalActivity.class, bundle);

                    } else if (approvalModel.getFlow_type_id() != null && approvalModel.getFlow_type_id().equals("3")) {

                        bundle.putString("expenses_apply_id", approvalModel.getId());

                        BaseActivity.show(context, ExpensesApprovalActivity.class, bundle);

                    } else {

                        bundle.putString("id", approvalModel.getId());

                        BaseActivity.show(context, AppealDetailActivity.class, bundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 状态颜色
     *
     * @param step_text
     * @return
     */
    public int getStatecolor(String step_text) {
        // Switching on a String throws NullPointerException for null; bindView only passes
        // non-blank step text or the withdrawn label. Any text not listed, for example "待处理",
        // returns color_fdb.
        switch (step_text) {
            case "审批中":
                return R.color.color_fd7;
            case "已通过":
                return R.color.color_00c;
            case "未通过":
                return R.color.color_ec;
            case "已拒绝":
                return R.color.color_ec4545;
            case "已撤回":
                return R.color.color_99;
            default:
                return R.color.color_fdb;
        }
    }


    class ApprovalViewHolder {

        public HeadImgWeight faceView;
        public TextView titleView;
        public TextView stateView;
        public TextView timeView;
        public View readTipView;
        public RelativeLayout containerView;

        /**
         * Finds every child view once per inflated row; the ids must exist in item_approval_list
         * or the casts and later calls fail.
         */
        public ApprovalViewHolder(View convertView) {

            faceView = (HeadImgWeight) convertView.findViewById(R.id.item_approval_state_icon);
            titleView = (TextView) convertView.findViewById(R.id.item_approval_title);
            stateView = (TextView) convertView.findViewById(R.id.item_approval_state);
            timeView = (TextView) convertView.findViewById(R.id.item_approval_time);
            readTipView = convertView.findViewById(R.id.item_aproval_read_tip);
            containerView = (RelativeLayout) convertView.findViewById(R.id.item_re);
        }
    }
}
