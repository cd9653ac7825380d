/*
 * Runs the attendance page, where the user signs in or out against a work rule fetched through
 * NewAttencePresent, whose results come back through the INewAttenceUI callbacks in this class.
 * loadData starts the rule request. The replies then set the clock, the rule and the status st,
 * and fill the record list. The GaoDe location callback stores the current position in
 * mapLocResult once location permission is granted in onStart. getRuleDetail, or its one-second
 * retry runnable, compares that position with the rule's offset to choose field mode. The status,
 * field mode and canSign together decide what the sign button shows and what tapping it does.
 */
package com.qualerix.hrm.library.attence.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.AttenceInfoActivity;
import com.qualerix.hrm.library.activity.FieldPersonnelActivity;
import com.qualerix.hrm.library.attence.bean.MapLocResult;
import com.qualerix.hrm.library.attence.bean.Records;
import com.qualerix.hrm.library.attence.bean.Rules;
import com.qualerix.hrm.library.attence.dialog.AttenceSigninDialog;
import com.qualerix.hrm.library.attence.loc.GaoDeLocation;
import com.qualerix.hrm.library.attence.loc.IGaoDeLocation;
import com.qualerix.hrm.library.attence.present.INewAttencePresent;
import com.qualerix.hrm.library.attence.present.NewAttencePresent;
import com.qualerix.hrm.library.attence.view.AttenceSignRecordView;
import com.amap.api.location.AMapLocation;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DataUpdateManager;
import unnamed.DateFormatUtils;
import unnamed.NumberFormatUtils;
import unnamed.StringUtil;

public class NewAttenceActivity extends BaseActivity implements DataUpdateManager.DataUpdateWatcher,View.OnClickListener,INewAttenceUI, AttenceSigninDialog.ClickListenerInterface, GaoDeLocation.OnLocationListening, BaseActivity.PermissionListener, ToolbarListener {

    private TextView attence_date_tv;
    private TextView attence_time_tv;
    private TextView attence_place_tv;
    private TextView attence_attence_tv;
    /**
     * Clock shown on screen, in epoch milliseconds; seeded from server time and advanced 1000 per
     * timer tick.
     */
    private long mCurrentTime = 0;
    private  Button attence_btn;
    /**
     * Sign status from the presenter. -1 means none has arrived yet, 20 ends the day, an odd value
     * means a sign-in is due, and any other value means a sign-out.
     */
    private int st= -1;
    /**
     * Last location fix; a longitude or latitude below 1 is treated as having no fix yet.
     */
    MapLocResult mapLocResult=new MapLocResult();
    private AttenceSigninDialog attenceSigninDialog;
    LinearLayout bottomLayout;
    /**
     * Set only by the permission callbacks; without it the sign button shows a toast instead of
     * the dialog.
     */
    private boolean canSign=false;
    /**
     * Kept so it can be passed as a string extra to the field-personnel screen.
     */
    private long serverTime=0;
    //持有一个规则对象
    Rules.DataBean.RuleDetailBean serverDetailRule;
    User user;

    INewAttencePresent iNewAttencePresent;
    IGaoDeLocation iGaoDeLocation;

    /**
     * Replaced on each server-time reply, so only one timer advances mCurrentTime.
     */
    Timer timer;

    private LinearLayout isshowkaoqing;

    /**
     * Created on the UI thread, so the retry runnable posted here touches views on that thread.
     */
    private Handler handler = new Handler();
    long distence=0;
    private boolean isFieldMode=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attence);
        // Paired with removeDataUpdateWatcher in onDestroy, so a finished page stops receiving
        // reloads.
        DataUpdateManager.getIns().addDataUpdateWatcher(this);
        init();
        initbar();
        user= DataManager.getInstance(BaseApplication.getContext()).getUser();
        // loadData dereferences user, so without a stored user the page shows no rule or status.
        if(user!=null){
            loadData();
        }
    }
    void init(){
        initbar();
        initView();
        initListener();
    }
    void initbar(){
        CommonToolBars toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("考勤");
        toolBar.showLeftImageView();
    }
    void initView(){
        isshowkaoqing =findViewById(R.id.isshowkaoqing);
        attence_date_tv=findViewById(R.id.attence_date_tv);
        attence_time_tv=findViewById(R.id.attence_time_tv);
        attence_place_tv=findViewById(R.id.attence_place_tv);
        attence_attence_tv=findViewById(R.id.attence_attence_tv);

        bottomLayout =findViewById(R.id.bottom_layout);
        attence_btn=findViewById(R.id.attence_btn);
        attence_btn.setOnClickListener(this);
        // The dialog must exist before initListener attaches this class as its click listener,
        // which is why initView runs first.
        creatDialog("");
        iNewAttencePresent=new NewAttencePresent(this);
    }
    void initGaoDeMap(){
        iGaoDeLocation=new GaoDeLocation();
        iGaoDeLocation.initLocationClient(this);
        iGaoDeLocation.startLocationClient();
    }
    void initListener(){
        attence_attence_tv.setOnClickListener(this);
        attenceSigninDialog.setClicklistener(this);
        // Static registration; onDestroy clears it and permissionGranted registers this page
        // again.
        GaoDeLocation.setOnLocationListening(this);
    }
    @Override
    public boolean onLeftImageListener() {
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on every start; the result arrives in permissionGranted or permissionDenied, which
        // set canSign and (re)start location.
        setPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}, this);
    }


    public void showRulesTip(){
        isshowkaoqing.setVisibility(View.VISIBLE);
    }

    public void hideRulesTip(){
        isshowkaoqing.setVisibility(View.GONE);
    }

    /**
     * Any value other than 0 or 1 leaves the tip's visibility unchanged.
     */
    public  void judgeHavaRules(int haveRules){
        if(haveRules==0){
            showRulesTip();
        }else if(haveRules==1){
            hideRulesTip();
        }
        }


    //通过每次接口的调用更新时间
    public void getServerTimeAndWork(Long time) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        mCurrentTime = time;
        updateTimeUI();
        TimerTask task = getTimerTask();
        timer.schedule(task, 1000, 1000);
    }

    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. Both the increment and the view update
                // are moved to the UI thread, so mCurrentTime is changed on one thread only.
                NewAttenceActivity.this.runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {

                        mCurrentTime =  mCurrentTime + 1000;
                        updateTimeUI();

                    }
                });
            }
        };
    }

    private void updateTimeUI() {
        String time =DateFormatUtils.dateFormatHHmmss(new Date(mCurrentTime));
        attence_time_tv.setText(NumberFormatUtils.getSizeSpannable(time,12));
        // Formats with the default locale; EEE adds the weekday after the date.
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy年MM月dd日 EEE");
        String date =simpleDateFormat.format(new Date(mCurrentTime));
        attence_date_tv.setText(date);

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.attence_attence_tv){
            // Field mode takes priority: it opens the field-personnel screen, but only once a rule
            // has arrived. Otherwise the sign dialog needs location permission.
            if (isFieldMode){
                if (serverDetailRule!=null){
                    Intent intent=new Intent();
                    intent.setClass(this, FieldPersonnelActivity.class);
                    intent.putExtra("servertime",serverTime+"");
                    intent.putExtra("id",serverDetailRule.getId()+"");
                    startActivity(intent);
                }
            }else if (canSign){
                // The dialog kind comes from the stored status st, not from the button label.
                showSignInOrSignOut(getSignType(st));
            }else{
                Toast.makeText(this,"请在应用设置中打开位置信息功能,激活签到签退功能",Toast.LENGTH_LONG).show();
            }

        }else if (v.getId()==R.id.attence_btn){
            Intent intent=new Intent();
            intent.setClass(this, AttenceInfoActivity.class);
            startActivity(intent);
        }

    }

    public void creatDialog(String position) {
        attenceSigninDialog = new AttenceSigninDialog(this, position,"确定","取消");
    }
    /**
     * 0 shows the sign-out dialog; any other value shows the sign-in dialog.
     */
    public void showSignInOrSignOut(int signType){
         if (signType==0){
             attenceSigninDialog.setDialogTitle("确定要下班签退吗?");
           attenceSigninDialog.showoff();
         }
         else{
             attenceSigninDialog.setDialogTitle("确定要上班签到吗");
             attenceSigninDialog.showWork();

         }
    }
    /**
     * Worked values: st 1 or 3 gives 1 (sign in), and st 2 gives 0 (sign out). st -1 gives 0 as
     * well, because -1 % 2 is -1 in Java.
     */
    public int getSignType(int st){
        //如果是1则未上班签到状态
        if (st % 2 != 1) {
             return 0;
        }else{
            return 1;
        }

    }
    @Override
    public void doConfirm() {
        // The request carries the current status st and the last stored fix. If the user or rule
        // is missing, nothing is sent and the dialog stays open.
        if (user!=null&&serverDetailRule!=null) {
            iNewAttencePresent.signInOrOut(user.getVisit_id(), user.getUser_id(),serverDetailRule.getId()+"",mapLocResult.getAddress(), mapLocResult.getLongitude()+"", mapLocResult.getLatitude()+"", st+"", "APP");
           attenceSigninDialog.dismiss();

        }
    }

    @Override
    public void doCancel() {
        attenceSigninDialog.dismiss();

    }

    @Override
    public void exceptionError() {
        Toast.makeText(this,"网络异常,请检查网络",Toast.LENGTH_LONG).show();
    }

    @Override
    public void noRuleWork() {
        // Shows the disabled button and the no-rule tip, and clears any record list.
        textViewNoRuleState();
        judgeHavaRules(0);
        bottomLayout.removeAllViews();

    }

    @Override
    public void havaRuleWork(){
        judgeHavaRules(1);
        if (user!=null){
            iNewAttencePresent.getAttenceHistory(user.getVisit_id(),user.getUser_id(), "APP");
        }

    }

    @Override
    public void signInOrOut(int st) {
        this.st=st;

        if (st==20){
            overTodayRule();
        }else if (getSignType(st)==1){
            workState();

        }else{
            outOfWorkState();
        }

    }

    @Override
    public void getServerTime(long serverTime) {
        // The value is kept both for the field-personnel screen and as the clock's starting point.
        this.serverTime=serverTime;
        getServerTimeAndWork(serverTime);
    }



    @Override
    public void getRuleDetail(Rules.DataBean.RuleDetailBean ruleDetail) {

        // Stored before the fix check, because the retry runnable reads this field rather than the
        // argument.
        this.serverDetailRule =ruleDetail;
        // No fix yet: the distance check is handed to the runnable, which retries every second.
        // The button keeps its previous state until then.
        if (mapLocResult.getLongitude()<1||mapLocResult.getLatitude()<1){
            handler.postDelayed(runnable, 1000);//每1s执行一次runnable.
            return;
        }
        // The rule's coordinates are strings parsed with Double.valueOf; unlike the runnable, this
        // path has no catch around the parse.
        distence= StringUtil.getDistance(Double.valueOf(ruleDetail.getLongitude()),Double.valueOf(ruleDetail.getLatitude()),mapLocResult.getLongitude(),mapLocResult.getLatitude());
        // Beyond the rule's offset the page switches to field mode (isFieldMode). The button state
        // is only applied once st is known, and -1 means no status has arrived yet.
        if(distence> ruleDetail.getOffset()){
            isFieldMode=true;
            attence_attence_tv.setText("外勤\n上班签到");
            attence_place_tv.setText("您不在考勤范围内,请选择外勤打卡");
            if (st!=-1){
                signInOrOut(st);
            }
        }else {
            isFieldMode=false;
            if (st!=-1){
                signInOrOut(st);
            }
        }


    }

    @Override
    public void noRuleRecords() {
        bottomLayout.removeAllViews();
    }

    @Override
    public void havaRuleRecords(List<List<Records.DataBean.RecordsBean>> history) {
        // Replaces any earlier list, so repeated history replies don't stack views.
        bottomLayout.removeAllViews();
        AttenceSignRecordView signRecordView =new AttenceSignRecordView(this);
        signRecordView.setData(history);
        bottomLayout.addView(signRecordView);
    }

    @Override
    public void signSuccessful(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
        // Stops the clock before reloading the rule and status after a successful sign.
        timer.cancel();
        loadData();
    }

    @Override
    public void DataListUpdate(Object object) {
        // Only the "attence" key triggers a reload; other update keys are ignored.
        if(object.equals("attence")){
            loadData();
        }

    }

    @Override
    public void signFail(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();

    }

    public void setTextViewNoClick(){
        attence_attence_tv.setClickable(false);
    }
    public void setTextViewCanClick(){
        attence_attence_tv.setClickable(true);

    }
    /**
     * Grey (enabled-shape) button that can't be tapped, used when no rule applies. The label still
     * follows field mode.
     */
    public void textViewNoRuleState(){
        attence_time_tv.setTextColor(getResources().getColor(R.color.color_ffb231));
        attence_attence_tv.setBackgroundResource(R.drawable.attence_sign_enabled_shape);
        if (isFieldMode){
            attence_attence_tv.setText("外勤\n上班签到");
        }else{
            attence_attence_tv.setText("上班签到");
        }
        setTextViewNoClick();
    }
    /**
     * Sign-in state: orange clock, sign-in shape, tappable.
     */
    public void workState(){
        attence_time_tv.setTextColor(getResources().getColor(R.color.color_ffb231));
        attence_attence_tv.setBackgroundResource(R.drawable.attence_sign_in_shape);
        if (isFieldMode){
            attence_attence_tv.setText("外勤\n上班签到");
        }else{
            attence_attence_tv.setText("上班签到");
        }
        setTextViewCanClick();
    }
    /**
     * Sign-out state: blue clock, sign-out shape, tappable.
     */
    public void outOfWorkState(){
        attence_time_tv.setTextColor(getResources().getColor(R.color.color_829fef));
        attence_attence_tv.setBackgroundResource(R.drawable.attence_sign_out_shape);
        if (isFieldMode) {
            attence_attence_tv.setText("外勤\n下班签退");
        }else {
            attence_attence_tv.setText("下班签退");
        }
       setTextViewCanClick();

    }
    /**
     * Day finished (st 20): sign-out label on the disabled shape and no click.
     */
    public void overTodayRule(){
        attence_time_tv.setTextColor(getResources().getColor(R.color.color_829fef));
        attence_attence_tv.setBackgroundResource(R.drawable.attence_sign_enabled_shape);
        if (isFieldMode) {
            attence_attence_tv.setText("外勤\n下班签退");
        }else {
            attence_attence_tv.setText("下班签退");
        }
        setTextViewNoClick();
    }

    /**
     * Entry point of the presenter chain. It needs a non-null user and is also called after each
     * successful sign and on an "attence" update.
     */
    public void loadData(){

        iNewAttencePresent.getAttenceRule(user.getVisit_id(), user.getUser_id(),"APP");
    }


    @Override
    public void getLocationDataListening(String address, AMapLocation aMapLocation) {
        attence_place_tv.setText(address);
        mapLocResult.setLongitude(aMapLocation.getLongitude());
        mapLocResult.setLatitude(aMapLocation.getLatitude());
        mapLocResult.setAddress(address);
    }

    @Override
    public void getGaoDeLocError(String error) {
        Toast.makeText(this,error,Toast.LENGTH_LONG).show();
        // The stored fix is left as it was, so a failed update doesn't reset a position that was
        // already known.
        attence_place_tv.setText("暂无定位");
    }

    @Override
    public void lackLocPermission(String error) {
        Toast.makeText(this,error,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Stops each asynchronous source (location, static listener, clock, retry runnable, update
        // watcher) so none calls back into a destroyed page.
        super.onDestroy();
        if (iGaoDeLocation != null) {
            iGaoDeLocation.stopLocationClient();
        }
        GaoDeLocation.clearOnLocationListening(this);
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        DataUpdateManager.getIns().removeDataUpdateWatcher(this);

    }

    @Override
    public void permissionGranted() {
        canSign=true;
        // Taken back on every start, so a copy of this screen closed behind it can't clear it.
        GaoDeLocation.setOnLocationListening(this);
        // onStart runs on every return to the page. The old client is stopped before a new one
        // starts, so only one client sends updates.
        if (iGaoDeLocation != null) {
            iGaoDeLocation.stopLocationClient();
        }
        initGaoDeMap();
    }

    @Override
    public void permissionDenied() {
        // The stored fix is kept, but taps now show the permission toast.
        canSign=false;
        attence_place_tv.setText("暂无定位");
        Toast.makeText(this,"请在应用设置中打开位置信息功能",Toast.LENGTH_LONG).show();
    }

    /**
     * Polls every second until a fix exists, then runs the same offset check as getRuleDetail. For
     * example, a distance of 350 with an offset of 300 switches to field mode. It re-posts only
     * while there is no fix.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(mapLocResult.getLongitude()<1||mapLocResult.getLatitude()<1){
                    handler.postDelayed(this, 1000);//每1s执行一次runnable.
                }else{
                    if (serverDetailRule !=null) {
                        distence = StringUtil.getDistance(Double.valueOf(serverDetailRule.getLongitude()), Double.valueOf(serverDetailRule.getLatitude()), mapLocResult.getLongitude(), mapLocResult.getLatitude());
                        if (distence > serverDetailRule.getOffset()) {
                            isFieldMode = true;
                            attence_attence_tv.setText("外勤\n上班签到");
                            attence_place_tv.setText("您不在考勤范围内,请选择外勤打卡");
                            if (st != -1) {
                                signInOrOut(st);
                            }
                        } else {
                            isFieldMode = false;
                            if (st != -1) {
                                signInOrOut(st);
                            }
                        }
                    }
                    // Clears any queued copy so the check runs once per fix.
                    handler.removeCallbacks(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };
}
