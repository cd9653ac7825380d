/*
 * Holds the views of one blessing-wall card. They are found once, when the holder is created, so
 * binding a recycled card only sets their contents.
 */
package com.qualerix.hrm.library.viewhloder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.my.baselibrary.weidiget.HeadImgWeights;

/**
 * Holder for one card of the blessing wall: background picture, type icon, blessing text, picture
 * mark, sender avatar and name, unread dot and send time.
 */
public class BlessingWallHolder extends RecyclerView.ViewHolder {
    public ImageView bg_img;
    public ImageView img_tip;
    public TextView birthday_content;
    public ImageView pic_tip;
    public HeadImgWeights head_img;
    public TextView uname;
    public ImageView blessing_num;
    public TextView birthday;

    /**
     * Each lookup is cast to a fixed type, so the inflated layout needs a view of that type under
     * every id. A missing id leaves the field null, and a view of another type throws
     * ClassCastException here.
     */
    public BlessingWallHolder(View itemView) {
        super(itemView);
        bg_img = (ImageView) itemView.findViewById(R.id.bg_img);
        img_tip = (ImageView) itemView.findViewById(R.id.img_tip);
        birthday_content = (TextView) itemView.findViewById(R.id.birthday_content);
        pic_tip = (ImageView) itemView.findViewById(R.id.pic_tip);
        head_img = (HeadImgWeights) itemView.findViewById(R.id.head_img);
        uname = (TextView) itemView.findViewById(R.id.uname);
        blessing_num = (ImageView) itemView.findViewById(R.id.blessing_num);
        birthday = (TextView) itemView.findViewById(R.id.birthday);
    }
}
