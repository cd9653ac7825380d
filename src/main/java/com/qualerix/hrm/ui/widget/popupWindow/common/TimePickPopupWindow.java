/*
 * Shows a bottom popup for choosing a date range. Five quick-select buttons each report a preset
 * constant through TimePickInterface.callBackForTag and close the window. The from and end rows
 * each open a TimePopupHelper picker, and its result comes back through getPickResult into
 * saveFromDate or saveEndDate. The confirm button appears only once both dates are held, and
 * confirming checks their order before calling userChooseCallBack. Construction runs initWindow,
 * which binds views in initView before showHistory, hiding the quick row and initTime. Every
 * dismissal, whatever its cause, ends in choiceBack.
 */
package com.qualerix.hrm.ui.widget.popupWindow.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.widget.popupWindow.BasePopWindow;
import com.bigkoo.pickerview.TimePopupWindow;

import java.util.Date;

import unnamed.DateUtil;
import unnamed.LogUtil;
import unnamed.StringUtil;

/**
 * TimePickPopupWindow 时间筛选PopupWindow
 */
public class TimePickPopupWindow extends BasePopWindow implements View.OnClickListener {
    /**
     * These tags are passed to callBackForTag by the quick buttons and accepted by the first
     * constructor as showTag; TIME_PICK has no button, and showHistory treats it like any unknown
     * tag.
     */
    public static final int TIME_YESTODAY = -1;
    public static final int TIME_TODAY = 0;
    public static final int TIME_WEEKEND = 1;
    public static final int TIME_MONTH = 2;
    public static final int TIME_QUATER = 3;
    public static final int TIME_PICK = 5;

    /**
     * Static, so all instances share it and initTime overwrites it each time a window is built;
     * the from picker starts here when no from date is saved yet.
     */
    private static Date defaultDate = null;
    private TimePickInterface mPikcInterface;
    private RelativeLayout mChooseLayout;
    private LinearLayout mUpLayout;//快速选择UI组件

    private TimePopupHelper mPikcHelper;

    private static final String TAG = "TimePickPopupWindow";

    private Context mContext;
    private View mParentView;// 用于PopupWindow定位
    private View mMenuView;

    private Button mTodayBtn;
    private Button mYestodayBtn;
    private Button mWeekendBtn;
    private Button mMonthBtn;
    private Button mQuaterBtn;
    private Button mConfirmBtn;

    private RelativeLayout mFromChooseLayout;
    private RelativeLayout mEndChooseLayout;
    private TextView mFromTimeTv;
    private TextView mEndTimeTv;

    /**
     * Null until a constructor gives it or a picker result sets it; both dates must be non-null
     * before the confirm button appears.
     */
    private Date saveFromDate = null;
    private Date saveEndDate = null;

    /**
     * -2 means there is nothing to highlight and is checked in initWindow; only the first
     * constructor changes it, and only when startDate is null.
     */
    private int SelectTag = -2;//当前被选中（已被点击）的Button

    /**
     * YEAR_MONTH switches all date text to year-month format, hides the quick-select row and is
     * forwarded to each TimePopupHelper.
     */
    private TimePopupWindow.Type type = TimePopupWindow.Type.YEAR_MONTH_DAY;


    /**
     * With a startDate, both dates prefill the text views and showTag is ignored; without one,
     * showTag chooses the quick button shown as activated, e.g. (ctx, anchor, null, null,
     * TIME_MONTH) activates the month button.
     */
    public TimePickPopupWindow(Context context, View parent, Date startDate, Date endDage, int showTag) {
        super(context);
        mContext = context;
        mParentView = parent;
        if (startDate != null) {
            saveFromDate = startDate;
            saveEndDate = endDage;
        } else {
            SelectTag = showTag;
        }
        initWindow();
    }

    /**
     * This constructor never sets SelectTag, so no quick button is highlighted; passing YEAR_MONTH
     * also removes the quick row.
     */
    public TimePickPopupWindow(Context context, View parent, Date startDate, Date endDage, TimePopupWindow.Type type) {
        super(context);
        mContext = context;
        mParentView = parent;
        if (startDate != null) {
            saveFromDate = startDate;
            saveEndDate = endDage;
        }
        this.type = type;
        initWindow();
    }

    /**
     * 初始化PopupWindow
     */
    private void initWindow() {
        // Order matters: initView must run first, because showHistory and the YEAR_MONTH check use
        // the button and layout fields it assigns.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹出框布局文件
        mMenuView = inflater.inflate(R.layout.popupwindow_time_pick, null);
        // 初始化控件
        initView(mMenuView);
        // 设置菜单的布局
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可点击
        setFocusable(true);

        // 设置动画
        setAnimationStyle(R.style.honePopupAnimation);
        // 设置点击外部取消PopupWindow
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 判断是否是以前已经被点击过的数据
        if (SelectTag != -2) {
            showHistory(SelectTag);
        }

        // 只显示年月,去掉快速选择区域
        if (type == TimePopupWindow.Type.YEAR_MONTH) {
            mUpLayout.setVisibility(View.GONE);
        }
        // Runs once the views are bound, so the static defaultDate is refreshed for each new
        // window before any from-row click can read it.
        initTime();
    }

    /**
     * 把之前选中的快速选择按钮着色
     *
     * @param tag 选中tag
     */
    private void showHistory(int tag) {
        // Unknown tags, TIME_PICK included, fall through to the default branch and activate the
        // week button.
        switch (tag) {
            case TIME_YESTODAY:
                mYestodayBtn.setActivated(true);
                break;
            case TIME_TODAY:
                mTodayBtn.setActivated(true);
                break;
            case TIME_WEEKEND:
                mWeekendBtn.setActivated(true);
                break;
            case TIME_MONTH:
                mMonthBtn.setActivated(true);
                break;
            case TIME_QUATER:
                mQuaterBtn.setActivated(true);
                break;
            default:
                mWeekendBtn.setActivated(true);
                break;
        }
    }

    /**
     * 初始化默认时间(七天前时间)
     */
    private void initTime() {
        // Takes the current time in milliseconds and subtracts DateUtil.getMills(7).
        defaultDate = new Date(System.currentTimeMillis() - DateUtil.getMills(7));
        LogUtil.e(TAG, defaultDate.toString());
    }

    private void initView(View view) {
        mUpLayout = (LinearLayout) view.findViewById(R.id.time_pick_up_layout);


        // These lookups use mMenuView rather than the view parameter; they are the same object
        // because initWindow passes mMenuView in.
        mTodayBtn = (Button) mMenuView.findViewById(R.id.time_pick_today_btn);
        mYestodayBtn = (Button) mMenuView.findViewById(R.id.time_pick_yestoday_btn);
        mWeekendBtn = (Button) mMenuView.findViewById(R.id.time_pick_weekend_btn);
        mMonthBtn = (Button) mMenuView.findViewById(R.id.time_pick_month_btn);
        mQuaterBtn = (Button) mMenuView.findViewById(R.id.time_pick_quater_btn);
        // Confirm is made visible only in getPickResult, so even when a constructor supplied both
        // dates it stays hidden until the user picks a date again.
        mConfirmBtn = (Button) mMenuView.findViewById(R.id.time_pick_confirm_btn);
        // 起止时间都选定前隐藏"确定"按钮
        mConfirmBtn.setVisibility(View.GONE);

        // 更新PopupWindow
        update();

        mTodayBtn.setOnClickListener(this);
        mYestodayBtn.setOnClickListener(this);
        mWeekendBtn.setOnClickListener(this);
        mMonthBtn.setOnClickListener(this);
        mQuaterBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        mFromChooseLayout = (RelativeLayout) mMenuView.findViewById(R.id.time_pick_from_layout);
        mFromChooseLayout.setOnClickListener(this);

        mEndChooseLayout = (RelativeLayout) mMenuView.findViewById(R.id.time_pick_end_layout);
        mEndChooseLayout.setOnClickListener(this);

        mFromTimeTv = (TextView) mMenuView.findViewById(R.id.menu_time_from_tv);
        mEndTimeTv = (TextView) mMenuView.findViewById(R.id.menu_time_end_tv);

        // 初始化控件显示内容
        if (saveEndDate != null) {
            // The prefill uses the same formats as later picks: year-month for YEAR_MONTH,
            // year-month-day otherwise.
            if (type == TimePopupWindow.Type.YEAR_MONTH) {
                mEndTimeTv.setText(DateUtil.dateFormatYYYYmm(saveEndDate));
            } else {
                mEndTimeTv.setText(DateUtil.dateFormatYYYYmmdd(saveEndDate));
            }
        }
        if (saveFromDate != null) {
            if (type == TimePopupWindow.Type.YEAR_MONTH) {
                mFromTimeTv.setText(DateUtil.dateFormatYYYYmm(saveFromDate));
            } else {
                mFromTimeTv.setText(DateUtil.dateFormatYYYYmmdd(saveFromDate));
            }
        }

        //设置消失监听
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal. After a quick button the listener gets callBackForTag
                // first and then choiceBack; an outside tap gives choiceBack alone.
                if (mPikcInterface != null) {
                    mPikcInterface.choiceBack();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //快速选择:昨天
            case R.id.time_pick_yestoday_btn:
                // Quick buttons report only the tag, with no dates, and the window closes even
                // when no listener is set.
                if (mPikcInterface != null) {
                    mPikcInterface.callBackForTag(TIME_YESTODAY);
                }
                dismiss();
                break;

            //快速选择:今天
            case R.id.time_pick_today_btn:
                if (mPikcInterface != null) {
                    mPikcInterface.callBackForTag(TIME_TODAY);
                }
                dismiss();
                break;

            //快速选择:周
            case R.id.time_pick_weekend_btn:
                if (mPikcInterface != null) {
                    mPikcInterface.callBackForTag(TIME_WEEKEND);
                }
                dismiss();
                break;

            //快速选择:月
            case R.id.time_pick_month_btn:
                if (mPikcInterface != null) {
                    mPikcInterface.callBackForTag(TIME_MONTH);
                }
                dismiss();
                break;

            //快速选择:季度
            case R.id.time_pick_quater_btn:
                if (mPikcInterface != null) {
                    mPikcInterface.callBackForTag(TIME_QUATER);
                }
                dismiss();
                break;

            //自定义时间确认
            case R.id.time_pick_confirm_btn:
                // With no listener the window just closes. With no end date a toast is shown and
                // break skips dismiss, so the window stays open. Otherwise the dates are compared
                // by millisecond value, and only an ordered pair (from not after end) reaches
                // userChooseCallBack; the window closes in both outcomes.
                if (mPikcInterface != null) {
                    if (saveEndDate == null) {
                        Toast.makeText(mContext, "起始时间未选定,请选择", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (saveFromDate == null) {
                        Toast.makeText(mContext, "结束时间未选定!", Toast.LENGTH_SHORT).show();
                    }
                    if (saveFromDate.getTime() > saveEndDate.getTime()) {
                        Toast.makeText(mContext, "结束时间不能在起始时间之前!", Toast.LENGTH_SHORT).show();
                    } else {
                        mPikcInterface.userChooseCallBack(saveFromDate, saveEndDate);
                    }
                }
                dismiss();
                break;

            //自定义起始时间
            case R.id.time_pick_from_layout:
                // Reopens the picker at the saved from date, or else at the defaultDate computed
                // by initTime.
                if (saveFromDate != null) {
                    initPickHelper(saveFromDate, TimePopupHelper.PICK_TIME_FROM);
                } else {
                    initPickHelper(defaultDate, TimePopupHelper.PICK_TIME_FROM);
                }
                break;
            //自定义结束时间
            case R.id.time_pick_end_layout:
                // The end picker starts at the current time when no end date is saved.
                if (saveEndDate != null) {
                    initPickHelper(saveEndDate, TimePopupHelper.PICK_TIME_END);
                } else {
                    initPickHelper(new Date(), TimePopupHelper.PICK_TIME_END);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 显示时间选择器,若已在显示则关闭
     *
     * @param default_date 选择器默认时间
     * @param pickTimeTag  1为起始时间 2为结束时间
     */
    private void initPickHelper(Date default_date, int pickTimeTag) {
        // Acts as a toggle: a click while a picker is open only closes it, so moving from the from
        // row to the end row takes two clicks. Otherwise a new helper is built each time; it is
        // constructed with the static defaultDate, which setDefaultDate then replaces with
        // default_date before showing.
        if (mPikcHelper != null && mPikcHelper.isShow()) {
            mPikcHelper.close();
        } else {
            mPikcHelper = new TimePopupHelper(mContext, mParentView, defaultDate,type);
            mPikcHelper.setmInterface(new TimePopupHelper.helperInterface() {

                @Override
                public void cancel(int tag) {
                    LogUtil.e(TAG, "cancel");
                }

                @Override
                public void callBackForData(int tag, Date pickedDate,
                                            boolean isSucc, String fault) {
                    LogUtil.e(TAG, "callBackForData");
                    // isSucc and fault are ignored; the tag echoed back by the helper sends the
                    // date to the from or end field.
                    getPickResult(tag, pickedDate);
                }
            });

            // 设置helperDefaultTime
            mPikcHelper.setDefaultDate(default_date);

            // 弹出Picker
            mPikcHelper.startPopou(pickTimeTag);
        }
    }

    /**
     * @param tag       操作tag
     * @param pickedDate 选择的时间
     */
    private void getPickResult(int tag, Date pickedDate) {
        // pickedDate must be non-null, because toString is called on it.
        if (!StringUtil.isBlank(pickedDate.toString())) {
            // 显示起始时间
            if (tag == TimePopupHelper.PICK_TIME_FROM) {
                if (type == TimePopupWindow.Type.YEAR_MONTH) {
                    mFromTimeTv.setText(DateUtil.dateFormatYYYYmm(pickedDate));
                } else {
                    mFromTimeTv.setText(DateUtil.dateFormatYYYYmmdd(pickedDate));
                }
                // The text is set first, then the same Date reference is kept for the confirm
                // step.
                saveFromDate = pickedDate;
            }
            // 显示结束时间
            if (tag == TimePopupHelper.PICK_TIME_END) {
                if (type == TimePopupWindow.Type.YEAR_MONTH) {
                    mEndTimeTv.setText(DateUtil.dateFormatYYYYmm(pickedDate));
                } else {
                    mEndTimeTv.setText(DateUtil.dateFormatYYYYmmdd(pickedDate));
                }
                saveEndDate = pickedDate;
            }
            // 当起始时间和结束时间都被选定之后,显示"确定"按钮
            if (saveFromDate != null && saveEndDate != null) {
                // Nothing here hides it again: once both dates are set it stays visible for the
                // rest of this window's life.
                mConfirmBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    public TimePickInterface getPickInterface() {
        return mPikcInterface;
    }

    public void setPikcInterface(TimePickInterface pikcInterface) {
        this.mPikcInterface = pikcInterface;
    }

    /**
     * 结果回调接口
     */
    public interface TimePickInterface {
        /**
         * Receives one of the TIME_ quick-select constants.
         */
        void callBackForTag(int tag);

        /**
         * Called only with both dates non-null and from no later than end.
         */
        void userChooseCallBack(Date fromDate, Date endDate);

        /**
         * Called on every dismissal of this window, including after the other two callbacks.
         */
        void choiceBack();
    }

}
