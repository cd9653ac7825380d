/*
 * Shows a grid of picked pictures plus a trailing add cell, reading the images from the static
 * SelectedPics.selectedImages list rather than from mDatas. Item count and cell kind both come
 * from that shared list's size against the limit pic_num. Taps are forwarded to the listener with
 * a cell type, 0 for the add cell and 1 for a picture. setData only stores a list and redraws;
 * whoever handles the taps must update SelectedPics.selectedImages for the grid to change.
 */
package com.qualerix.hrm.library.attence.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualerix.albumlibrary.util.ImageItem2;
import com.qualerix.albumlibrary.util.SelectedPics;
import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.attence.viewholder.PictureSelectHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class PictureSelectAdapter extends RecyclerView.Adapter<PictureSelectHolder> {

    public Context mContext;

    public LayoutInflater mLayoutInflater;
    public List<ImageItem2> mDatas;

    /**
     * Maximum number of pictures; once reached, getItemCount drops the add cell.
     */
    private int pic_num = 3; // 限制图片张数

    public PictureSelectAdapter.OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    //带一个参数的构造函数，传入上下文
    public PictureSelectAdapter(Context context){
        this.mContext = context ;
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }
    public void setData(List<ImageItem2> mData){
        mDatas = mData;
        notifyDataSetChanged();
    }

    @Override
    public PictureSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.pictureselectitem,parent, false);
        return new PictureSelectHolder(view) ;
    }

    @Override
    public void onBindViewHolder(final PictureSelectHolder holder, final int position) {
        // The add cell is the slot just past the last selected image, e.g. position 2 when two
        // images are selected.
        if(position == SelectedPics.selectedImages.size()){
            holder.del_btn_img.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);
            holder.add_pic.setVisibility(View.VISIBLE);
            holder.add_pic.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.mipmap.add_pic));
            if(position == pic_num){
                holder.add_pic.setVisibility(View.GONE);
            }
            holder.add_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Cell type 0 tells the listener the add cell was tapped.
                        mOnItemClickListener.onItemClick(v, position, 0);
                    }
                }
            });
        }else{
            holder.del_btn_img.setVisibility(View.VISIBLE);
            holder.add_pic.setVisibility(View.GONE);
            holder.pic.setVisibility(View.VISIBLE);
            // The index is within range here because positions below the selected count are
            // picture cells.
            holder.pic.setImageBitmap(SelectedPics.selectedImages.get(position)
                    .getBitmap());
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Cell type 1 tells the listener an existing picture was tapped, with its
                        // index in the shared list.
                        mOnItemClickListener.onItemClick(v, position, 1);
                    }
                }
            });

        }

        LogUtils.logWarn("debug", "1------------------" + "1");


    }


    @Override
    public int getItemCount() {
        // Examples: 0 selected gives 1 cell (add only), 2 selected give 3 (two pictures plus add),
        // 3 selected give 3 (pictures only).
        return SelectedPics.selectedImages.size()==pic_num? pic_num : SelectedPics.selectedImages.size()+1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,int cellType);

        void onItemLongClick(View view, int position);
    }
}
