/*
 * Binds a list of work-anniversary entries into RecyclerView rows, one AnniversaryCareListBean per
 * row. Callers fill the list with setData, which replaces it and refreshes the view, or with
 * addDatas, which appends to it. onBindViewHolder then fills each AnniversaryViewHolder with the
 * avatar, the name and a sex icon, the join date, the department, the anniversary count and a
 * countdown label built by getDays. Taps on the send button and on the avatar both go to the
 * single OnItemClickListener, with a tag telling which one was tapped.
 */
package com.qualerix.hrm.library.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.bean.AnniversaryCareListBean;
import com.my.baselibrary.weidiget.HeadImgWeights;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.NumberFormatUtils;

public class AnniversaryListAdapter  extends RecyclerView.Adapter<AnniversaryListAdapter.AnniversaryViewHolder>{

    private Context context;
    public List<AnniversaryCareListBean> data;
    public AnniversaryListAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later addDatas calls append into that
     * same list. The list must not be null, because getItemCount reads its size.
     */
    public void setData(List<AnniversaryCareListBean> datas){
        this.data = datas;
        notifyDataSetChanged();
    }


    /**
     * Appends without notifying the RecyclerView, so the new rows only show after the caller calls
     * a notify method.
     */
    public void addDatas(List<AnniversaryCareListBean> datas) {
        data.addAll(datas);
    }

    @Override
    public AnniversaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anniversarylistitem, parent, false);
        return new AnniversaryViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final AnniversaryViewHolder holder,final int position) {

        final AnniversaryCareListBean bean = data.get(position);
        if(bean!=null) {

            holder.headImg.setData(bean.getUserHeadImg(),bean.getName(),40,40);
            holder.userName.setText(bean.getName());
            // Only "1" and "2" set a sex icon. Any other value clears the drawable the reused view
            // already had.
            if(bean.getSex().equals("1")){
                NumberFormatUtils.setDrable(R.mipmap.man_sex,holder.userName,1);
            }else if(bean.getSex().equals("2")){
                NumberFormatUtils.setDrable(R.mipmap.women_sex,holder.userName,1);
            }else{
                holder.userName.setCompoundDrawables(null, null, null, null);
            }
            // The row text is "入职：" followed by the join date as
            // DateFormatUtils.StringToDateNoZero formats it.
            holder.entryPosition.setText("入职："+DateFormatUtils.StringToDateNoZero(bean.getCutJoinDate()));
            holder.depart.setText(bean.getDeptName());
            // For an anniversary value of 3, the label reads "3周年".
            holder.dateType.setText(bean.getAnniversary()+"周年");
            // The result is the number of days from today to this year's anniversary, or to next
            // year's once this year's has passed. getDays turns it into the label text.
            int num = DateFormatUtils.daysToNext(bean.getCutJoinDate());
            holder.date.setText(getDays(num));
            // Any positive sent count shows the send-again image, and zero or less shows the
            // first-send image. Both branches set an image, so a recycled row never keeps the
            // previous row's image.
            if(bean.getHasSent()>0){
                holder.sendBless.setImageResource(R.mipmap.send_bless_agin);
            }else{
                holder.sendBless.setImageResource(R.mipmap.send_bless_img);
            }

            // The listener captures position as it was when the row was bound. Tag 1 marks the
            // send button.
            holder.sendBless.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position,1);
                    }
                }
            });
            // Tag 2 marks the avatar. This listener reports the same bound position as the send
            // button does.
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position,2);
                    }
                }
            });

        }
    }

    class AnniversaryViewHolder extends RecyclerView.ViewHolder{
        public HeadImgWeights headImg;
        public TextView userName;
        public ImageView  blessingNum;
        public TextView entryPosition;
        public TextView depart;
        public TextView date;
        public TextView dateType;
        public ImageView sendBless;
        public AnniversaryViewHolder(View itemView) {
            super(itemView);
            headImg = (HeadImgWeights)itemView.findViewById(R.id.head_img);
            userName = (TextView)itemView.findViewById( R.id.user_name);
            blessingNum = (ImageView) itemView.findViewById(R.id.blessing_num);
            entryPosition = (TextView)itemView.findViewById(R.id.entry_postion);
            depart = (TextView)itemView.findViewById(R.id.depart);
            date = (TextView)itemView.findViewById(R.id.date);
            dateType = (TextView)itemView.findViewById(R.id.date_type);
            sendBless = (ImageView)itemView.findViewById(R.id.send_bless);
        }
    }

    /**
     * Turns a day count into a label. 0 gives "今天" (today), 1 gives "明天" (tomorrow) and 2 gives
     * "后天" (the day after). Any other value, for example 5, gives "5天后" (in 5 days).
     */
    private String getDays(int num){
        if(num == 0){
            return "今天";
        }else if(num ==1){
            return "明天";
        }else if(num ==2){
            return "后天";
        }else{
           return num+"天后";
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Callers receive the view, the row position and a tag, which is 1 for the send button and 2
     * for the avatar. This adapter only ever calls onItemClick.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position,int tag);
        void onItemLongClick(View view,int position,int tag);
    }
}
