/*
 * Stand-in for the ultra-pull-to-refresh load-more fork (not on Maven Central): PtrClassicFrameLayout
 * is a PtrFrameLayout with a plain text header (and footer for load more), built in code, that shows
 * the pull / release / loading / complete state and, for refresh, the time of the last update.
 * The time is stored in SharedPreferences under the class name of the object given to
 * setLastUpdateTimeRelateObject.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The header and footer here show each state only as a line of text in a plain TextView; the
 * library's classic header instead shows a rotating arrow and a progress indicator beside its
 * text.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String PREFS = "ptr_classic_last_update";
    private static final int PULL = 0, RELEASE = 1, LOADING = 2, COMPLETE = 3;
    private static final String[] REFRESH_TEXTS = {"下拉刷新", "松开刷新", "正在刷新...", "刷新完成"};
    private static final String[] LOAD_MORE_TEXTS = {"上拉加载更多", "松开加载更多", "正在加载...", "加载完成"};

    private TextView mHeader;
    private TextView mFooter;
    private String mLastUpdateTimeKey;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        init();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHeader = newLabel();
        mFooter = newLabel();
        setHeaderView(mHeader);
        setFooterView(mFooter);
        show(false, PULL);
        show(true, PULL);
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                show(isLoadingMore(), PULL);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                show(isLoadingMore(), PULL);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                show(isLoadingMore(), LOADING);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!isLoadingMore() && mLastUpdateTimeKey != null) {
                    prefs().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
                }
                show(isLoadingMore(), COMPLETE);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                if (!isUnderTouch || status != PTR_STATUS_PREPARE) {
                    return;
                }
                int offset = getOffsetToRefresh();
                boolean nowPast = indicator.getCurrentPosY() >= offset;
                if (nowPast != indicator.getLastPosY() >= offset) {
                    show(isLoadingMore(), nowPast ? RELEASE : PULL);
                }
            }
        });
    }

    /** Keys the stored last update time by the object's class name. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateTimeKey = object.getClass().getName();
        show(false, PULL);
    }

    private TextView newLabel() {
        TextView label = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setTextSize(13);
        return label;
    }

    private void show(boolean loadMore, int state) {
        if (loadMore) {
            mFooter.setText(LOAD_MORE_TEXTS[state]);
            return;
        }
        String text = REFRESH_TEXTS[state];
        long time = mLastUpdateTimeKey == null ? -1 : prefs().getLong(mLastUpdateTimeKey, -1);
        if (state != COMPLETE && time > 0) {
            text += "\n上次更新: " + DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);
        }
        mHeader.setText(text);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
