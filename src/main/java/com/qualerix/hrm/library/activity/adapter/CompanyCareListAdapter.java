/*
 * Shows company care items in RecyclerView rows. Each CompanyCareDetailBean gives an image loaded
 * with Glide, a title, content text and an unread marker. setData replaces the list and refreshes
 * the view, while addDatas appends without a refresh. A row tap is passed to the
 * OnItemClickListener with the bound position.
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
import com.qualerix.hrm.library.bean.CompanyCareDetailBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtil;

public class CompanyCareListAdapter extends RecyclerView.Adapter<CompanyCareListAdapter.CompanyCareViewHolder>{

    private Context context;
    public List<CompanyCareDetailBean> data;
    public CompanyCareListAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }
    /**
     * Keeps the caller's list by reference, so the caller and the adapter share later changes such
     * as addDatas appends.
     */
    public void setData(List<CompanyCareDetailBean> datas){
        this.data = datas;
        notifyDataSetChanged();
    }


    /**
     * Appends into the current list without notifying, so the caller refreshes the RecyclerView
     * afterwards.
     */
    public void addDatas(List<CompanyCareDetailBean> datas) {
        data.addAll(datas);
    }

    @Override
    public CompanyCareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.companycarelistitem, parent, false);
        return new CompanyCareViewHolder(view);
    }
    @Override
    public void onBindViewHolder(CompanyCareViewHolder holder, final int position) {

        final CompanyCareDetailBean bean = data.get(position);
        if(bean!=null) {
            // Sets the image height to 383/688 of the screen width: a 1080-pixel width gives
            // 1080*383/688 = 601 after integer division. Multiplying first matters, because
            // 383/688 on its own would divide to 0.
            int imageHeight = ScreenUtil.getDisplaywidthPixels()*383/688;
            // Changes the existing layout params in place, so the height is set before Glide loads
            // into the view.
            holder.birthdayImg.getLayoutParams().height = imageHeight;

            Glide.with(context).load(bean.getUrl()).into(holder.birthdayImg);
            holder.birthdayBless.setText(bean.getTitle());
            holder.birthdayContent.setText(bean.getContent());
            // The unread marker shows only when isRead is 0; any other value hides it.
            holder.blessingNum.setVisibility(bean.getIsRead()==0 ? View.VISIBLE:View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    class CompanyCareViewHolder extends RecyclerView.ViewHolder{
        public ImageView birthdayImg;
        public ImageView blessingNum;
        public TextView birthdayBless;
        public TextView birthdayContent;
        public CompanyCareViewHolder(View itemView) {
            super(itemView);
            birthdayImg = (ImageView)itemView.findViewById(R.id.birthday_img);
            blessingNum = (ImageView) itemView.findViewById(R.id.blessing_num);
            birthdayBless = (TextView)itemView.findViewById(R.id.birthday_bless);
            birthdayContent = (TextView)itemView.findViewById(R.id.birthday_content);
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
