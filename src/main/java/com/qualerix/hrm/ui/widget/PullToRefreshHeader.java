/*
 * Draws the header for a PtrFrameLayout pull-to-refresh, which drives it through the PtrUIHandler
 * callbacks. On reset and prepare it shows the pull prompt and the last-update label, which
 * LastUpdateTimeUpdater redraws every second while it runs. On refresh begin it starts the frame
 * animation, hides the label and stops the updater. On refresh complete it stops the animation and
 * writes the current time to SharedPreferences under mLastUpdateTimeKey. onUIPositionChange swaps
 * the prompt text when a touch drag crosses the refresh offset, and mLastUpdateTime caches the
 * stored time, loading it from SharedPreferences on first use.
 */
package com.qualerix.hrm.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh header showing an animated indicator, a state title and
 * the time of the last update. The last update time is stored in
 * SharedPreferences under a key that can be set by
 * {@link #setLastUpdateTimeRelateObject(Object)} or
 * {@link #setLastUpdateTimeKey(String)}.
 */
public class PullToRefreshHeader extends FrameLayout implements PtrUIHandler {


    private String ptrPrepare = "下拉刷新";
    private String ptrBegin = "正在刷新";
    private String ptrComplete = "刷新完成";
    private String ptrRelease = "松开刷新";
    protected TextView mTitleTextView;
    private View mRotateView;
    private TextView mLastUpdateTextView;
    /**
     * The updater reschedules itself through this view's message queue, so it has to be stopped
     * when the header leaves the window.
     */
    private LastUpdateTimeUpdater mLastUpdateTimeUpdater = new LastUpdateTimeUpdater();

    private int mRotateAniTime = 150;

    /**
     * Controls whether tryUpdateLastUpdateTime shows the label; it is set true on reset and
     * prepare, and false on refresh begin.
     */
    private boolean mShouldShowLastUpdate;
    /**
     * The value -1 means no time has been loaded or saved yet; getLastUpdateTime reads
     * SharedPreferences only while the field is still -1.
     */
    private long mLastUpdateTime = -1;
    private String mLastUpdateTimeKey;
    private static SimpleDateFormat sDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private AnimationDrawable mAnimation;

    public PullToRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Passing this view as root attaches the inflated header to it, so the returned view is
        // the header and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pulltorefresh_header, this);
        mRotateView = view.findViewById(R.id.pull_to_refresh_header_rotate_view);
        mTitleTextView = (TextView) view.findViewById(R.id.pull_to_refresh_header_state_title);
        mLastUpdateTextView = (TextView) view.findViewById(R.id.pull_to_refresh_header_last_update);
        // The default key is the context's class name, so every header created in the same
        // activity class shares one stored update time.
        setLastUpdateTimeRelateObject(context);
        // This must run before any callback, because onUIRefreshBegin and onUIRefreshComplete call
        // mAnimation without a null check.
        resetView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLastUpdateTimeUpdater != null) {
            // This removes the pending post, so the updater does not keep rescheduling after the
            // view is detached.
            mLastUpdateTimeUpdater.stopUpdating();
        }
    }

    /**
     * Set the rotate animation time; zero is ignored.
     *
     * @param timeInMilliseconds
     */
    public void setRotateAniTime(int timeInMilliseconds) {
        // Zero is ignored, and setting the current value again changes nothing.
        if (timeInMilliseconds != mRotateAniTime && timeInMilliseconds != 0) {
            mRotateAniTime = timeInMilliseconds;
        }
    }

    /**
     * Set the key under which the last update time is stored. Empty keys are
     * ignored.
     *
     * @param key
     */

    public void setLastUpdateTimeKey(String key) {
        if (TextUtils.isEmpty(key)) return;
        mLastUpdateTimeKey = key;
    }


    /**
     * Using an object to specify the last update time. this method is not
     * necessary if {@link #setLastUpdateTimeKey(String)} has been called
     *
     * @param object
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The key is the fully qualified class name; a null object throws NullPointerException at
        // getClass.
        setLastUpdateTimeKey(object.getClass().getName());
    }


    /**
     * Resets the indicator background and takes its animation.
     */
    private void resetView() {
        mRotateView.setBackgroundResource(R.drawable.loading_refresh);
        // The cast works only while loading_refresh resolves to an animation-list drawable; any
        // other kind throws ClassCastException.
        mAnimation = (AnimationDrawable) mRotateView.getBackground();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
        mShouldShowLastUpdate = true;
        tryUpdateLastUpdateTime();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        resetView();
        mShouldShowLastUpdate = true;
        tryUpdateLastUpdateTime();
        // startUpdating draws the label at once and then repeats every second until stopUpdating
        // runs.
        mLastUpdateTimeUpdater.startUpdating();
        mTitleTextView.setVisibility(VISIBLE);
        // In pull-to-refresh mode the refresh fires as soon as the offset is passed, so the two
        // modes show different prompts.
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.ecbao_ptr_pull_down_to_refresh));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.ecbao_ptr_pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mAnimation.start();
        // Clearing the flag first makes the following tryUpdateLastUpdateTime hide the label while
        // refreshing.
        mShouldShowLastUpdate = false;
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(R.string.ecbao_ptr_refreshing);
        tryUpdateLastUpdateTime();
        mLastUpdateTimeUpdater.stopUpdating();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mAnimation.stop();
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.ecbao_ptr_refresh_complete));
        // update last update time
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
            // The new time is cached in the field, so later label updates skip the
            // SharedPreferences read.
            mLastUpdateTime = new Date().getTime();
            sharedPreferences.edit().putLong(mLastUpdateTimeKey, mLastUpdateTime).commit();
        }
    }

    private void tryUpdateLastUpdateTime() {
        if (TextUtils.isEmpty(mLastUpdateTimeKey) || !mShouldShowLastUpdate) {
            mLastUpdateTextView.setVisibility(View.GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                mLastUpdateTextView.setVisibility(View.GONE);
            } else {
                mLastUpdateTextView.setVisibility(VISIBLE);
                mLastUpdateTextView.setText(time);
            }
        }
    }

    private String getLastUpdateTime() {
        // The stored time is loaded lazily, only while nothing is cached and a key exists.
        if (mLastUpdateTime == -1 && !TextUtils.isEmpty(mLastUpdateTimeKey)) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);
            mLastUpdateTime = sharedPreferences.getLong(mLastUpdateTimeKey, -1);
        }
        if (mLastUpdateTime == -1) {
            return null;
        }
        long diffTime = new Date().getTime() - mLastUpdateTime;
        int seconds = (int) (diffTime / 1000);
        // A stored time in the future, for example after the clock was set back, hides the label.
        if (diffTime < 0) {
            return null;
        }
        // Less than one whole second since the update also hides the label; seconds are truncated,
        // so 999 ms counts as 0.
        if (seconds <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.ecbao_ptr_last_update));

        // Worked examples: 45 s shows 45 seconds ago; 3600 s gives 60 minutes, which is not over
        // 60, so it shows minutes; 3700 s gives 61 minutes and so 1 hour; 90000 s gives 25 hours,
        // over 24, so it shows the full date and time.
        if (seconds < 60) {
            sb.append(seconds + getContext().getString(R.string.ecbao_ptr_seconds_ago));
        } else {

            int minutes = (seconds / 60);
            if (minutes > 60) {
                int hours = minutes / 60;
                if (hours > 24) {
                    Date date = new Date(mLastUpdateTime);
                    sb.append(sDataFormat.format(date));
                } else {
                    sb.append(hours + getContext().getString(R.string.ecbao_ptr_hours_ago));
                }

            } else {
                sb.append(minutes + getContext().getString(R.string.ecbao_ptr_minutes_ago));
            }

        }
        return sb.toString();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // The drag has moved back across the refresh offset toward the top, but only a touch in
        // the prepare state updates the prompt.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
                if (mAnimation != null) {
                    mAnimation.stop();
                    mAnimation.start();
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
                if (mAnimation != null) {
                    mAnimation.stop();
                    mAnimation.start();
                }
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // In pull-to-refresh mode crossing the offset starts the refresh, so no release prompt is
        // shown.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText(R.string.ecbao_ptr_release_to_refresh);
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.ecbao_ptr_pull_down_to_refresh));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.ecbao_ptr_pull_down));
        }
    }

    private class LastUpdateTimeUpdater implements Runnable {

        /**
         * Checked after each run; once stopUpdating clears it, the runnable stops reposting
         * itself.
         */
        private boolean running = false;

        private void startUpdating() {
            // With no key there is no stored time to show, so updating never starts.
            if (TextUtils.isEmpty(mLastUpdateTimeKey)) return;
            running = true;
            run();
        }

        private void stopUpdating() {
            running = false;
            // removeCallbacks here is the enclosing View's, and it drops any post that is still
            // pending.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            tryUpdateLastUpdateTime();
            if (running) {
                // Reposting after 1000 ms keeps the "seconds ago" text current while running stays
                // true.
                PullToRefreshHeader.this.postDelayed(this, 1000);
            }
        }
    }

    /**
     * This is the name of the SharedPreferences file; each header key is stored inside it.
     */
    private static final String KEY_SharedPreferences = "ptr_classic_last_update";
}
