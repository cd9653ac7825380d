/*
 * Finds a picture cell's delete, picture and add views, and makes the cell container a square
 * sized to fit three across the screen.
 */
package com.qualerix.hrm.library.attence.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualerix.hrm.library.R;
import com.my.baselibrary.weidiget.RoundImageView;

import unnamed.ScreenUtil;

public class PictureSelectHolder extends RecyclerView.ViewHolder {
    public ImageView del_btn_img;
    public RoundImageView pic;
    private RelativeLayout item_re;
    public ImageView add_pic;
    /**
     * Computed once per holder as screen width minus 50 dp, divided by three with truncation. If
     * the screen is 1080 px and 50 dp is 150 px, each side is 310 px.
     */
    private int width = (ScreenUtil.getDisplaywidthPixels() - ScreenUtil.dp2px(50)) / 3;
    private int height = width;

    public PictureSelectHolder(View itemView) {
        super(itemView);
        del_btn_img = itemView.findViewById(R.id.del_btn_img);
        pic = (RoundImageView) itemView.findViewById(R.id.pic);
        item_re = itemView.findViewById(R.id.item_re);
        // The container must already have layout params here, or getLayoutParams returns null and
        // this line throws.
        item_re.getLayoutParams().width = width;
        item_re.getLayoutParams().height = height;
        add_pic = itemView.findViewById(R.id.add_pic);

    }

}
