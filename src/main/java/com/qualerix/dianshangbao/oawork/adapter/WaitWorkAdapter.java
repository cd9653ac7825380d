/*
 * Shows pending work items from a caller-supplied list, labelled in the code as approval tasks,
 * leave, expenses, attendance appeals and join-company requests, and styles each row by scene type
 * and step. Types other than 4 show the detail area with the step description, blue when step is 0
 * and grey otherwise. Type 4 shows the deal area with agree and refuse buttons while step is 0 and
 * a state label once step is nonzero. Taps on the content area and on the two buttons go, with the
 * row's model and position, to an optional DealListener; the adapter changes no data itself, so
 * the listener's owner updates the model and refreshes the list.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.MessageWaittingWorkModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DateUtil2;
import unnamed.StringUtil3;

public class WaitWorkAdapter extends BaseAdapter{

    private Context context;
    /**
     * The constructor replaces this default with the caller's list itself, so that list must be
     * non-null and changes to it show on the next refresh.
     */
    private List<MessageWaittingWorkModel> dataList = new ArrayList<MessageWaittingWorkModel>();
    /**
     * Optional; every click handler checks it for null and drops the tap when unset.
     */
    private DealListener dealListener;

    public DealListener getDealListener() {
        return dealListener;
    }

    public void setDealListener(DealListener dealListener) {
        this.dealListener = dealListener;
    }

    public WaitWorkAdapter(List<MessageWaittingWorkModel> dataList,Context context){
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WaitWorkViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_for_waitting_work,null);
            holder = new WaitWorkViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (WaitWorkViewHolder) convertView.getTag();
        }
        // Content and listeners are rebound on every call because a recycled row still holds the
        // previous item's state.
        bindItem(position,dataList.get(position),holder);
        bindListeners(holder,position);

        return convertView;
    }

    private void bindListeners(WaitWorkViewHolder holder,final int position){

        // The handlers below do not read these tags; they capture position and fetch
        // dataList.get(position) when tapped, so they get whatever item sits at that index then.
        holder.contentLayout.setTag(position);
        holder.agreeButton.setTag(position);
        holder.notAgreeButton.setTag(position);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dealListener != null){
                    dealListener.messageDetailListener(dataList.get(position),position);
                }
            }
        });

        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dealListener != null){
                    // The agree button reports true; the refuse button below reports false for the
                    // same model.
                    dealListener.dealJoinCompanyListener(true,dataList.get(position),position);
                }
            }
        });
        holder.notAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dealListener != null){
                    dealListener.dealJoinCompanyListener(false,dataList.get(position),position);
                }
            }
        });
    }

    private void bindItem(int position, MessageWaittingWorkModel data,WaitWorkViewHolder holder) {
        holder.timeText.setText(StringUtil3.textIsNull(data.getCreateTime(), DateUtil2.dateFormatAll(new Date(System.currentTimeMillis()))));
        holder.faceImage.setData(data.getThumbSrc(),data.getUserName(),37,37);
        // Common styling for every type other than 4: step 0 gets the blue badge, enabled
        // indicator and blue content text, any other step the grey set, and the step description
        // is shown at size 16.
        if(data.getSceneType() != 4){
            holder.dealLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            if(data.getStep() == 0){
                holder.typeIcon.setBackgroundResource(R.drawable.rangle_blue_bg_shape);
                holder.indicatorIcon.setImageResource(R.mipmap.icon_tag_message_enable);
                holder.typeNameText.setBackgroundResource(R.drawable.blue_bg_dd_line_top_small_corner_layout);
            }else {
                holder.typeIcon.setBackgroundResource(R.drawable.rangle_grey_bg_shape);
                holder.indicatorIcon.setImageResource(R.mipmap.icon_tag_message_not_enabled);
                holder.typeNameText.setBackgroundResource(R.drawable.d0d0d0_bg_dd_line_top_small_corner_layout);
            }
            holder.contentText.setText(data.getStepDesc());
            holder.contentText.setTextColor((data.getStep() != 0) ? context.getResources().getColor(R.color.color_777777) : context.getResources().getColor(R.color.color_28b4f4));
            holder.contentText.setTextSize(16);
        }
        // Per-type icon and labels; the title is the user name followed by a fixed suffix, so type
        // 2 for user X reads "X请假申请". Types 3 and 5 share the expenses icon.
        if(data.getSceneType() == 1){
            holder.typeIcon.setImageResource(R.mipmap.message_wait_work_task_icon);
            holder.typeNameText.setText("审批任务");
            holder.titleText.setText(data.getUserName() + "任务需要你审批");
        }else if(data.getSceneType() == 2){
            holder.typeIcon.setImageResource(R.mipmap.message_wait_work_leave_icon);
            holder.typeNameText.setText("审批申请（请假）");
            holder.titleText.setText(data.getUserName() + "请假申请");
        }else if(data.getSceneType() == 3){
            holder.typeIcon.setImageResource(R.mipmap.message_wait_work_expenses_icon);
            holder.typeNameText.setText("审批申请（报销）");
            holder.titleText.setText(data.getUserName() + "报销申请");
            holder.contentText.setTextSize(16);
        }else if(data.getSceneType() == 5){
            holder.typeIcon.setImageResource(R.mipmap.message_wait_work_expenses_icon);
            holder.typeNameText.setText("考勤申诉");
            holder.titleText.setText(data.getUserName() + "考勤申诉");
            holder.contentText.setTextSize(16);
        }else if(data.getSceneType() == 4){
            holder.dealLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.GONE);
            holder.typeIcon.setImageResource(R.mipmap.message_wait_work_join_company_icon);
            // Step 0 means the request is still open: agree and refuse buttons show and the state
            // label is hidden.
            if(data.getStep() == 0){
                holder.typeIcon.setBackgroundResource(R.drawable.rangle_blue_bg_shape);
                holder.indicatorIcon.setImageResource(R.mipmap.icon_tag_message_enable);
                holder.typeNameText.setBackgroundResource(R.drawable.blue_bg_dd_line_top_small_corner_layout);
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.notAgreeButton.setVisibility(View.VISIBLE);
                holder.agreeStateText.setVisibility(View.GONE);
            }else {
                holder.typeIcon.setBackgroundResource(R.drawable.rangle_grey_bg_shape);
                holder.indicatorIcon.setImageResource(R.mipmap.icon_tag_message_not_enabled);
                holder.typeNameText.setBackgroundResource(R.drawable.d0d0d0_bg_dd_line_top_small_corner_layout);
                holder.agreeButton.setVisibility(View.GONE);
                holder.notAgreeButton.setVisibility(View.GONE);
                holder.agreeStateText.setVisibility(View.VISIBLE);
                // Steps 1, 2 and 3 each show the step description in grey on the e0e0e0
                // background.
                if(data.getStep() == 1){
                    holder.agreeStateText.setText(data.getStepDesc());
                    holder.agreeStateText.setTextColor(context.getResources().getColor(R.color.color_919494));
                    holder.agreeStateText.setBackgroundResource(R.drawable.e0e0e0_bg_corner_btn);
                }else if(data.getStep() == 2){
                    holder.agreeStateText.setText(data.getStepDesc());
                    holder.agreeStateText.setTextColor(context.getResources().getColor(R.color.color_919494));
                    holder.agreeStateText.setBackgroundResource(R.drawable.e0e0e0_bg_corner_btn);
                }else if(data.getStep() == 3){
                    holder.agreeStateText.setText(data.getStepDesc());
                    holder.agreeStateText.setTextColor(context.getResources().getColor(R.color.color_919494));
                    holder.agreeStateText.setBackgroundResource(R.drawable.e0e0e0_bg_corner_btn);
                }
            }
            holder.typeNameText.setText("加入公司申请");
            holder.titleText.setText(data.getUserName() + "加入公司申请");
            // The content line shows "申请原因：" followed by the remark, in grey at size 15 instead of
            // the 16 used by other types.
            holder.contentText.setText("申请原因："+data.getRemark());
            holder.contentText.setTextColor(context.getResources().getColor(R.color.color_777777));
            holder.contentText.setTextSize(15);
        }
    }

    /**
     * Holds the row's views, looked up once in initViews when the row is inflated.
     */
    static class WaitWorkViewHolder {
        protected TextView timeText;
        protected ImageView typeIcon;
        protected ImageView indicatorIcon;
        protected TextView typeNameText;
        protected HeadImgWeight faceImage;
        protected TextView titleText;
        protected TextView contentText;
        protected Button agreeButton;
        protected Button notAgreeButton;
        protected TextView agreeStateText;
        protected LinearLayout dealLayout;
        protected RelativeLayout detailLayout;
        protected LinearLayout contentLayout;

        WaitWorkViewHolder(View convertView){
            initViews(convertView);
        }

        private void initViews(View convertView){
            timeText = (TextView)convertView.findViewById(R.id.item_message_wait_work_time);
            typeIcon = (ImageView)convertView.findViewById(R.id.item_message_wait_work_type_icon);
            indicatorIcon = (ImageView)convertView.findViewById(R.id.item_message_wait_work_indicator);
            typeNameText = (TextView)convertView.findViewById(R.id.item_message_wait_work_type_name);
            faceImage = (HeadImgWeight) convertView.findViewById(R.id.item_message_wait_work_face);
            titleText = (TextView)convertView.findViewById(R.id.item_message_wait_work_title);
            contentText = (TextView)convertView.findViewById(R.id.item_message_wait_work_content);
            agreeButton = (Button)convertView.findViewById(R.id.item_message_wait_work_agree);
            notAgreeButton = (Button)convertView.findViewById(R.id.item_message_wait_work_not_agree);
            agreeStateText = (TextView)convertView.findViewById(R.id.item_message_wait_work_agree_state);
            dealLayout = (LinearLayout)convertView.findViewById(R.id.item_message_wait_work_deal_layout);
            detailLayout = (RelativeLayout)convertView.findViewById(R.id.item_message_wait_work_detail_layout);
            contentLayout = (LinearLayout)convertView.findViewById(R.id.item_message_wait_work_content_layout);
        }
    }

    /**
     * messageDetailListener fires on a tap on the content area; dealJoinCompanyListener fires from
     * the agree (true) and refuse (false) buttons, which bindItem shows only for type 4 at step 0.
     */
    public interface DealListener{
        void messageDetailListener(MessageWaittingWorkModel model,int position);
        void dealJoinCompanyListener(boolean isAgree,MessageWaittingWorkModel model,int position);
    }


}
