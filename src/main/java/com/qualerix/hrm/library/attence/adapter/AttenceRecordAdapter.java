/*
 * Binds SignDetailListBean records to attendance rows showing date and weekday, the rule time, the
 * sign time, a two-colour late or early line, and an appeal area. The appeal status picks between
 * an appeal button, which opens an appeal screen named by class name and passes the record's id,
 * status, type and row position, and a coloured status label. setData and addDatas only change the
 * list and do not notify RecyclerView, so callers must refresh the adapter themselves afterwards.
 * getSignStatus supplies the text prefix of the late or early line.
 */
package com.qualerix.hrm.library.attence.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.bean.SignDetailListBean;

import java.util.ArrayList;
import java.util.List;

public class AttenceRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public List<SignDetailListBean> mValues;
    public LayoutInflater mLayoutInflater;
    private boolean mIsStagger;

    public OnItemClickListener mOnItemClickListener;

    public AttenceRecordAdapter(Context context){
        this.context = context;
        mValues = new ArrayList<>();
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void switchMode(boolean isStagger){
        mIsStagger = isStagger;
    }

    public void setData(List<SignDetailListBean> mValues) {
        this.mValues = mValues;
    }

    /**
     * Appends into whatever list is current; after setData that is the caller's own list object,
     * which grows as well.
     */
    public void addDatas(List<SignDetailListBean> mValues) {
        this.mValues.addAll(mValues);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the parent's context rather than the inflater built in the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attencerecorditem,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this inner ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;

        final SignDetailListBean bean = mValues.get(position);
        if(bean!=null){
            viewHolder.date.setText(bean.getSignDate()+" "+bean.getWorkDay());
            // A rule time such as "09:00" is shown as "(09:00)"; an empty one sets empty text so a
            // recycled row does not keep an old value.
            if(!android.text.TextUtils.isEmpty(bean.getRuleTime())){
                viewHolder.time.setText("("+bean.getRuleTime()+")");
            }else{
                viewHolder.time.setText("");
            }
            viewHolder.hour.setText(bean.getSignTime());
            // Two font spans: dark grey status word plus sign time, then orange sign result, with
            // empty fields replaced by "". Example: status 2 and time "09:12" give the status word
            // for late followed by "09:12", then the result.
            viewHolder.delay_time.setText(Html.fromHtml("<font color='#333333' >"
                    +getSignStatus(bean.getSignStatus())+""
                    +(android.text.TextUtils.isEmpty(bean.getSignTime())?"":bean.getSignTime())
                    +"</font>" + "  <font color='#fb7236' >"
                    +(android.text.TextUtils.isEmpty(bean.getSignResult())?"":bean.getSignResult())
                    +"</font>"));
            // Statuses 0 and 1 hide the line; getSignStatus would give an empty prefix for them
            // anyway.
            if(bean.getSignStatus()==0 || bean.getSignStatus()==1){
                viewHolder.delay_time.setVisibility(View.GONE);
            }else{
                viewHolder.delay_time.setVisibility(View.VISIBLE);
            }

            // Status -2 means an appeal may still be filed, so the button replaces the status
            // label.
            if(bean.getAppealStatus() == -2){
                viewHolder.appeal_btn_two.setVisibility(View.VISIBLE);
                viewHolder.attence_status_two.setVisibility(View.GONE);
                viewHolder.appeal_btn_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Record id and sign status go as strings built by concatenation, while
                        // the row position goes as an int.
                        bundle.putString("rid",bean.getRecordId()+"");
                        bundle.putString("theme",bean.getSignStatus()+"");
                        bundle.putString("recordType",bean.getRecordType());
                        bundle.putInt("pos",position);
                        intent.putExtras(bundle);
                        // setClassName with a Context resolves the class inside that context's own
                        // package.
                        intent.setClassName(context, "com.qualerix.dianshangbao.oawork.AttenceAppealActivity");
                        context.startActivity(intent);
                    }
                });
            }else if(bean.getAppealStatus() == 0){
                viewHolder.appeal_btn_two.setVisibility(View.GONE);
                viewHolder.attence_status_two.setVisibility(View.VISIBLE);
                viewHolder.attence_status_two.setText("待处理");
                viewHolder.attence_status_two.setTextColor(context.getResources().getColor(R.color.color_66));
            }else if(bean.getAppealStatus() == 1){
                viewHolder.appeal_btn_two.setVisibility(View.GONE);
                viewHolder.attence_status_two.setVisibility(View.VISIBLE);
                viewHolder.attence_status_two.setText("申诉中");
                viewHolder.attence_status_two.setTextColor(context.getResources().getColor(R.color.color_66));
            }else if(bean.getAppealStatus() == 2){
                viewHolder.appeal_btn_two.setVisibility(View.GONE);
                viewHolder.attence_status_two.setVisibility(View.VISIBLE);
                viewHolder.attence_status_two.setText("已同意");
                viewHolder.attence_status_two.setTextColor(context.getResources().getColor(R.color.color_66));
            }else if(bean.getAppealStatus() == 3){
                viewHolder.appeal_btn_two.setVisibility(View.GONE);
                viewHolder.attence_status_two.setVisibility(View.VISIBLE);
                viewHolder.attence_status_two.setText("已拒绝");
                viewHolder.attence_status_two.setTextColor(context.getResources().getColor(R.color.color_ff5b45));
            }else if(bean.getAppealStatus() == 4){
                viewHolder.appeal_btn_two.setVisibility(View.GONE);
                viewHolder.attence_status_two.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Maps 2 to the text for late and 3 to the text for leaving early; any other value gives an
     * empty string.
     */
    private String getSignStatus(int status){
        if(status == 2){
            return "迟到";
        }else if(status ==3){
            return "早退";
        }else{
            return "";
        }
    }

    /**
     * Looks up the six child views once per inflated row so that binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView time;
        public TextView hour;
        public TextView delay_time;
        public ImageView appeal_btn_two; // 申诉按钮
        public TextView attence_status_two;

        public ViewHolder(View view) {
            super(view);
            date = (TextView)view.findViewById(R.id.date);
            time = (TextView)view.findViewById(R.id.time);
            hour = (TextView)view.findViewById(R.id.hour);
            delay_time = (TextView)view.findViewById(R.id.delay_time);
            appeal_btn_two = (ImageView)view.findViewById(R.id.appeal_btn_two);
            attence_status_two = (TextView)view.findViewById(R.id.attence_status_two);
        }
    }



    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
