/*
 * Builds the same four-figure home data bar as the view_home_data_bar layout, inflated into itself
 * at construction. bindData sets the time label from a tag and then fills the margin, sales and
 * cost figures, each divided by 100. An order count above 10000 is shown divided by 10000. All
 * four panels route their clicks to this bar's onClick.
 */
package com.qualerix.hrm.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.HomeBarDetailModel;
import com.qualerix.dianshangbao.MainActivity;

import unnamed.TimeTextHelper;
import unnamed.NumberFormatUtils2;

public class NewHomeTopBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View mLayout;
    private LinearLayout mMarginLayout, mSalesLayout, mMaterialLayout, mOrdersLayout;
    private TextView mMarginTv, mSalesTv, mMaterialTv, mOrdersTv;
    private MainActivity mActivity;
    private HomeBarDetailModel homeDataModel;
    /**
     * Records the tag passed to the last bindData call; it is 0 before any bind.
     */
    private int timeTag=0;
    private TextView mTimeTv;

    /**
     * The context must be a MainActivity instance, or the cast throws ClassCastException. initView
     * runs here, so the TextViews exist before bindData can be called.
     */
    public NewHomeTopBar(Context context) {
        super(context);
        mContext = context;
        mActivity = (MainActivity) context;
        initView();
    }

    public void bindData(HomeBarDetailModel model, int tag) {
        this.homeDataModel = model;
        this.timeTag = tag;
        // The time label is refreshed from the tag whether or not a model is supplied.
        mTimeTv.setText(TimeTextHelper.getTimeTextByTag(String.valueOf(tag), null, null));
        // When the model is null, the earlier figures or the 0.00 placeholders stay on screen.
        if (homeDataModel != null) {
            // Dividing by 100.0 turns a value such as 12345 into 123.45; the 12 is forwarded to
            // the formatter as given.
            mMarginTv.setText(NumberFormatUtils2.formatAndSpannable(homeDataModel.getLirun() / 100.0, 12));
            mSalesTv.setText(NumberFormatUtils2.formatAndSpannable(homeDataModel.getXiaoshou() / 100.0, 12));
            mMaterialTv.setText(NumberFormatUtils2.formatAndSpannable(homeDataModel.getCost() / 100.0, 12));
            int dingdan=homeDataModel.getDingdan();
            // Only counts strictly above 10000 are scaled, so 10000 prints as "10000" and 30000
            // passes 3.0 to formatFloatNumber.
            if (dingdan > 10000) {
                mOrdersTv.setText(NumberFormatUtils2.formatFloatNumber(dingdan / 10000.0));
            } else {
                mOrdersTv.setText(String.valueOf(homeDataModel.getDingdan()));
            }
        }
    }

    private void initView() {
        // Attaching to this view means inflate returns the bar itself, and the panels become its
        // direct content.
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.view_home_data_bar, this, true);
        mMarginLayout = (LinearLayout) mLayout.findViewById(R.id.home_margin_layout);
        mMarginTv = (TextView) mMarginLayout.findViewById(R.id.home_margin_value_tv);
        mSalesLayout = (LinearLayout) mLayout.findViewById(R.id.home_sales_layout);
        mSalesTv = (TextView) mSalesLayout.findViewById(R.id.home_sales_value_tv);
        mMaterialLayout = (LinearLayout) mLayout.findViewById(R.id.home_material_layout);
        mMaterialTv = (TextView) mMaterialLayout.findViewById(R.id.home_material_value_tv);
        mOrdersLayout = (LinearLayout) mLayout.findViewById(R.id.home_orders_layout);
        mOrdersTv = (TextView) mOrdersLayout.findViewById(R.id.home_orders_value_tv);
        // Only the money figures start at 0.00; the order count keeps the layout's own text.
        mMarginTv.setText(NumberFormatUtils2.formatAndSpannable(0.00,12));
        mSalesTv.setText(NumberFormatUtils2.formatAndSpannable(0.00,12));
        mMaterialTv.setText(NumberFormatUtils2.formatAndSpannable(0.00,12));
        mTimeTv = (TextView) mLayout.findViewById(R.id.home_data_bar_time);
        mMarginLayout.setOnClickListener(this);
        mSalesLayout.setOnClickListener(this);
        mMaterialLayout.setOnClickListener(this);
        mOrdersLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent= new Intent();
        Bundle bundle= new Bundle();
        // The bundle carries no extras, unlike the tag that HomeTopBar puts in its bundle.
        intent.putExtras(bundle);
        v.getId();
    }
}
