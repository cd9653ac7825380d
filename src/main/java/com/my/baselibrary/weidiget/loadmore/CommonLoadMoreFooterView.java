/*
 * A footer for a load-more list container. It inflates its layout once at construction. After
 * that, the container drives it through the four LoadMoreUIHandler callbacks, which switch the
 * text, the spinner and the visibility. onLoading shows the footer and starts an endless rotation
 * on the progress image, while the finish, wait and error states hide the spinner or stop it.
 */
package com.my.baselibrary.weidiget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.baselibrary.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class CommonLoadMoreFooterView extends RelativeLayout implements
        LoadMoreUIHandler {

    private TextView footerText;

    private ImageView progressImage;
    private RelativeLayout bottomView;


    public CommonLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public CommonLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews must run before any callback, because every handler dereferences the fields it
        // fills; a layout lacking one of the ids leaves that field null.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cube_views_load_more_new_footer, this);
        footerText = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
        progressImage = (ImageView) findViewById(in.srain.cube.views.ptr.R.id.scalImage);
        bottomView= (RelativeLayout) findViewById(R.id.rel);
    }


    @Override
    public void onLoading(LoadMoreContainer handler) {
        // onLoading is the only callback that re-shows bottomView, so a prior
        // setBottomViewVisibleOrHiden(false) is undone here.
        setBottomViewVisibleOrHiden(true);
        setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("加载中...");
        progressImage.setVisibility(VISIBLE);
        // Rotates 0 to 360 degrees about the image's own centre, linear, one turn per 1000 ms; a
        // repeat count of Animation.INFINITE keeps it spinning until clearAnimation() is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        progressImage.setImageResource(in.srain.cube.views.ptr.R.drawable.base_waitting);
        progressImage.startAnimation(rotateAnimation);
    }


    @Override
    public void onLoadFinish(LoadMoreContainer handler, boolean isEmpty, boolean hasMore) {
        // With hasMore true the whole footer goes GONE; otherwise it stays visible with an end
        // message, and isEmpty only picks the text.
        if (!hasMore) {
            setVisibility(VISIBLE);
            if (isEmpty) {
                footerText.setText("已经到底了");
                progressImage.clearAnimation();
                progressImage.setVisibility(GONE);
            } else {
                footerText.setText(in.srain.cube.views.ptr.R.string.cube_views_load_more_loaded_no_more);
            }
            // Hides the spinner in both no-more branches; the non-empty branch hides it without
            // clearing its animation.
            progressImage.setVisibility(GONE);

        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer loadMoreHandler) {
        setVisibility(VISIBLE);
        footerText.setText("加载完成，点击加载更多");
        progressImage.setVisibility(GONE);
    }

    @Override
    public void onLoadError(LoadMoreContainer loadMoreHandler, int errorCode, String errorMessage) {
        // Stops the rotation but leaves the image's visibility unchanged, so a still image can
        // remain beside the retry text.
        progressImage.clearAnimation();
        footerText.setText("加载失败，点击重试");
    }
    /**
     * 设置底部视图显示或隐藏
     */
    public void setBottomViewVisibleOrHiden(boolean flag) {
        if (flag) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }
}
