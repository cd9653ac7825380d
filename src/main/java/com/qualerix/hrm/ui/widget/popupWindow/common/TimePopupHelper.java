/*
 * Wraps a pickerview TimePopupWindow so that one date can be picked for a role tag. startPopou
 * records the tag (PICK_TIME_FROM or PICK_TIME_END) and shows the picker at the bottom of parent,
 * starting at defaultDate. The selection listener hands that same tag back with the chosen date
 * through helperInterface. mIsShow tracks whether the picker is open, so callers can toggle it
 * with isShow. The default date must be set before startPopou, and the listener before a date is
 * picked.
 */
package com.qualerix.hrm.ui.widget.popupWindow.common;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.TimePopupWindow;

import java.util.Date;

public class TimePopupHelper {
    public static final int PICK_TIME_FROM = 1;
    public static final int PICK_TIME_END = 2;

    /**
     * Created in each constructor; startPopou rebuilds it only if it is null.
     */
    TimePopupWindow mTimePopou;
    private static final String TAG = "TimePopupHelper";

    private Context mContext;
    private View parent;//弹窗位置
    /**
     * Set by startPopou and cleared by close; the picker callbacks clear it only when a listener
     * is set.
     */
    private boolean mIsShow = false;
    /**
     * Echoed to the callbacks so that one listener can tell a from pick from an end pick.
     */
    private int pickTimeTag = 1;//1为起始时间 2为结束时间
    private Date defaultDate;
    private TimePopupWindow.Type showType = TimePopupWindow.Type.YEAR_MONTH_DAY;

    private helperInterface mInterface;

    //判断当前是否在显示
    public boolean isShow() {
        return mIsShow;
    }

    public void mSetOutsideTouchable() {
        mTimePopou.mSetOutsideTouchable();
    }

    //初始化弹出窗口
    public TimePopupHelper(Context context, View parent, Date defaultDate) {
        // defaultDate must be non-null, since toString is called on it for logging; the display
        // type stays YEAR_MONTH_DAY.
        this.mContext = context;
        this.parent = parent;
        this.defaultDate = defaultDate;
        Log.e(TAG, defaultDate.toString());
        Log.e(TAG, this.defaultDate.toString());
        initPopou(context);
    }

    //重载，可设置显示类型
    public TimePopupHelper(Context context, View parent, Date defaultDate, TimePopupWindow.Type type) {
        this.mContext = context;
        this.parent = parent;
        this.defaultDate = defaultDate;
        this.showType = type;
        Log.e(TAG, defaultDate.toString());
        Log.e(TAG, this.defaultDate.toString());
        initPopou(context);
    }

    //创建弹窗并设置回调
    private void initPopou(final Context context) {
        mTimePopou = new TimePopupWindow(context, showType);
        mTimePopou.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, boolean isGoOn, String fault) {
                // Passes the tag from the latest startPopou call; the picker is dismissed whether
                // or not a listener exists.
                if (mInterface != null) {
                    mInterface.callBackForData(pickTimeTag, date, isGoOn, fault);
                    mIsShow = false;
                }
                mTimePopou.dismiss();
            }

            @Override
            public void candel() {
                if (mInterface != null) {
                    mInterface.cancel(pickTimeTag);
                    mIsShow = false;
                }
            }
        });
    }

    //按tag显示弹窗
    public void startPopou(int tag) {
        // Any other tag only logs, leaving the picker hidden and mIsShow unchanged.
        if (tag == PICK_TIME_FROM || tag == PICK_TIME_END) {
            mIsShow = true;
            pickTimeTag = tag;
            if (mTimePopou == null) {
                initPopou(mContext);
            }
            mTimePopou.showAtLocation(parent, Gravity.BOTTOM, 0, 0, defaultDate);
        } else {
            Log.e(TAG, "tag init fail");
        }

    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(Date defaultDate) {
        this.defaultDate = defaultDate;
    }

    public helperInterface getmInterface() {
        return mInterface;
    }

    public void setmInterface(helperInterface mInterface) {
        this.mInterface = mInterface;
    }


    /**
     * Clears mIsShow before dismissing so that the next isShow check reports the picker as closed.
     */
    public void close() {
        mIsShow = false;
        mTimePopou.dismiss();
    }

    public interface helperInterface {
        void callBackForData(int tag, Date startAndEnd, boolean isGoOn, String fault);

        void cancel(int tag);
    }
}
