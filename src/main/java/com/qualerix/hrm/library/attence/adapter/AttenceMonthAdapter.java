/*
 * Shows a list of AttenceMonthBean entries as month cells, drawing checked ones with the filled
 * circle and white text and the others with the default circle and dark text. Tapping a cell sets
 * the check flag on every bean so that only those whose month text equals the tapped one stay
 * checked, redraws the whole list, then reports the tapped view and position to the registered
 * listener. The adapter keeps the very list passed to setData, so those flag changes are made on
 * the caller's beans.
 */
package com.qualerix.hrm.library.attence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.attence.bean.AttenceMonthBean;
import com.qualerix.hrm.library.attence.viewholder.AttenceMonthViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class AttenceMonthAdapter extends RecyclerView.Adapter<AttenceMonthViewHolder> {

    public Context mContext;
    public LayoutInflater mLayoutInflater;

    /**
     * Starts as an empty list so getItemCount returns 0 until setData is called; setData(null)
     * would throw at the size() call in its log line.
     */
    public List<AttenceMonthBean> mDatas;
    public AttenceMonthAdapter.OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    //带一个参数的构造函数，传入上下文
    public AttenceMonthAdapter(Context context){
        this.mContext = context ;
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }
    public void setData(List<AttenceMonthBean> mData){
        mDatas = mData;
        LogUtils.logWarn("attence_size", mDatas.size()+"");
        notifyDataSetChanged();
    }

    @Override
    public AttenceMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.attencemonthitem,parent, false);
        return new AttenceMonthViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(final AttenceMonthViewHolder holder, final int position) {
        // A null entry is skipped, so nothing is rebound on that row.
        final AttenceMonthBean bean = mDatas.get(position);
        if(bean!=null){
            holder.item_month.setText(bean.getMonth());
            holder.item_li.setBackgroundResource(bean.isCheck()? R.drawable.shape_cicrle : R.drawable.shape_cicrle_default);
            if(bean.isCheck()){
                holder.item_month.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.month_tip.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.item_month.setTextColor(mContext.getResources().getColor(R.color.color_33));
                holder.month_tip.setTextColor(mContext.getResources().getColor(R.color.color_33));
            }
            // The listener captures this bind's bean and position; a fresh listener replaces it on
            // each rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkData(bean);
                    // A full refresh is needed because checkData changes the flag on other rows
                    // too, not just the tapped one.
                    AttenceMonthAdapter.this.notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    /**
     * Matching is by month text with equals, so rows sharing the same text all become checked.
     * Example: months "1", "2", "3" with "2" tapped give flags false, true, false.
     */
    private void checkData(AttenceMonthBean bean){
        for(AttenceMonthBean b : mDatas){
            if(bean.getMonth().equals(b.getMonth())){
                b.setCheck(true);
            }else{
                b.setCheck(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
