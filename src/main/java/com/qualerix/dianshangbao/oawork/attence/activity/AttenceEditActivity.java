/*
 * Provides the screen for creating or editing one attendance rule: sign-in and sign-out times,
 * work days, departments, company location, allowed distance and reminder settings. The launching
 * intent picks the mode. When it carries "addressStr", the screen creates a rule and fills in
 * defaults. Otherwise it loads an existing rule through getData and shows it read-only until the
 * toolbar switches it to editing. Row taps are routed through onListener to time pickers, a shared
 * single-choice popup, or other screens. Results come back through static listener hooks
 * (getAddress, onGetWorkDays) and onActivityResult. Saving goes through validateInput, an optional
 * conflict check and dialog, then buildAttenceAttr and saveRule.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.RequestCallback;
import com.qualerix.dianshangbao.oawork.attence.bean.AttenceAttr;
import com.qualerix.dianshangbao.oawork.attence.bean.AttenceItemModel;
import com.qualerix.dianshangbao.oawork.attence.bean.DepartMentChooseModel;
import com.qualerix.dianshangbao.oawork.attence.bean.WorkDays;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.popupWindow.common.TimePopupHelper;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.ConfirmDialog;
import com.qualerix.weidiget.layout.SettingItemLayout;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.SingleOptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogFileUtil;
import unnamed.ToastHelper;
import unnamed.AttenceStringUtil;
import unnamed.DialogUtil;
import unnamed.StringUtil;
import unnamed.AttenceRuleApi;

/**
 * @Description:考勤设置编辑页面
 */
public class AttenceEditActivity extends BaseActivity implements
        View.OnClickListener, LocationActivity.OnAddressListener, SelectWorkDaysActivity.OnGetWorkDaysListener,
        CommonToolbarListener, SettingItemLayout.ItemListener {
    private CommonToolBar toolbar;                                             //公共的toolebar
    private SettingItemLayout signInTimeItem, signOutTimeItem, workTimeItem,   //考勤页面的自定义布局
            departmentItem, companyAddressItem, allowPlaceItem, signInTipItem, signOutTipItem,
            signOutTipTimeItem, signInTipTimeItem;
    private LinearLayout delLayout;                                            //删除按钮布局
    private TextView delTextView, tipTextView;                                 //删除文本和提示文本

    private Date signInTime, signOutTime;                                      //上班时间和下班时间的日期
    /**
     * isCover is set by showRepeatDeptDialog and sent with the save, telling the server whether
     * employees already in another rule move into this one; the alert flags mirror the on/off
     * indicator of each reminder row.
     */
    private boolean signInAlert, signOutAlert, isCover, isEditing;             //签到提醒和下班提醒、编辑
    private boolean isPickerShowing = false;                                   //时间选择器是否显示
    private TimePopupHelper timePopupHelper;                                   //时间选择器对象
    private SingleOptionsPopupWindow optionsPopup;                             //单项选择器对象
    /**
     * Both lists are built in setupViews; getOptionIndex depends on their order, where 5/10/15
     * minutes and 300/500/1000 metres share the indices 0/1/2.
     */
    private ArrayList<String> signInTipOptions, allowPlaceOptions;
    /**
     * Matched in onActivityResult to pick out the department chooser's result.
     */
    private final int DEPARTMENT_REQUEST_CODE = 111;                           //onActivityResult请求码
    /**
     * deptId and slaveDeptId hold comma-separated id lists, e.g. "3,7"; weekCycle holds the day
     * numbers sent to the server, e.g. "1,2,3,4,5".
     */
    private String deptId, deptName, weekCycle, slaveDeptId, ruleId;          //部门id、部门名称、一周的工作天数、从属部门id、规则id
    private String companyAddress;                                             //公司地址
    private LatLng companyLatLng;                                              //接收传递的地址经纬度标记
    /**
     * Filled only when getData succeeds, so it stays null in create mode; the code that reads it
     * (edit-mode department branch, delete, cancel, dept string helpers) runs only in edit mode.
     */
    private AttenceItemModel attenceItem;                                      //考勤组model
    /**
     * Set to "1" when 完成 is tapped in edit mode and back to "0" on the back key; buildAttenceAttr
     * copies it into the save request.
     */
    private String isEdit = "0";                                                  //用于保存是否编辑 1：编辑 0：新建
    private boolean isCreateMode;
    /**
     * Set to the loaded rule's id in getData and sent with the save, so an edit refers to the rule
     * it replaces; stays "" when creating.
     */
    private String lastRuleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_edit_setting);         //绑定页面
        // Only fills the signInTime and signOutTime fields without touching views, which are the
        // starting values handed to the time picker.
        initDefaultTimes();                                             //初始化时间
        bindViews();                                                    //绑定视图控件
        setupViews();                                                   //设置视图控件属性
        registerListeners();                                            //注册监听和回调
    }

    /**
     * 初始化布局控件
     */
    private void bindViews() {
        // Every row registers this activity as its ItemListener, so all row taps arrive in
        // onListener and are switched on the row id.
        signInTimeItem = (SettingItemLayout) findViewById(R.id.attence_sign_in_time);
        signInTimeItem.setClickListener(this);
        signOutTimeItem = (SettingItemLayout) findViewById(R.id.attence_sign_out_time);
        signOutTimeItem.setClickListener(this);
        workTimeItem = (SettingItemLayout) findViewById(R.id.attence_work_time);
        workTimeItem.setClickListener(this);
        departmentItem = (SettingItemLayout) findViewById(R.id.attence_department);
        departmentItem.setClickListener(this);
        companyAddressItem = (SettingItemLayout) findViewById(R.id.attence_company_address);
        companyAddressItem.setClickListener(this);
        allowPlaceItem = (SettingItemLayout) findViewById(R.id.attence_allow_place);
        allowPlaceItem.setClickListener(this);
        signInTipItem = (SettingItemLayout) findViewById(R.id.attence_sign_in_tip);
        signInTipItem.setClickListener(this);
        signInTipTimeItem = (SettingItemLayout) findViewById(R.id.attence_sign_in_tip_time);
        signInTipTimeItem.setClickListener(this);
        signOutTipItem = (SettingItemLayout) findViewById(R.id.attence_sign_out_tip);
        signOutTipItem.setClickListener(this);
        signOutTipTimeItem = (SettingItemLayout) findViewById(R.id.attence_sign_out_tip_time);
        signOutTipTimeItem.setClickListener(this);
        delLayout = (LinearLayout) findViewById(R.id.attenceDel);
        delTextView = (TextView) findViewById(R.id.delText);
        tipTextView = (TextView) findViewById(R.id.tip);
        // One popup instance is created here and reused by every single-choice row; dismissPickers
        // relies on it never being null.
        optionsPopup = new SingleOptionsPopupWindow(AttenceEditActivity.this);
    }

    /**
     * 设置布局控件属性
     */
    private void setupViews() {
        toolbar = getCommonToolBar();
        toolbar.setTitle(getResources().getString(R.string.attence_setting));
        // The presence of the address extra is the only thing that separates create from edit; in
        // edit mode the "attence_item" extra is passed to getData as the rule id.
        if (getIntent().getStringExtra("addressStr") == null) {                     //未携带地址，编辑已有考勤组
            getData(getIntent().getStringExtra("attence_item"));
            toolbar.showLeftImageView();
            toolbar.setrightTitle(getResources().getString(R.string.attence_edit));   //右面标题编辑
            tipTextView.setVisibility(View.GONE);
            delLayout.setVisibility(View.GONE);
        } else {                                                                  //携带地址数据，新建操作
            toolbar.setLeftTitle(getResources().getString(R.string.attence_cancle));
            toolbar.setrightTitle(getResources().getString(R.string.attence_finish)); //右面标题完成
            isCreateMode = true;
            workTimeItem.setItemDescriptionText("每周一、二、三、四、五");  //一周的工作天数默认值
            // Kept in step with the default description text above, since the server receives
            // weekCycle, not the displayed text.
            weekCycle = "1,2,3,4,5";
            signInTipTimeItem.setItemDescriptionText("15分钟");             //签到提醒时间默认值
            signOutTipTimeItem.setItemDescriptionText("15分钟");            //下班提醒时间默认值
            allowPlaceItem.setItemDescriptionText("300米");                 //签到相对距离默认值
            // The create screen receives its location from the caller; buildAttenceAttr later
            // reads companyLatLng directly, so this extra must be present.
            companyAddress = getIntent().getStringExtra("addressStr");
            companyLatLng = getIntent().getParcelableExtra("addressLat");    //取得地址经纬度和描述
            companyAddressItem.setItemDescriptionText(companyAddress);
            delLayout.setVisibility(View.GONE);
            tipTextView.setVisibility(View.VISIBLE);
        }
        signInTipOptions = new ArrayList<>();
        signInTipOptions.add("5分钟");
        signInTipOptions.add("10分钟");
        signInTipOptions.add("15分钟");

        allowPlaceOptions = new ArrayList<>();
        allowPlaceOptions.add("300米");
        allowPlaceOptions.add("500米");
        allowPlaceOptions.add("1000米");
        // ruleId is sent to the conflict check in checkEmployeesOtherRule; in edit mode
        // showAttenceItem sets it to the loaded rule's id.
        ruleId = "";
        toolbar.setmListener(this);
    }

    /**
     * 注册监听器和回调
     */
    void registerListeners() {
        // The address and work-day screens hand their choices back through these static hooks,
        // which call getAddress and onGetWorkDays, rather than through activity results.
        LocationActivity.setOnGetAddressListening(this);
        SelectWorkDaysActivity.setOnGetWorkDaysListening(this);
        delTextView.setOnClickListener(this);
    }

    /**
     * 初始化时间
     */
    void initDefaultTimes() {
        setDefaultSignInTime();
        setDefaultSignOutTime();
    }

    /**
     * 设置默认上班时间9点0分
     */
    private void setDefaultSignInTime() {
        Calendar calendar = Calendar.getInstance();
        // Year 0, month 0 and day 0 give a lenient date that rolls back to an earlier day; only
        // hour 9 and minute 0 matter, because the picker works in hours and minutes and formatTime
        // prints only HH:mm.
        calendar.set(0, 0, 0, 9, 0);
        // The picker callback writes only the row text, never this field, so the sign-in picker
        // always opens at 9:00.
        signInTime = calendar.getTime();
    }

    /**
     * 设置默认下班时间18点0分
     */
    private void setDefaultSignOutTime() {
        Calendar calendar = Calendar.getInstance();
        // Same date trick as the sign-in default, with hour 18.
        calendar.set(0, 0, 0, 18, 0);
        signOutTime = calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        // Only the delete text registers this click listener; rows use onListener instead.
        switch (v.getId()) {
            case R.id.delText:                               //删除布局的点击事件
                showDeleteDialog();
                break;
            default:
        }
    }

    @Override
    public void onListener(View v, boolean flag, ImageView imageView) {   //条目点击事件
        // When a picker is open, tapping a row closes it and does nothing else; a second tap then
        // acts, and isPickerShowing tracks which of the two happens.
        if ("完成".equals(toolbar.getrightTitle())) {                       //保证在编辑状态下点击才可以编辑
            switch (v.getId()) {
                case R.id.attence_sign_in_time:
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        // Mode 1 is passed straight to TimePopupHelper.startPopou; the chosen time
                        // is written back into the tapped row by the callback set up in
                        // initPickHelper.
                        initPickHelper(signInTime, 1, v);   //打卡时间使用时分弹出时间选择框
                        isPickerShowing = true;
                    }
                    break;
                case R.id.attence_sign_out_time:
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        initPickHelper(signOutTime, 1, v);
                        isPickerShowing = true;
                    }
                    break;
                case R.id.attence_work_time:
                    if (isPickerShowing) {
                        dismissPickers();
                    } else {
                        // The current description is turned back into WorkDays objects so the
                        // selection screen can open with today's choices marked; the answer
                        // arrives later in onGetWorkDays.
                        List<WorkDays> workDays = AttenceStringUtil.transString2List(workTimeItem.getItemDescriptionText());
                        Intent intent = new Intent(this, SelectWorkDaysActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("workDays", (Serializable) workDays);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // This branch opens a screen, not a popup, so the flag is cleared in both
                    // cases.
                    isPickerShowing = false;
                    break;
                case R.id.attence_department:
                    if (isPickerShowing) {
                        dismissPickers();
                    } else {
                        Bundle bundle = new Bundle();
                        // The current selection is passed so the chooser can preselect it; the
                        // rule id is empty when creating because attenceItem does not exist yet.
                        bundle.putString("deptIds", deptId);
                        if (isCreateMode) {
                            bundle.putString("ruleIds", "");
                        } else {
                            bundle.putString("ruleIds", attenceItem.getId());
                        }
                        showForResult(this, DepartmentChooseActivity.class, bundle,
                                DEPARTMENT_REQUEST_CODE, false);
                    }
                    isPickerShowing = false;
                    break;
                case R.id.attence_company_address:
                    if (isPickerShowing) {
                        dismissPickers();
                    } else {
                        Bundle bundle = new Bundle();
                        // The current point and address seed the location screen, which answers
                        // through getAddress.
                        bundle.putParcelable("lat", companyLatLng);
                        bundle.putString("add", companyAddress);
                        startNewActivity(this, LocationActivity.class, bundle, false);
                    }
                    isPickerShowing = false;
                    break;
                case R.id.attence_allow_place:
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        initSinglePickHelper(allowPlaceOptions, v);
                        isPickerShowing = true;
                    }
                    break;
                case R.id.attence_sign_in_tip:
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        // The reminder toggles only when the callback passes an indicator image;
                        // turning it off hides the reminder-time row, so validateInput then skips
                        // that row.
                        if (imageView != null) {
                            if (signInAlert) {
                                signInAlert = false;
                                signInTipItem.setItemIndicatorImageResource(R.drawable.message_off);
                                signInTipTimeItem.setVisibility(View.GONE);
                            } else {
                                signInAlert = true;
                                signInTipItem.setItemIndicatorImageResource(R.drawable.message_on);
                                signInTipTimeItem.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case R.id.attence_sign_in_tip_time:
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        initSinglePickHelper(signInTipOptions, v);
                        isPickerShowing = true;
                    }
                    break;
                case R.id.attence_sign_out_tip:                          //下班提醒
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        if (imageView != null) {
                            if (signOutAlert) {
                                signOutAlert = false;
                                signOutTipItem.setItemIndicatorImageResource(R.drawable.message_off);
                                signOutTipTimeItem.setVisibility(View.GONE);
                            } else {
                                signOutAlert = true;
                                signOutTipItem.setItemIndicatorImageResource(R.drawable.message_on);
                                signOutTipTimeItem.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case R.id.attence_sign_out_tip_time:
                    if (isPickerShowing) {
                        dismissPickers();
                        isPickerShowing = false;
                    } else {
                        // The sign-out reminder time reuses the sign-in minute options, so both
                        // reminder rows offer 5, 10 and 15 minutes.
                        initSinglePickHelper(signInTipOptions, v);
                        isPickerShowing = true;
                    }
                    break;
                default:
            }
        }
    }

    /**
     * 关闭所有 选择控件对话框【时间、日期、单选】
     */
    private void dismissPickers() {
        // The time helper is created lazily in initPickHelper and may not exist yet; the options
        // popup always exists from bindViews.
        if (timePopupHelper != null) {
            timePopupHelper.close();
        }
        optionsPopup.dismiss();
    }

    /**
     * 构造规则属性类
     * @return AttenceAttr
     */
    private AttenceAttr buildAttenceAttr() {
        // Most values are read from the rows' display text, so times go out as "HH:mm" strings and
        // reminder times as shown, e.g. "15分钟".
        AttenceAttr attenceAttr = new AttenceAttr();
        attenceAttr.setCompanyAddress(companyAddress);
        attenceAttr.setDeptId(deptId);
        attenceAttr.setInAlertTime(signInTipTimeItem.getItemDescriptionText());
        attenceAttr.setInTime(signInTimeItem.getItemDescriptionText());
        attenceAttr.setCover(isCover);
        attenceAttr.setInAlert(signInAlert);
        attenceAttr.setOutAlert(signOutAlert);
        attenceAttr.setOutAlertTime(signOutTipTimeItem.getItemDescriptionText());
        attenceAttr.setOutTime(signOutTimeItem.getItemDescriptionText());
        // companyLatLng must be set before this runs; it comes from the intent when creating and
        // from the loaded rule or getAddress when editing.
        attenceAttr.setPositionLat(String.valueOf(companyLatLng.latitude));
        attenceAttr.setPositionLon(String.valueOf(companyLatLng.longitude));
        // The unit is stripped so only the number is sent, e.g. "500米" becomes "500".
        attenceAttr.setPositionOffset(allowPlaceItem.getItemDescriptionText().replace("米", ""));
        attenceAttr.setWeekCycle(weekCycle);
        attenceAttr.setLastRuleid(lastRuleId);
        attenceAttr.setIsEdit(isEdit);
        attenceAttr.setSlaveDeptId(slaveDeptId);
        return attenceAttr;
    }

    /**
     * 验证输入数据是否完整
     * @return boolean true/false标记是否可以
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, so only one toast is shown;
        // blank time rows fail without a toast.
        boolean flag = true;
        if (StringUtil.isBlank(signInTimeItem.getItemDescriptionText())
                || StringUtil.isBlank(signOutTimeItem.getItemDescriptionText())) {
            flag = false;
        } else if (StringUtil.isBlank(workTimeItem.getItemDescriptionText())) {
            flag = false;
            ToastHelper.show("考勤周期设置");
        } else if (StringUtil.isBlank(departmentItem.getItemDescriptionText())) {
            flag = false;
            ToastHelper.show("考勤部门未设置");
        } else if (StringUtil.isBlank(companyAddressItem.getItemDescriptionText())) {
            flag = false;
            ToastHelper.show("公司地址未设置");
        } else if (StringUtil.isBlank(allowPlaceItem.getItemDescriptionText())) {
            flag = false;
            ToastHelper.show("允许打卡偏差未设置");
        } else if (signInAlert && StringUtil.isBlank(signInTipTimeItem.getItemDescriptionText())) {
            flag = false;
            ToastHelper.show("上班提醒未设置");
        } else if (signOutAlert && StringUtil.isBlank(signOutTipTimeItem.getItemDescriptionText())) {
            flag = false;
            ToastHelper.show("下班提醒未设置");
        }
        return flag;
    }

    /**
     * 呼出选择时间弹出框
     * @param date：类型Date
     * @param mode：弹出类型
     * @param v:事件布局
     */
    public void initPickHelper(Date date, int mode, final View v) {
        // A new helper is built whenever none is showing, so each open gets a fresh popup seeded
        // with the given date; if one is already showing, this call closes it instead.
        if (timePopupHelper == null
                || (timePopupHelper != null && !timePopupHelper.isShow())) {
            // The helper is always anchored to the sign-in row, even when opened for sign-out; the
            // result is still written to v in callBackForData.
            timePopupHelper = new TimePopupHelper(AttenceEditActivity.this, signInTimeItem,
                    date, TimePopupWindow.Type.HOURS_MINS);
            timePopupHelper.setmInterface(new TimePopupHelper.helperInterface() {

                @Override
                public void callBackForData(int types, Date date, boolean flag, String str) {
                    ((SettingItemLayout) v).setItemDescriptionText(formatTime(date));
                    // Both the pick and the cancel callbacks clear the flag, so the next row tap
                    // opens a picker instead of only closing one.
                    isPickerShowing = false;
                }

                @Override
                public void cancel(int types) {
                    isPickerShowing = false;
                }
            });
            timePopupHelper.mSetOutsideTouchable();
            timePopupHelper.startPopou(mode);
        } else if (timePopupHelper.isShow()) {
            timePopupHelper.close();
        }
    }

    /**
     * 格式化时间【HH:mm】
     * @param date
     * @return 字符串【HH:mm】
     */
    private String formatTime(Date date) {
        // Two-digit 24-hour output, e.g. 9:05 in the morning becomes "09:05" and 6 pm becomes
        // "18:00".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    /**
     * 设置单项选择监听
     * @param optionsPopup
     * @param v
     */
    private void bindOptionsListener(final SingleOptionsPopupWindow optionsPopup,
                                     final ArrayList<String> options, final View v) {
        // The listener is replaced on every open, so a selection is always written into the row
        // that opened the popup most recently; option1 indexes into that row's own list.
        optionsPopup
                .setOnoptionsSelectListener(new SingleOptionsPopupWindow.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        ((SettingItemLayout) v).setItemDescriptionText(options.get(option1));
                        isPickerShowing = false;
                    }
                });
    }

    /**
     * 呼出单项选择框
     * @param v
     */
    public void initSinglePickHelper(ArrayList<String> options, View v) {
        // Calling this while the popup is up just closes it, matching the toggle behaviour in
        // onListener.
        if (optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        } else {
            optionsPopup.setPicker(options);
            // An empty row starts on the first option; otherwise the current text is mapped back
            // to its index, e.g. "500米" gives 1.
            if ("".equals(((SettingItemLayout) v).getItemDescriptionText())) {       //默认选择第一个选项
                optionsPopup.setSelectOptions(0);
            } else {
                int selectIndex = getOptionIndex((SettingItemLayout) v);
                optionsPopup.setSelectOptions(selectIndex);
            }
            optionsPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);                    //设置位置
            bindOptionsListener(optionsPopup, options, v);
        }
    }

    /**
     * One switch serves both option lists because their entries sit at the same positions; text
     * matching neither list falls back to index 0.
     */
    int getOptionIndex(SettingItemLayout v) {                       //由选择控件条目文字取位置索引
        int selectIndex = 0;
        switch (v.getItemDescriptionText()) {
            case "5分钟":
            case "300米":
                selectIndex = 0;
                break;
            case "10分钟":
            case "500米":
                selectIndex = 1;
                break;
            case "15分钟":
            case "1000米":
                selectIndex = 2;
                break;
            default:
        }
        return selectIndex;
    }

    @Override
    public void onGetWorkDays(String workDays, String weekCycle) {
        // The readable day list is shown in the row, while the separate weekCycle value is what
        // buildAttenceAttr sends.
        workTimeItem.setItemDescriptionTextMaxLength(workDays, 11);
        this.weekCycle = weekCycle;
    }

    @Override
    public void getAddress(String address, LatLng latLng) {              //地址选择回调
        companyAddress = address;
        // Only the displayed text is shortened: a 12-character address shows its first 9
        // characters plus "...", while one of exactly 10 characters is shown whole. The full
        // address stays in companyAddress for saving.
        if (address.length() > 10) {
            String shortAddress = address.substring(0, 9) + "...";
            companyAddressItem.setItemDescriptionText(shortAddress);
        } else {
            companyAddressItem.setItemDescriptionText(address);
        }
        companyLatLng = latLng;
    }

    @Override
    public boolean onLeftImageListener() {
        // The left image is shown only in edit mode's read-only state, where leaving needs no
        // confirmation.
        finish();
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        // Cancel in edit mode restores the view from attenceItem. companyAddress, companyLatLng and
        // weekCycle are also reset from attenceItem.
        if (isCreateMode) {
            finish();
        } else {
            // Undoes the toolbar and delete-row changes made when 编辑 was tapped, putting the
            // screen back into its read-only state.
            toolbar.showLeftImageView();
            toolbar.closeLeftTextView();
            toolbar.setrightTitle("编辑");
            delLayout.setVisibility(View.GONE);
            companyLatLng = new LatLng(Double.valueOf(attenceItem.getPosition_lat()), Double.valueOf(attenceItem.getPosition_lon()));
            companyAddress = attenceItem.getCompany_address();
            weekCycle = attenceItem.getWeek_day();
            showAttenceItem();
            isEditing = false;
        }
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        // New rules are saved straight away with no conflict check, so isCover keeps its default
        // of false.
        if (isCreateMode) {
            if (validateInput()) {
                saveRule(buildAttenceAttr());
            }
        } else {
            String title = toolbar.getrightTitle();
            // The right title doubles as the mode flag: 编辑 enters editing and shows the delete
            // row, while 完成 starts the save path.
            if ("编辑".equals(title)) {
                toolbar.closeLeftImageView();
                toolbar.setLeftTitle("取消");
                toolbar.setrightTitle("完成");
                delLayout.setVisibility(View.VISIBLE);
                isEditing = true;
            } else if ("完成".equals(title)) {
                if (validateInput()) {
                    // isEdit is set before the asynchronous check so that whichever save follows
                    // carries "1".
                    isEdit = "1";
                    checkEmployeesOtherRule(deptId, slaveDeptId);
                }

            }
        }

        return false;
    }

    @Override
    public boolean onRightImageListener() {
        //不需要图片按钮
        return false;
    }

    /**
     * 显示删除考勤组对话框
     */
    private void showDeleteDialog() {
        // Reachable only from the delete row, which is visible only while editing an existing
        // rule, so attenceItem is loaded when confirm is tapped.
        final ConfirmDialog dialog = new ConfirmDialog(this, "是否确定删除此签到规则", "", "确定",
                "取消", "");
        dialog.show();
        dialog.setClicklistener(new ConfirmDialog.ClickListener() {

            @Override
            public void doCancel() {
                dialog.dismiss();
            }

            @Override
            public void doConfirm(String data) {
                delRule(attenceItem.getId());
                dialog.dismiss();
            }
        });
    }

    /**
     * 得到部门id
     * @return 用逗号分隔每个部门id
     */
    private String getDeptIdsString() {
        // Joins the loaded rule's department ids with commas and drops the final comma, e.g. ids 3
        // and 7 give "3,7"; an empty list gives "".
        List<AttenceItemModel.DeptIdBean> deptIds = attenceItem.getDept_id();
        String str = "";
        if (deptIds.size() == 0) {
            str = "";
        } else {
            int count = deptIds.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                sb.append(attenceItem.getDept_id().get(i).getDept_id() + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            str = sb.toString();
        }
        return str;
    }

    /**
     * 得到部门名称
     * @return 用逗号分隔每个部门名称
     */
    private String getDeptNamesString() {
        // Same joining as getDeptIdsString but with department names, e.g. "Sales,Support".
        List<AttenceItemModel.DeptIdBean> deptIds = attenceItem.getDept_id();
        String str = "";
        if (deptIds.size() == 0) {
            str = "";
        } else {
            int count = deptIds.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                sb.append(attenceItem.getDept_id().get(i).getDepartment() + ",");

            }
            sb.deleteCharAt(sb.length() - 1);
            str = sb.toString();
        }
        return str;
    }


    /**
     * Expects companyAddress to be set first, as getData and onLeftTextListener both do; the
     * address is shortened for display with the same 10/9-character rule as getAddress.
     */
    void showAttenceItem() {                               //显示考勤请求回来的数据
        signInTimeItem.setItemDescriptionText(attenceItem.getSign_in_time());
        signOutTimeItem.setItemDescriptionText(attenceItem.getSign_out_time());
        workTimeItem.setItemDescriptionText(AttenceStringUtil.getWorkDaysStringByString(attenceItem.getWeek_day()));
        if (companyAddress.length() > 10) {
            String address = companyAddress.substring(0, 9) + "...";
            companyAddressItem.setItemDescriptionText(address);
        } else {
            companyAddressItem.setItemDescriptionText(companyAddress);
        }
        // The unit is appended so the text matches an entry of allowPlaceOptions and
        // getOptionIndex can preselect it.
        allowPlaceItem.setItemDescriptionText(attenceItem.getPosition_offset() + "米");
        // "0" means the reminder is off; any other value turns it on and shows the reminder-time
        // row.
        if ("0".equals(attenceItem.getIs_sign_in_alert())) {                     //上班提醒
            signInTipItem.setItemIndicatorImageResource(R.drawable.message_off);
            signInAlert = false;
            signInTipTimeItem.setVisibility(View.GONE);
        } else {
            signInTipItem.setItemIndicatorImageResource(R.drawable.message_on);
            signInAlert = true;
            signInTipTimeItem.setVisibility(View.VISIBLE);
        }

        if ("0".equals(attenceItem.getIs_sign_out_alert())) {                   //下班提醒
            signOutTipItem.setItemIndicatorImageResource(R.drawable.message_off);
            signOutAlert = false;
            signOutTipTimeItem.setVisibility(View.GONE);
        } else {
            signOutTipItem.setItemIndicatorImageResource(R.drawable.message_on);
            signOutAlert = true;
            signOutTipTimeItem.setVisibility(View.VISIBLE);
        }

        signInTipTimeItem.setItemDescriptionText(AttenceStringUtil.second2Minute(attenceItem.getSign_in_alert_time()));
        signOutTipTimeItem.setItemDescriptionText(AttenceStringUtil.second2Minute(attenceItem.getSign_out_alert_time()));
        departmentItem.setItemDescriptionText(AttenceStringUtil.StringShort(getDeptNamesString()));
        // The department fields are refilled from the loaded rule so that a save without opening
        // the chooser still sends the current departments.
        deptId = getDeptIdsString();
        deptName = getDeptNamesString();
        ruleId = attenceItem.getId();
        slaveDeptId = attenceItem.getSlave_dept_id();
    }


    public void getData(String ruleId) {
        User user = DataManager.getInstance(AttenceEditActivity.this).getUser();                   //取得user数据对象
        // The rule is fetched with the current user's visit id; only a "200" response fills
        // attenceItem, so other responses leave the screen empty.
        AttenceRuleApi.getIns().getRuleData(ruleId, user.getVisit_id(), new RequestCallback<String>() {              //请求数据类

            @Override
            public boolean fail(String tag, String body) {
                DialogUtil.closeWaittingDialog();
                return false;
            }

            @Override
            public void successful(String tag, String body) {
                LogFileUtil.w("signRule", body);
                if (StringUtil.isBlank(body)) {
                    ToastHelper.show(getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.getString("code").equals("200")) {
                            JSONObject data = json.optJSONObject("data");
                            Gson gson = new Gson();
                            attenceItem = gson.fromJson(data.toString(), new TypeToken<AttenceItemModel>() {
                            }.getType());                                                      //调用gson把json转化为AttenceItemModel对象并赋值，
                            // Recorded as the last rule id so the later save refers to this rule.
                            lastRuleId = attenceItem.getId();
                            // Location, address and work days are copied into fields before
                            // showAttenceItem, which reads companyAddress for display.
                            companyLatLng = new LatLng(Double.valueOf(attenceItem.getPosition_lat()), Double.valueOf(attenceItem.getPosition_lon()));   //赋值经纬度和详细地址
                            companyAddress = attenceItem.getCompany_address();
                            weekCycle = attenceItem.getWeek_day();
                            showAttenceItem();
                        } else if (json.getString("code").equals("400")) {
                            ToastHelper.show("参数错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }

    // 删除请求
    public void delRule(String id) {
        User user = DataManager.getInstance(AttenceEditActivity.this).getUser();                   //取得user数据对象
        // The delete sends both the user id and the visit id; "205" means the rule was deleted and
        // closes the screen, and each other listed code only shows a toast.
        AttenceRuleApi.getIns().delRule(id, user.getUser_id(), user.getVisit_id(), new RequestCallback<String>() {

            @Override
            public boolean fail(String tag, String body) {
                return false;
            }

            @Override
            public void successful(String tag, String body) {
                LogFileUtil.w("signRule", body);
                if (StringUtil.isBlank(body)) {
                    ToastHelper.show(getResources().getString(R.string.http_error_text));
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.getString("code").equals("205")) {
                            ToastHelper.show("删除成功");
                            finish();
                        } else if (json.getString("code").equals("403")) {
                            ToastHelper.show("不能删除");
                        } else if (json.getString("code").equals("400")) {
                            ToastHelper.show("参数错误");
                        } else if (json.getString("code").equals("500")) {
                            ToastHelper.show("服务器出错,请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }

    // 保存规则请求
    private void saveRule(AttenceAttr attenceAttr) {
        // The waiting dialog is closed on every exit below: request failure, empty body, after the
        // code checks, and on a JSON error.
        DialogUtil.showWaittingDialog(this);
        User user = DataManager.getInstance(this).getUser();                   //取得user数据对象
        AttenceRuleApi.getIns().setSignRule(attenceAttr.getCompanyAddress(), attenceAttr.getDeptId(),
                attenceAttr.getInAlertTime(), attenceAttr.getInTime(),
                attenceAttr.isCover(), attenceAttr.isInAlert(),
                attenceAttr.isOutAlert(), attenceAttr.getOutAlertTime(),
                attenceAttr.getOutTime(), attenceAttr.getPositionLat(),
                attenceAttr.getPositionLon(), attenceAttr.getPositionOffset(),
                user.getUser_id(), user.getVisit_id(), attenceAttr.getWeekCycle(),
                attenceAttr.getIsEdit(), attenceAttr.getLastRuleid(), attenceAttr.getSlaveDeptId(), new RequestCallback<String>() {                // 请求数据类
                    @Override
                    public boolean fail(String tag, String body) {
                        DialogUtil.closeWaittingDialog();
                        return false;
                    }

                    @Override
                    public void successful(String tag, String body) {
                        LogFileUtil.w("signRule", body);
                        if (StringUtil.isBlank(body)) {
                            ToastHelper.show(getResources().getString(R.string.http_error_text));
                            DialogUtil.closeWaittingDialog();
                        } else {
                            try {
                                JSONObject json = new JSONObject(body);
                                // "201" means saved; the toolbar is reset to the read-only state
                                // and the screen then closes in both create and edit modes.
                                if (json.getString("code").equals("201")) {
                                    toolbar.closeLeftTextView();
                                    toolbar.showLeftImageView();
                                    toolbar.setrightTitle("编辑");
                                    delLayout.setVisibility(View.GONE);
                                    isEditing = false;
                                    if (isCreateMode) {
                                        ToastHelper.show("创建成功");
                                        finish();
                                    } else {
                                        ToastHelper.show("修改成功");
                                        finish();
                                    }
                                } else if (json.getString("code").equals("403")) {
                                    ToastHelper.show(json.getString("message"));
                                } else if (json.getString("code").equals("00")) {
                                    ToastHelper.show("可能存在重复部门");
                                } else if (json.getString("code").equals("500")) {
                                    ToastHelper.show("服务器处理错误");
                                }
                                DialogUtil.closeWaittingDialog();
                            } catch (JSONException e) {
                                DialogUtil.closeWaittingDialog();
                                e.printStackTrace();
                            }
                        }
                    }
                }, String.class
        );
    }

    private void checkEmployeesOtherRule(String deptId, String slave_dept_ids) {
        User user = DataManager.getInstance(this).getUser();                   //取得user数据对象
        // Asks whether employees of the chosen departments already belong to another rule,
        // excluding ruleId; a clash leads to the confirmation dialog, and no clash saves at once.
        AttenceRuleApi.getIns().judgeEmployeesHaveOtherRule(user.getVisit_id(), deptId, slave_dept_ids, ruleId, new RequestCallback<String>() {
            @Override
            public boolean fail(String tag, String body) {
                return false;
            }

            @Override
            public void successful(String tag, String body) {
                LogFileUtil.w("signRule", body);
                if (StringUtil.isBlank(body)) {
                    ToastHelper.show(getResources().getString(R.string.http_error_text));

                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.getString("code").equals("200")) {
                            JSONObject data = json.optJSONObject("data");
                            // "repeat" true means some employees already have another rule;
                            // "user_count" is only shown to the user in the dialog text.
                            if (data.optBoolean("repeat")) {
                                String user_count = data.optString("user_count");
                                showRepeatDeptDialog(user_count);
                            } else {
                                saveRule(buildAttenceAttr());
                            }
                        } else {
                            ToastHelper.show(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }

    /**
     * 提醒部门冲突
     * @param count：冲突人数
     */
    private void showRepeatDeptDialog(String count) {
        // Both answers save the rule and differ only in isCover; e.g. a count of "3" reads
        // "有3人已在其它考勤组,是否将他们移到此考勤组".
        final ConfirmDialog dialog = new ConfirmDialog(this, "有" + count + "人已在其它考勤组,是否将他们移到此考勤组", "", "是",
                "否", "");
        dialog.show();
        dialog.setClicklistener(new ConfirmDialog.ClickListener() {

            @Override
            public void doCancel() {
                isCover = false;
                saveRule(buildAttenceAttr());
                dialog.dismiss();
            }

            @Override
            public void doConfirm(String data) {
                isCover = true;
                saveRule(buildAttenceAttr());
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   //各个页面回传参数
        // Only the department chooser uses startActivityForResult here; its result is a serialized
        // list of DepartMentChooseModel under "result".
        if (requestCode == DEPARTMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) { //更新部门布局
            if (data.getExtras() != null) {
                Bundle b = data.getExtras();
                List<DepartMentChooseModel> list = (ArrayList<DepartMentChooseModel>) b.getSerializable("result");
                // Only checked entries end up in the joined strings; an empty list clears the
                // department id and name.
                if (list.size() != 0) {
                    deptId = joinDeptIds(list);
                    deptName = joinDeptNames(list);
                    slaveDeptId = joinSlaveDeptIds(list);
                    departmentItem.setItemDescriptionText(AttenceStringUtil.StringShort(deptName));
                } else {
                    deptId = "";
                    deptName = "";
                    departmentItem.setItemDescriptionText1("");
                }
            }
        }
    }

    /**
     * Entries with a blank slave id are skipped, and the final comma is removed only when
     * something was appended, so no match gives "".
     */
    private String joinSlaveDeptIds(List<DepartMentChooseModel> list) {
        StringBuilder sb = new StringBuilder();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).isChecked()) {
                if (!StringUtil.isBlank(list.get(i).getSlaveDeptId())) {
                    sb.append(list.get(i).getSlaveDeptId() + ",");
                }
            }
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Collects the ids of checked entries, e.g. checked 3 and 7 give "3,7"; removing the final
     * comma assumes at least one entry is checked.
     */
    private String joinDeptIds(List<DepartMentChooseModel> list) {                   //得到用逗号分隔的部门id
        StringBuilder sb = new StringBuilder();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).isChecked()) {
                sb.append(list.get(i).getDeptId() + ",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Same as joinDeptIds but with names; the result is shortened for the department row by
     * AttenceStringUtil.StringShort.
     */
    private String joinDeptNames(List<DepartMentChooseModel> list) {                   //得到用逗号分隔的部门名称
        StringBuilder sb = new StringBuilder();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).isChecked()) {
                sb.append(list.get(i).getDepartment() + ",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //判断返回退出键
        // Clears the edit marker before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isEdit = "0";
        }
        return super.onKeyDown(keyCode, event);
    }
}
