/*
 * Lets the user key in up to four digits of a secondary password and checks them through a
 * presenter before opening the salary screen. Key presses from a popup keyboard arrive through the
 * static KeyWordAdapter listener set in onCreate. They fill the children of psdview from left to
 * right, and getPsd joins the filled slots for the check. The presenter answers through showData,
 * NoData or exceptionError, and each of these closes the waiting dialog opened by the confirm tap.
 * Two links open SubPasswordRegisterActivity in register or retrieve mode, and the presenter can
 * show or hide them through showRegisiterOrForgetPsdView.
 */
package com.qualerix.hrm.library.applicatoin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.applicatoin.adapter.KeyWordAdapter;
import com.qualerix.hrm.library.applicatoin.present.ISubPasswordPresent;
import com.qualerix.hrm.library.applicatoin.present.SubPasswordPresent;
import com.qualerix.hrm.library.applicatoin.present.SubPasswordRegisiterPresent;
import com.qualerix.hrm.library.applicatoin.view.KeyBoardPopu;
import com.qualerix.hrm.library.commondata.UserInfo;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.utils.receiver.NetworkChangeReceiver;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.LoadingDialogHelper;
import unnamed.StringUtils;
import unnamed.LoginButtonBinder;
import unnamed.TipDialogUtils;

public class SubPasswordActivity extends BaseActivity implements View.OnClickListener,ISubPasswordUI, KeyWordAdapter.KeyBoardOnItemClickListening,
        SubPasswordRegisiterPresent.FinishActivityListening, ToolbarListener{
    LinearLayout psdview;
    KeyBoardPopu keyBoardPopu;
    TextView psd1;
    TextView psd2;
    TextView psd3;
    TextView psd4;
    LinearLayout psdLin;
    TextView sure;
    TextView setPsd;
    /**
     * Highest slot index that may receive a digit. setOnItemClickListening accepts digits only
     * while the last filled index is below this value, so at most indices 0 to 3 are written.
     */
    public static final int MAXINDEX = 3;
    /**
     * Lowest filled index that a delete can clear. At -1 (nothing entered) a delete has no effect.
     */
    public static final int MININDEX = 0;
    ISubPasswordPresent iSubPasswordPresent;
    User user;
    RelativeLayout relativeLayout;//显示注册或找回密码背景的一块view
    TextView forgetPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aub_password);
        // Makes this activity the static receiver of keyboard presses. onDestroy sets it back to
        // null.
        KeyWordAdapter.setListeneing(this);
        iSubPasswordPresent =  new SubPasswordPresent(this,this);
        user = UserInfo.getInstance(this).getUserFromSP();
        // Without a stored user none of the setup below runs: the toolbar, the views and the click
        // handlers stay unset, and only a log line is written.
        if (user != null) {
            // iSubPasswordPresent was created just above with this activity as its UI, so it can
            // answer through the ISubPasswordUI methods below.
            iSubPasswordPresent.login(user.getVisit_id(),user.getUser_id(),user.getPhone());
            // Static registration, so SubPasswordRegisiterPresent can call finishActivity here to
            // hide the register/retrieve view.
            SubPasswordRegisiterPresent.setFinishActivityListening(this);
            initbar();
            initView();
            initBtn();
        }else {
            Log.i("SubPasswordActivity","user == null");
        }
    }

    /**
     * 初始化头部导航栏
     */
    void initbar() {
        CommonToolBars commonToolBar = this.getCommonToolBar();
        commonToolBar.setmListener(this);
        commonToolBar.setTitle("输入二级密码");
        commonToolBar.showLeftImageView();
    }

    void initView() {
        psd1 = (TextView) findViewById(R.id.psd1);
        psd2 = (TextView) findViewById(R.id.psd2);
        psd3 = (TextView) findViewById(R.id.psd3);
        psd4 = (TextView) findViewById(R.id.psd4);
        psdLin = (LinearLayout) findViewById(R.id.psd_lin);
        sure = (TextView) findViewById(R.id.sure);
        setPsd = (TextView) findViewById(R.id.set_psd);
        psdview = (LinearLayout) findViewById(R.id.psdview);
        forgetPsd = (TextView)findViewById(R.id.forget_psd);
        relativeLayout = (RelativeLayout)findViewById(R.id.regisiter_view);

        sure.setOnClickListener(this);
        setPsd.setOnClickListener(this);
        forgetPsd.setOnClickListener(this);
        psdLin.setOnClickListener(this);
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
    public void onClick(View view) {
        int id = view.getId();
        // Both links open the same register screen and differ only in the MODEL_REQUEST value.
        // That screen uses the value to choose its title and its failure message.
        if (id == R.id.set_psd) {
                Intent intent = new Intent(this,SubPasswordRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SubPasswordRegisterActivity.MODEL_REQUEST, SubPasswordRegisterActivity.MODEL_REGISTER);
                intent.putExtras(bundle);
                startActivity(intent);
        } else if (id == R.id.forget_psd) {
                Intent intent = new Intent(this,SubPasswordRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SubPasswordRegisterActivity.MODEL_REQUEST, SubPasswordRegisterActivity.MODEL_RETRIEVE);
                intent.putExtras(bundle);
                startActivity(intent);
        } else if (id == R.id.sure) {
                // The dialog stays open until the presenter answers through showData, NoData or
                // exceptionError, and each of these closes it.
                LoadingDialogHelper.showWaittingDialog(this);
                // getPsd returns only the filled slots, so fewer than four digits can be sent if
                // confirm is tapped early.
                iSubPasswordPresent.subPasswordCheck(user.getEmp_no(),user.getVisit_id(),getPsd(),user.getUser_id());
        } else if (id == R.id.psd_lin) {
                Log.i("case","1");
                // The popup is built once and reused. Later taps only show it again when it is
                // hidden.
                if (keyBoardPopu == null) {
                    keyBoardPopu = new KeyBoardPopu(this);
                    keyBoardPopu.setOutsideTouchable(true);
                }
                if (!keyBoardPopu.isShowing()){
                    keyBoardPopu.showAtLocation((View) findViewById(R.id.activity_aub_password), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
        }
    }

    @Override
    public void setOnItemClickListening(int value) {
        int index = getIndexForValue();
        // index is computed once, before either check. Example: with '1' and '2' entered, index is
        // 1, so a press of 7 fills child 2. When all four slots are filled, index is 3, which is
        // not below MAXINDEX, so further digits are ignored.
        if (index < MAXINDEX && value >= 0 && value <=9) {
            ((TextView) psdview.getChildAt(index + 1)).setText("" + value);
            Log.i("SubPasswordActivity", "digits: " + getPsd().length());
        }
        // A delete clears the last filled slot. Example: with '1' and '2' entered it clears child
        // 1 and leaves '1'. With nothing entered (index -1) the delete is ignored.
        if ( value == KeyWordAdapter.KEY_DELETE&& index >= MININDEX) {
            ((TextView) psdview.getChildAt(index)).setText("");
            Log.i("SubPasswordActivity", "digits: " + getPsd().length());
        }
    }

    /**
     * 得到最后一个已有文本的控件的下标
     *
     * @return -1表示所有控件都还未获取到文本 ，>=0表示相应下标的控件已经获取文本
     */
    int getIndexForValue() {
        // The scan starts at the first child and stops at the first blank one, so only the
        // unbroken filled run from the start counts. Text made only of whitespace counts as blank.
        // Example: '4', '', '9' gives 0, because the scan stops at child 1. When every child is
        // filled, the result is childCount - 1.
        int count_=psdview.getChildCount();
        int index = -1;
        for (int  i= 0;i<count_;i ++){
            if (StringUtils.isBlank(((TextView)psdview.getChildAt(i)).getText().toString().trim())) {
                index = i -1;
                break ;
            }else {
                index = i;
            }
        }
        Log.i("index",""+index);
        return index;
    }

    String getPsd() {
        StringBuffer stringBuffer = new StringBuffer();
        // Children 0 through the last filled index are joined. An empty entry gives "", and three
        // filled slots give a three-character string.
        int index = getIndexForValue() + 1;
        for (int i = 0;i < index;i++) {
            stringBuffer.append(((TextView)psdview.getChildAt(i)).getText().toString().trim());
        }
        return stringBuffer.toString();
    }

    /**
     * 判断textView是否有有效值
     *
     */
    void initBtn() {
        // The binder watches the four digit views. When it reports isCommit true, the confirm view
        // gets the active background and an open keyboard popup is closed; otherwise the inactive
        // background is shown.
        LoginButtonBinder.Builder buildier = new LoginButtonBinder.Builder(sure);
        buildier.addAllEditText(psd1, psd2, psd3, psd4);
        LoginButtonBinder.setChangeListener(new LoginButtonBinder.ChangeListener() {
            @Override
            public void textChange(boolean isCommit) {
                if (isCommit) {
                    sure.setBackgroundResource(R.mipmap.login_btn);
                    if (keyBoardPopu != null && keyBoardPopu.isShowing()) {
                        keyBoardPopu.dismiss();
                    }
                } else {
                    sure.setBackgroundResource(R.mipmap.login_btn_nofocus);

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open keyboard popup, and only the next one leaves the
        // screen.
        if (keyBoardPopu != null && keyBoardPopu.isShowing()) {
            keyBoardPopu.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showData() {
        LoadingDialogHelper.closeWaittingDialog();
        // After a successful check the salary screen opens and this screen finishes, so going back
        // from there does not return to password entry.
        Intent intent = new Intent(this,SalaryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void NoData() {
        LoadingDialogHelper.closeWaittingDialog();
        TipDialogUtils.showShortTipDialog(this, 1, "密码错误");
    }

    @Override
    public void exceptionError() {
        LoadingDialogHelper.closeWaittingDialog();
        TipDialogUtils.showShortTipDialog(this, 1, "网络异常\n请检查网络");
    }

    /**
     * 显示或隐藏注册或找回密码的View
     * @param isFirst  为true时隐藏注册或找回密码的View，否则显示
     */
    @Override
    public void showRegisiterOrForgetPsdView(boolean isFirst) {
        if (isFirst){
            relativeLayout.setVisibility(View.GONE);
        }else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 关闭注册或找回密码的View
     */
    @Override
    public void finishActivity() {
        // Reached through the static FinishActivityListening registration made in onCreate.
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkChangeReceiver.removeNetworkWatchListener(this.toString());
        // Clears the static keyboard listener so key presses no longer reach this destroyed
        // activity.
        KeyWordAdapter.setListeneing(null);
    }
}
