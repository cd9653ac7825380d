/*
 * Binds blessing-wall entries (BlessListBean) to BlessingWallHolder rows. Each row has an optional
 * background picture loaded with Glide through BackgroundTransformation, a birthday or anniversary
 * tip icon, the blessing text, a picture marker, the sender's avatar and name, an unread marker
 * and the creation time. setData and addDatas change the list without notifying the RecyclerView.
 * A row tap is reported with its bound position.
 */
package com.qualerix.hrm.library.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.bean.BlessListBean;
import com.qualerix.hrm.library.viewhloder.BlessingWallHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.my.baselibrary.weidiget.BackgroundTransformation;

import java.util.ArrayList;
import java.util.List;

public class BlessingWalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //创建上下文
    private Context context;
    //创建集合
    public List<BlessListBean> mValues ;



    private boolean mIsStagger;

    public BlessingWalAdapter(Context context) {
        this.context = context;
        mValues= new ArrayList<>();
    }

    public void switchMode(boolean isStagger){
        this.mIsStagger=isStagger;
    }

    /**
     * Replaces the list reference without notifying, so the caller refreshes the RecyclerView
     * itself. addDatas then appends into this same list.
     */
    public void setData(List<BlessListBean> values){
        mValues=values;
    }

    public void addDatas(List<BlessListBean> values){
        mValues.addAll(values);
    }

    //返回viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//创建新View，被layoutManager所调用
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blessingadapteritem, parent, false);
        return new BlessingWallHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BlessingWallHolder vh= (BlessingWallHolder) holder;


        final BlessListBean bean=mValues.get(position);

        if(bean!=null) {

            // The picture is only requested when a file is present. The visibility line below runs
            // either way, so a recycled row without a picture hides the image it had.
            if(bean.getBgPictureFile()!=null){
                Glide.with(context).load(bean.getBgPictureFile()).transform(new BitmapTransformation[]{new BackgroundTransformation(context)}).into(vh.bg_img);
            }

            vh.bg_img.setVisibility(bean.getBgPictureFile()!=null?View.VISIBLE:View.GONE);

            int type = bean.getType();
            // Type 1 shows the birthday tip. Every other type value falls back to the anniversary
            // tip.
            if(type == 1){
                vh.img_tip.setImageResource(R.mipmap.birthday_right_tip);
            }else{
                vh.img_tip.setImageResource(R.mipmap.year_right_tip);
            }

            vh.birthday_content.setText(bean.getBlessing());
            // The picture marker shows only when isPicture is exactly 1.
            vh.pic_tip.setVisibility(bean.getIsPicture()==1?View.VISIBLE:View.GONE);
            vh.head_img.setData(bean.getUserLogo(),bean.getUserName(),40,40);
            vh.uname.setText(bean.getUserName());
            // The unread marker is hidden only when isRead is exactly 1. A value of 0, or any
            // other value, shows it.
            vh.blessing_num.setVisibility(bean.getIsRead()==1?View.GONE:View.VISIBLE);
            vh.birthday.setText(bean.getCreateTime());
            // The listener captures the position at bind time.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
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
