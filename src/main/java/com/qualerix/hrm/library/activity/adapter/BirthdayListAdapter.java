/*
 * Shows users' birthdays in RecyclerView rows from a list of BirthUserBean. Each row has an
 * avatar, the name, the birthday formatted in the current year, and a badge when that birthday is
 * today. setData replaces the list and refreshes the view, and rows are then bound one by one in
 * onBindViewHolder. A tap on a row goes to the OnItemClickListener with the row's position.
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
import com.qualerix.hrm.library.bean.BirthUserBean;
import com.my.baselibrary.weidiget.HeadImgWeights;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtils;

public class BirthdayListAdapter extends RecyclerView.Adapter<BirthdayListAdapter.BirthdayViewHolder> {

    private Context context;
    private List<BirthUserBean> data;
    public BirthdayListAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }
    /**
     * Keeps the caller's list reference. The list must not be null, since getItemCount reads its
     * size.
     */
    public void setData(List<BirthUserBean> datas){
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public BirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.userbirthdayitem, parent, false);
        return new BirthdayViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final BirthdayViewHolder holder, final int position) {

        final BirthUserBean bean = data.get(position);
        if(bean!=null) {

            holder.headImg.setData(bean.getUserHeadImg(),bean.getName(),100,100);
            // Status 0 greys both the name and the date with color_99, and any other status uses
            // color_33. Each branch sets both colours, so a recycled row does not keep the
            // previous row's colour.
            if(bean.getStatus()==0){
                holder.birthdayText.setTextColor(context.getResources().getColor(R.color.color_99));
                holder.userName.setTextColor(context.getResources().getColor(R.color.color_99));
            }else{
                holder.birthdayText.setTextColor(context.getResources().getColor(R.color.color_33));
                holder.userName.setTextColor(context.getResources().getColor(R.color.color_33));
            }

            holder.userName.setText(bean.getName());

            // The birthday is stored without a year. It is prefixed with the current year and a
            // dash to build a full date string, which is used for the formatting and for the day
            // count below.
            String date = DateFormatUtils.getAppointTime("y")+"-"+bean.getCutBirthday();

            holder.birthdayText.setText(DateFormatUtils.StringToDateNoZero(date));

            // The click reports the position captured when this row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
            // Counts the days between today and this year's birthday. Only an exact 0 shows the
            // today badge; any other count hides it, so a recycled row loses a stale badge.
            int num = DateFormatUtils.daysBetween(DateFormatUtils.getCurentYearofDay(),date);
            if(num == 0){
                holder.birthdayToday.setVisibility(View.VISIBLE);
            }else {
                holder.birthdayToday.setVisibility(View.GONE);
            }

        }
    }

    class BirthdayViewHolder extends RecyclerView.ViewHolder{
        public HeadImgWeights headImg;
        public TextView userName;
        public ImageView  birthdayToday;
        public TextView birthdayText;
        public BirthdayViewHolder(View itemView) {
            super(itemView);
            headImg = (HeadImgWeights)itemView.findViewById(R.id.head_img);
            userName = (TextView)itemView.findViewById( R.id.uname);
            birthdayToday = (ImageView) itemView.findViewById(R.id.birthday_today);
            birthdayText = (TextView)itemView.findViewById(R.id.birthday);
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

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }
}
