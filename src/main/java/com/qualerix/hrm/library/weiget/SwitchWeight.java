/*
 * A two-image switch between a day view and a month view, with setters for its labels and its
 * size. Tapping an image first reports 1 for day or 2 for month through ISwitchCallBack, then
 * swaps the images so the tapped one shows as selected. The mode set by imgInit picks the day
 * image set: 1 uses the day_attence images, and any other value uses the rili images.
 */
package com.qualerix.hrm.library.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;

public class SwitchWeight extends LinearLayout {

    private Context mContext;
    private TextView day_attence;
    private TextView month_attence;

    public ISwitchCallBack iSwitchCallBack;

    private ImageView day_attence_img;
    private ImageView month_attence_img;
    private LinearLayout switch_li;
    /**
     * Starts at 0, so until imgInit(1) is called the day button uses the rili images.
     */
    private int type = 0;

    public SwitchWeight(Context context) {
        super(context);
        initView(context);
    }

    public SwitchWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchWeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.switchview, null);

        day_attence = (TextView)view.findViewById(R.id.day_attence);
        month_attence = (TextView)view.findViewById(R.id.month_attence);
        day_attence_img = (ImageView)view.findViewById(R.id.day_attence_img);

        month_attence_img = (ImageView)view.findViewById(R.id.month_attence_img);

        // Nothing checks whether day is already selected, so tapping it again reports 1 again and
        // redraws the same images.
        day_attence_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iSwitchCallBack!=null){
                    iSwitchCallBack.switchCallBack(1);
                }
                // With type 1 the day image turns to its selected state and the month image to its
                // default state; otherwise the rili selected image is used for day.
                if (type == 1) {
                    day_attence_img.setImageResource(R.mipmap.day_attence_img_select);
                    month_attence_img.setImageResource(R.mipmap.month_attence_img_default);
                } else {
                    day_attence_img.setImageResource(R.mipmap.rili_select);
                    month_attence_img.setImageResource(R.mipmap.month_attence_img_default);
                }
            }
        });

        month_attence_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iSwitchCallBack!=null){
                    iSwitchCallBack.switchCallBack(2);
                }
                // Mirrors the day handler: month is shown as selected, and type picks which
                // default image the day button gets.
                if (type == 1) {
                    day_attence_img.setImageResource(R.mipmap.day_attence_img_default);
                    month_attence_img.setImageResource(R.mipmap.month_attence_img_select);
                } else {

                    day_attence_img.setImageResource(R.mipmap.rili_default);
                    month_attence_img.setImageResource(R.mipmap.month_attence_img_select);
                }
            }
        });

        switch_li = (LinearLayout)view.findViewById(R.id.switch_li);

        this.addView(view);
    }

    public void setDayText(String txt){
        day_attence.setText(txt);
    }

    public void setMonthText(String txt){
        month_attence.setText(txt);
    }

    /**
     * Edits the layout params switch_li already has, in place; the values are in pixels, as
     * LayoutParams uses.
     */
    public void setSwitchLayout(int width,int height){
        switch_li.getLayoutParams().width = width;
        switch_li.getLayoutParams().height = height;
    }


    /**
     * Sets the mode and shows day as the selected starting state, with the month image in its
     * default state.
     */
    public void imgInit(int i) {
        type = i;
        if (type == 1) {
            day_attence_img.setImageResource(R.mipmap.day_attence_img_select);
            month_attence_img.setImageResource(R.mipmap.month_attence_img_default);
        } else {

            day_attence_img.setImageResource(R.mipmap.rili_select);
            month_attence_img.setImageResource(R.mipmap.month_attence_img_default);
        }
    }


    public void setiSwitchCallBack(ISwitchCallBack iSwitchCallBack){
        this.iSwitchCallBack = iSwitchCallBack;
    }

    public interface ISwitchCallBack{
        void switchCallBack(int i);//1 day 2 month
    }
}
