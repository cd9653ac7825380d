/*
 * Binds each approval step to a row of a vertical timeline: avatar, name, state text, bracketed
 * content and time, with an up line, icon and down line colored by the step's status. getView
 * inflates a row and bindItem fills it. updateStateViews picks colors by comparing the step with
 * its neighbours in agreeList, and uses getStatecolor and getImageResourceid to turn a status into
 * a color or icon resource. The last row gets extra bottom space so the timeline runs past the
 * final step.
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
import com.qualerix.dianshangbao.oawork.model.AgreeListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringJoinUtil;
import unnamed.StringUtil2;

/**
 * 功能：审批流程
 */
public class AgreeListAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself, not a copy, in place of this empty default.
     */
    private List<AgreeListModel> agreeList = new ArrayList<>();
    /**
     * Used to inflate rows and resolve colors. It is cast to Activity when an avatar is tapped, so
     * it must be an Activity.
     */
    private Context context;

    public AgreeListAdapter(List<AgreeListModel> agreeList, Context context) {
        this.agreeList = agreeList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return agreeList.size();
    }

    @Override
    public Object getItem(int position) {
        return agreeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the 25 dp added to
        // the last row always starts from the layout's own margin and height.
        View view = LayoutInflater.from(context).inflate(R.layout.item_approval_process_list, null);
        ProcessViewHolder holder = new ProcessViewHolder(view);
        view.setTag(holder);
        bindItem(position, holder);
        return view;
    }

    private void bindItem(int position, ProcessViewHolder holder) {
        final AgreeListModel model = agreeList.get(position);
        // 加载头像
        holder.faceView.setData(model.getPic(), model.getName(), 30, 30);
        //点击头像响应
        holder.faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's profile, passing the user id as a string under the key im_no.
                Bundle bundle = new Bundle();
                bundle.putString("im_no", model.getUser_id()+"");
                BaseActivity.show((Activity) context, UserInfoActivity.class, bundle, true);
            }
        });
        // 姓名
        if (StringUtil2.isNotBlank(model.getName())) {
			// Name, content and time are set only when non-blank; otherwise the layout's own text
			// stays.
			holder.nameText.setText(model.getName());
		}
        // 审批状态文字、状态线条以及图标
        updateStateViews(model,position,holder);

        // 审批内容
        if (StringUtil2.isNotBlank(model.getContent())) {
			holder.contentText.setText("(" + model.getContent() + ")");
		}

        // 审批时间
        if (StringUtil2.isNotBlank(model.getCreate_time())) {
			holder.timeText.setText(model.getCreate_time());
		}
        // Only the last row gets 25 dp more bottom margin on the content block and 25 dp more
        // height on the down line. The cast assumes the content layout sits in a LinearLayout.
        if (position == (getCount() - 1)) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + StringJoinUtil.dp2px(25.0F));
			holder.contentLayout.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams layoutParams2 = holder.downLine.getLayoutParams();
			layoutParams2.height = layoutParams2.height + StringJoinUtil.dp2px(25.0F);
			holder.downLine.setLayoutParams(layoutParams2);
		}
    }
    // 根据审批阶段与审批状态设置状态文字、上下线条和图标
    private void  updateStateViews(AgreeListModel model,int position,ProcessViewHolder holder){
        // Any exception thrown while styling, for example from equals on a null agree text, is
        // caught and printed, leaving the row partly styled and its state text unset.
        try {
            // The first row and any initiating step use color_00c and the code 2 icon. Testing
            // position 0 here also keeps the branches below from reading index position-1 at
            // position 0.
            if(model.getAgree_text().equals("发起任务") || position==0){//第一个部分和发起任务的状态需要特殊处理
                holder.stateText.setTextColor(context.getResources().getColor(R.color.color_00c));
                holder.upLine.setBackgroundColor(context.getResources().getColor(R.color.color_00c));
                holder.stateIcon.setImageResource(getImageResourceid("2"));
                holder.downLine.setBackgroundColor(context.getResources().getColor(R.color.color_00c));
            }else {
                //上一项与本项的审批阶段和审批状态都相同的时候，使用默认颜色和图标
                if(position<=(getCount()-1) && (model.getIs_agree() == 0) && (model.getIs_agree() == agreeList.get(position-1).getIs_agree()) && model.getAgree_text().equals(agreeList.get(position-1).getAgree_text())){
                    holder.stateText.setTextColor(context.getResources().getColor(getStatecolor("default")));
                    holder.upLine.setBackgroundColor(context.getResources().getColor(getStatecolor("default")));
                    holder.stateIcon.setImageResource(getImageResourceid("default"));
                    holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor("default")));
                }else{
                    // Example with statuses 2, 0, 0 and the same text on rows 1 and 2: row 1 gets
                    // color_fdb text, a color_00c up line since the row above is row 0,
                    // waite_lock_icon, and a default down line because row 2 matches it.
                    holder.stateText.setTextColor(context.getResources().getColor(getStatecolor(String.valueOf(model.getIs_agree()))));
                    // The up line takes the previous row's status color, or color_00c when that
                    // row is the first or an initiating step.
                    if(agreeList.get(position-1).getAgree_text().equals("发起任务") ||position-1==0){
                        holder.upLine.setBackgroundColor(context.getResources().getColor(R.color.color_00c));
                    }else{
                        holder.upLine.setBackgroundColor(context.getResources().getColor(getStatecolor(String.valueOf(agreeList.get(position-1).getIs_agree()))));//上一项
                    }
                    holder.stateIcon.setImageResource(getImageResourceid(String.valueOf(model.getIs_agree())));
                    //本项与下一项的审批阶段和审批状态都相同的时候，下方线条使用默认颜色
                    if((position+1)<=(getCount()-1) && (model.getIs_agree() == 0) && (model.getIs_agree() == agreeList.get(position+1).getIs_agree()) && model.getAgree_text().equals(agreeList.get(position+1).getAgree_text())){
                        holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor("default")));
                    }else{
                        updateDownLine(model, position, holder);
                    }
                }
            }
            holder.stateText.setText(model.getAgree_text());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Colors the down line with this row's own status color from getStatecolor.
     */
    private void updateDownLine(AgreeListModel model,int position,ProcessViewHolder holder ) {
        if(position<(getCount()-1)){
            holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor(String.valueOf(model.getIs_agree()))));
        }else{
            holder.downLine.setBackgroundColor(context.getResources().getColor(getStatecolor(String.valueOf(model.getIs_agree()))));
        }

    }
    //辅助方法
    public int getStatecolor(String state){
        // Accepts a status word or a code "0" to "6", both mapping to the same palette; for
        // example "3" gives color_ec. Any other value falls to the final else and gives color_99.
        int color = R.color.color_00c;
        if(state.equals("待处理") ||state.equals("处理中") ){//正在审核
            color = R.color.color_fdb;
        }else if(state.equals("已完成")){//审核通过
            color =R.color.color_00c;
        }else if(state.equals("已拒绝")){//拒绝
            color = R.color.color_ec;
        }else if(state.equals("已转发")){//转发
            color = R.color.color_399;
        }else if(state.equals("已撤回")){//已撤回
            color = R.color.color_99;
        }else if( state.equals("已过期")){//已过期
            color = R.color.color_ec;
        }else if (state.equals("0") || state.equals("1")) {//正在审核
            color = R.color.color_fdb;
        }else if (state.equals("2")) {//审核通过
            color = R.color.color_00c;
        }else if (state.equals("3")) {//拒绝
            color = R.color.color_ec;
        }else if (state.equals("4")) {//转发
            color = R.color.color_399;
        }else if (state.equals("5")) {//已撤回
            color = R.color.color_99;
        }else if (state.equals("6")) {//已过期
            color = R.color.color_ec;
        }else{
            color = R.color.color_99;
        }

        return color;
    }
    /**
     * Only numeric codes are handled; status words fall through to approval_no_state_icon, as
     * "default" does. Codes 3 and 6 share not_allow_icon.
     */
    public int getImageResourceid(String state){
        int imageId = R.drawable.approval_no_state_icon;
        if(state.equals("0") || state.equals("1")){//正在审核
            imageId = R.drawable.waite_lock_icon;
        }else if(state.equals("2")){//审核通过
            imageId = R.drawable.approval_allow_state_icon;
        }else if(state.equals("3")){//拒绝
            imageId = R.drawable.not_allow_icon;
        }else if(state.equals("4")){//转发
            imageId = R.drawable.task_forward;
        }else if( state.equals("5")){//已撤回
            imageId = R.drawable.approval_no_state_icon;
        }else if( state.equals("6")){//已过期
            imageId = R.drawable.not_allow_icon;
        }else{//默认
            imageId = R.drawable.approval_no_state_icon;
        }
        return imageId;
    }
    /**
     * Holds one inflated row's child views; getView stores it as that view's tag.
     */
    class ProcessViewHolder {
        public HeadImgWeight faceView;
        public ImageView stateIcon;
        public TextView nameText;
        public TextView stateText;
        public TextView contentText;
        public TextView timeText;
        public View upLine;
        public View downLine;
        public RelativeLayout baseLayout;
        public LinearLayout contentLayout;

        public ProcessViewHolder(View view) {
            faceView = (HeadImgWeight) view.findViewById(R.id.item_approval_process_face);
            stateIcon = (ImageView) view.findViewById(R.id.item_approval_process);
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
