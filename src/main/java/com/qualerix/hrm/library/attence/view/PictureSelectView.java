/*
 * Wraps a horizontal RecyclerView of ImageItem2 pictures in a LinearLayout and passes item clicks
 * on to one callback. Every constructor runs initView. initView inflates the layout, sets up the
 * layout manager, spacing and adapter, then adds the inflated tree as this view's only child.
 * Callers hand over data with setData and refresh it with notifyData. Taps reach onItemClick and
 * go on to the IPictureCallBack given to setiPictureCallBack.
 */
package com.qualerix.hrm.library.attence.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qualerix.albumlibrary.util.ImageItem2;
import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.attence.adapter.PictureSelectAdapter;

import java.util.List;

import unnamed.LinearSpacingDecoration;
import unnamed.ScreenUtil;

public class PictureSelectView extends LinearLayout implements PictureSelectAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private PictureSelectAdapter adapter;
    private Context mContext;
    private LinearLayoutManager mLayoutManager;


    public PictureSelectView(Context context) {
        super(context);
        initView(context);
    }

    public PictureSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.mContext = context;
        // Inflating with a null root drops the root's XML layout parameters, so addView below
        // gives the inflated view this LinearLayout's default ones instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pictureselectmain, null);
        mRecyclerView = view.findViewById(R.id.id_recyclerviews);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Both spacings use the same 1 dp value converted by ScreenUtil.dp2px, passed as the side
        // margin and the top-bottom margin.
        int mMargin = ScreenUtil.dp2px(1);
        int mTopBottomMargin = ScreenUtil.dp2px(1);
        mRecyclerView.addItemDecoration(new LinearSpacingDecoration(mMargin, mTopBottomMargin));

        adapter = new PictureSelectAdapter(mContext);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        addView(view);

    }

    /**
     * Only hands the list to the adapter; whether the list is copied or redrawn is up to
     * PictureSelectAdapter, and notifyData forces a full rebind of every item.
     */
    public void setData(List<ImageItem2> data) {
        adapter.setData(data);
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, int cellType) {
        // Clicks are dropped while no callback is set. The position and cell type are
        // passed on in the same order.
        if (iPictureCallBack != null) iPictureCallBack.iPictureCallBack(position, cellType);
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Public as well as settable through setiPictureCallBack; while it is null, clicks are
     * dropped.
     */
    public IPictureCallBack iPictureCallBack;

    public interface IPictureCallBack {
        void iPictureCallBack(int position, int cellType);
    }

    public void setiPictureCallBack(IPictureCallBack iPictureCallBack) {
        this.iPictureCallBack = iPictureCallBack;
    }

}
