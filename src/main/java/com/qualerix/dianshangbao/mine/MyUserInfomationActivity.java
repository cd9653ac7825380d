/*
 * Shows and edits the user's own profile. loadUserInfo fetches the user by user id, keeps it in
 * userInfo, stores it through UserInfoDAO, merges some fields into the cached DataManager user and
 * fills the row labels, most of them through StringUtil3 with 未设置 as the second argument. Each
 * edit ends in a server call and then loadUserInfo. Sex and birthday go straight through
 * updateUserField. Nickname and email go through UpdateUserInforActivity and come back through
 * onActivityResult under request code 1. A new avatar goes through UploadImgActivity once storage
 * and camera permissions are granted. The company row opens MycompanyActivity, and onResume
 * rereads the company name from the cached user.
 */
package com.qualerix.dianshangbao.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.ui.UploadImgActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.bigkoo.pickerview.TimePopupWindow;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AppLog;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.DepartmentUtil;
import unnamed.LoadingDialog;
import unnamed.StringUtil3;
import unnamed.TimePopupHelper2;
import unnamed.ToastUtil2;
import unnamed.UserApi;

/**
 * 个人资料
 */
public class MyUserInfomationActivity extends BaseActivity {
    private MyUserInfomationActivity activity;// context
    private LayoutInflater inflater;// 加载layout
    /**修改公司*/
    private RelativeLayout companyRe;
    /**修改头像*/
    private RelativeLayout headImgRe;
    /**修改昵称*/
    private RelativeLayout nickNameRe;
    /**修改部门*/
    private RelativeLayout departNameRe;
    /**修改职位*/
    private RelativeLayout positionNameRe;
    /**修改工号*/
    private RelativeLayout jobNumberRe;
    /**修改性别*/
    private RelativeLayout sexRe;
    /**修改生日*/
    private RelativeLayout birthdayRe;
    /**修改入职时间*/
    private RelativeLayout entryNameRe;
    /**修改手机*/
    private RelativeLayout mobileRe;
    /**修改邮箱*/
    private RelativeLayout emailRe;
    private TextView companyNameText;           //公司名称
    private TextView nickNameText;              //昵称
    private TextView departNameText;           //部门名称
    private TextView positionNameText;           //职位名称
    private TextView jobNumberText;             //工号
    private TextView sexText;                   //性别
    private TextView birthdayText;              //生日
    private TextView entryNameText;             //入职时间
    private TextView mobileText;                //手机
    private TextView emailText;                 //邮箱
    private TextView trueNameText;
    /**
     * Last user parsed by loadUserInfo; null until the first successful reply.
     */
    private User userInfo;
    private HeadImgWeight userHeadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_infomation);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity=this;
        inflater= LayoutInflater.from(activity);
        initTitle();
        initViews();
        loadUserInfo();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("个人资料");
        setRightTextHide();
    }

    private void initViews(){
        companyRe=(RelativeLayout)findViewById(R.id.my_company);
        // Each row gets its own ItemClickListener, but every instance switches on the view id and
        // works on the activity's shared fields, so one shared instance would behave the same.
        companyRe.setOnClickListener(new ItemClickListener());

        headImgRe=(RelativeLayout)findViewById(R.id.head_img_re);
        headImgRe.setOnClickListener(new ItemClickListener());

        nickNameRe=(RelativeLayout)findViewById(R.id.nick_name_re);
        nickNameRe.setOnClickListener(new ItemClickListener());

        departNameRe=(RelativeLayout)findViewById(R.id.depart_name_re);
        departNameRe.setOnClickListener(new ItemClickListener());

        positionNameRe=(RelativeLayout)findViewById(R.id.position_name_re);
        positionNameRe.setOnClickListener(new ItemClickListener());

        jobNumberRe=(RelativeLayout)findViewById(R.id.job_number_re);
        jobNumberRe.setOnClickListener(new ItemClickListener());

        sexRe=(RelativeLayout)findViewById(R.id.sex_re);
        sexRe.setOnClickListener(new ItemClickListener());

        birthdayRe=(RelativeLayout)findViewById(R.id.birthday_re);
        birthdayRe.setOnClickListener(new ItemClickListener());

        entryNameRe=(RelativeLayout)findViewById(R.id.entry_name_re);
        entryNameRe.setOnClickListener(new ItemClickListener());

        mobileRe=(RelativeLayout)findViewById(R.id.mobile_re);
        mobileRe.setOnClickListener(new ItemClickListener());

        emailRe=(RelativeLayout)findViewById(R.id.email_re);
        emailRe.setOnClickListener(new ItemClickListener());

        companyNameText=(TextView)findViewById(R.id.company_name);
        nickNameText=(TextView)findViewById(R.id.nick_name);
        departNameText=(TextView)findViewById(R.id.depart_name);
        positionNameText=(TextView)findViewById(R.id.position_name);
        jobNumberText=(TextView)findViewById(R.id.job_number);
        sexText=(TextView)findViewById(R.id.sex);
        birthdayText=(TextView)findViewById(R.id.birthday);
        entryNameText=(TextView)findViewById(R.id.entry_name);
        mobileText=(TextView)findViewById(R.id.mobile);
        emailText=(TextView)findViewById(R.id.email);
        trueNameText=(TextView)findViewById(R.id.true_name);

        userHeadImg=(HeadImgWeight)findViewById(R.id.user_head_img);

        // The info block starts hidden and is shown when loadUserInfo gets any reply, success or
        // failure; no code in this class shows the tip views hidden below again.
        findViewById(R.id.user_info_li).setVisibility(View.GONE);
        findViewById(R.id.depart_tip).setVisibility(View.GONE);
        findViewById(R.id.position_tip).setVisibility(View.GONE);
        findViewById(R.id.gonghao_tip).setVisibility(View.GONE);
        findViewById(R.id.join_tip).setVisibility(View.GONE);
        findViewById(R.id.mobile_tip).setVisibility(View.GONE);

    }
    /**
     * 加载用户信息
     */
    private void loadUserInfo(){

        LoadingDialog.showWaittingDialog(activity);
        // Keyed by the numeric user id from DataManager, turned into a string.
        UserApi.getIns().getUserInfo(DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                // Made visible before the body is checked, so an empty body or a non-"0" code
                // still reveals the block with its current label text.
                findViewById(R.id.user_info_li).setVisibility(View.VISIBLE);
                LoadingDialog.closeWaittingDialog();
                AppLog.w("http_post",content);
                if (!TextUtils.isEmpty(content)) {
                    AppLog.w("http_post",content);
                    try {
                        JSONObject json_content = new JSONObject(content);
                        String errorCode = json_content.getString("code");
                        // Any code other than "0" is passed over silently: no toast, and the
                        // labels keep their previous text.
                        if (errorCode.equals("0")) {
                            String result=new JSONObject(json_content.getString("data")).getString("result");
                            User user=new Gson().fromJson(result,User.class);
                            if(user!=null) {
                                userInfo=user;
                                // The full user is stored through UserInfoDAO. Only the fields
                                // copied below are merged into the cached DataManager user. Other
                                // cached fields are left unchanged, such as the visit id that
                                // updateUserField reads and the company name that
                                // refreshCompanyName reads.
                                UserInfoDAO.saveUser(user);
                                User cachedUser = DataManager.getInstance(BaseApplication.getContext()).getUser();
                                cachedUser.setPic(user.getPic());
                                cachedUser.setName(user.getName());
                                cachedUser.setSex(user.getSex());
                                cachedUser.setBirthday(user.getBirthday());
                                cachedUser.setEmail(user.getEmail());
                                cachedUser.setPermit(user.getPermit());
                                cachedUser.setUser_vip(user.getUser_vip());
                                DataManager.getInstance(BaseApplication.getContext()).setUser(cachedUser);
                                companyNameText.setText(StringUtil3.setText(user.getCompany_name(),"未设置"));
                                nickNameText.setText(StringUtil3.setText(user.getName(),"未设置"));
                                // Department text is built by DepartmentUtil from the user's
                                // department list rather than from a single name field.
                                departNameText.setText(DepartmentUtil.getDepartmentName(user.getDept_list()));
                                positionNameText.setText(StringUtil3.setText(user.getPosition_name(),"未设置"));
                                jobNumberText.setText(StringUtil3.setText(user.getEmp_no(),"未设置"));
                                // These are the codes the sex dialog sends: "1" shows 男 and "2"
                                // shows 女. Anything else, including the "0" sent by the unset
                                // button, shows 未设置.
                                if("1".equals(user.getSex()))
                                    sexText.setText("男");
                                else if("2".equals(user.getSex()))
                                    sexText.setText("女");
                                else
                                    sexText.setText("未设置");

                                birthdayText.setText(StringUtil3.setText(user.getBirthday(),"未设置"));
                                entryNameText.setText(StringUtil3.setText(user.getJoin_date(),"未设置"));
                                mobileText.setText(StringUtil3.setText(user.getPhone(),"未设置"));
                                emailText.setText(StringUtil3.setText(user.getEmail(),"未设置"));
                                userHeadImg.setData(user.getPic(),user.getName(),50,50);
                                trueNameText.setText(user.getRealname());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                    }
                }
            }
            @Override
            public boolean fail(String tag, String reason) {
                // Failure also reveals the block and closes the dialog, with no toast; the labels
                // keep what they held.
                findViewById(R.id.user_info_li).setVisibility(View.VISIBLE);
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);

    }

    /**
     * Holds the open picker; both picker callbacks set it back to null.
     */
    private TimePopupHelper2 datePicker;
//    选择日期
    private void showDatePicker(final Date date, final int type, final View v, final int position) {
        // The helper is built anchored on birthdayRe with today's date; the requested default is
        // applied afterwards through setDefaultDate, before startPopou opens it with the given
        // type.
        datePicker = new TimePopupHelper2(MyUserInfomationActivity.this, birthdayRe, new Date(),TimePopupWindow.Type.YEAR_MONTH_DAY);
        datePicker.setmInterface(new TimePopupHelper2.Callback() {
            @Override
            public void cancel(int tag) {
                birthdayRe.requestFocus();
                datePicker = null;
            }

            @Override
            public void callBackForData(int tag, Date date, boolean b, String s) {
                // The tag the helper reports arrives as applyDate's type, while position, captured
                // from this call, picks which server field is updated.
                applyDate(tag, date, v,position);
                birthdayRe.requestFocus();
                datePicker = null;
            }
        });
        datePicker.setDefaultDate(date);/*初始化选择的时间*/
        datePicker.startPopou(type);
    }

    /**
     * Read when the birthday row is tapped; while it is null the picker opens on the current date.
     */
    private Date birthdayDate;
    /**
     * A null date does nothing. Type 1 writes the date, formatted by dateFormatYYYYmmdd, into v at
     * once, before the server answers. Position 1 sends it as "birthday" and any other position as
     * "join_date". The click listener only reaches this with position 1, from the birthday row.
     */
    private void applyDate(int type, Date date, View v,int position) {
        if (date != null) {
            if (type == 1) {
                ((TextView) v).setText(DateUtil.dateFormatYYYYmmdd(date));
            }
            if(position==1){
                updateUserField("birthday",DateUtil.dateFormatYYYYmmdd(date));
            }else{
                updateUserField("join_date",DateUtil.dateFormatYYYYmmdd(date));
            }


        }
    }
    private Dialog sexDialog;

    public void showSexDialog() {
        // Built as a bottom sheet: the content view is stretched to the display width, and the
        // window is set to MATCH_PARENT width with bottom gravity.
        sexDialog = new Dialog(this, R.style.more_dialog);
        View view = LinearLayout.inflate(this,
                R.layout.sexlayout, null);
        this.sexDialog.setContentView(view);
        view.getLayoutParams().width = DensityUtil.getDisplaywidthPixels();

        Button manButton=(Button)view.findViewById(R.id.manBt);//男
        Button womanButton=(Button)view.findViewById(R.id.womenBt);//女
        Button unsetButton=(Button)view.findViewById(R.id.nosetBt);//未设置

        WindowManager.LayoutParams attrs = sexDialog.getWindow()
                .getAttributes();
        attrs.x = 0;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.gravity = Gravity.BOTTOM;
        sexDialog.onWindowAttributesChanged(attrs);

        // The three buttons share the row click listener. Its sex cases send "1", "2" or "0"
        // through updateUserField and then dismiss the dialog.
        manButton.setOnClickListener(new ItemClickListener());
        womanButton.setOnClickListener(new ItemClickListener());
        unsetButton.setOnClickListener(new ItemClickListener());
        // Tapping outside cancels the dialog. The key listener below returns true for every key,
        // so the back key is consumed and does not close it.
        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });
        sexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

            }
        });

        sexDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        this.sexDialog.show();
    }
    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.my_company:
                    show(activity,MycompanyActivity.class,null);
                    break;
                case R.id.head_img_re:
                    pickHeadImage();
                    break;
                case R.id.nick_name_re:
                    // While userInfo is still null the editor gets the prompt text in place of the
                    // current nickname; the last argument is the server field name.
                    openUpdateActivity("修改昵称",userInfo!=null?userInfo.getName():"输入昵称","name");
                    break;
                case R.id.sex_re:
                    showSexDialog();
                    break;
                case R.id.birthday_re:
                   if(birthdayDate!=null){
                       showDatePicker(birthdayDate, 1, birthdayText,1);
                   }else{
                       showDatePicker(new Date(), 1, birthdayText,1);
                   }
                    break;
                case R.id.email_re:
                    openUpdateActivity("修改邮箱",userInfo!=null?userInfo.getEmail():"输入邮箱","email");
                    break;
                case R.id.manBt:
                    updateUserField("sex","1");
                    // The dialog is dismissed right after the request starts; the outcome is
                    // handled in updateUserField's callback.
                    sexDialog.dismiss();
                    break;
                case R.id.womenBt:
                    updateUserField("sex","2");
                    sexDialog.dismiss();
                    break;
                case R.id.nosetBt:
                    updateUserField("sex","0");
                    sexDialog.dismiss();
                    break;
            }
        }
    }
//    更新用户信息
    private void updateUserField(final String key, final String value){
        // Sends one key/value pair, identified by the cached user's visit id and the user id; the
        // keys used from this class are "sex", "birthday" and "join_date". On code "0" it shows
        // 修改成功 and calls loadUserInfo, which refreshes both the labels and the cache. Any other
        // code shows 修改失败, and an unparseable body shows 网络异常.
        LoadingDialog.showWaittingDialog(activity);
        AccountApi.getIns().updateUserInfo(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", key, value, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("login_post",content);
                try {
                    JSONObject json_content = new JSONObject(content);
                    String errorCode = json_content.getString("code");
                    if (errorCode.equals("0")) {
                        ToastUtil2.show("修改成功");
                        loadUserInfo();

                    } else {
                        ToastUtil2.show("修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }
            @Override
            public boolean fail(String tag, String reason) {
                // Failure closes the dialog without a toast. A date chosen in the picker stays in
                // its label even though the server was not updated.
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }
    /**
     * Set by the permission listener to the outcome of the last request.
     */
    private boolean hasPermission = false;          //摄像头相关权限与访问sd卡的权限
    private void pickHeadImage() {
        // setPermissions reports back through this listener; only the granted branch opens
        // UploadImgActivity, whose upload success reloads the profile.
        BaseActivity.PermissionListener listener = new BaseActivity.PermissionListener() {
            @Override
            public void permissionGranted() {
                hasPermission = true;
                UploadImgActivity.launch(activity, new UploadImgActivity.UploadListener() {
                    @Override
                    public void onUploadSuccess(String url, File imgfile, String response) {
                        loadUserInfo();
                    }
                }, true, 150, 1, 2);
            }

            @Override
            public void permissionDenied() {
                hasPermission = false;
                showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
            }
        };
        setPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, listener);
    }
    private void openUpdateActivity(String title,String name,String type){
        // The Bundle keys "title", "name" and "key" carry the editor's title, its initial text and
        // the server field name.
        Bundle b=new Bundle();
        b.putString("title",title);
        b.putString("name",name);
        b.putString("key",type);
        // Request code 1 is the one onActivityResult answers with a reload.
        showForResult(activity,UpdateUserInforActivity.class,b,1,true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "result" extra is read and discarded; the reload below fetches fresh values from the
        // server instead.
        if (data != null) data.getStringExtra("result");
        // Only RESULT_OK under request code 1 reloads; a cancelled edit leaves the screen as it
        // is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        loadUserInfo();
                        break;
                }
                break;
        }
    }
    /**
     * 刷新公司名称
     */
    private void refreshCompanyName(){
        // Reads the cached DataManager user, whose company name loadUserInfo never writes.
        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        companyNameText.setText(StringUtil3.textIsNull(user.getCompany_name(),"未设置"));
    }

    /**
     * Apart from onResume, the lifecycle overrides from here to onDestroy only forward to the
     * superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. The label therefore shows
        // the cached company name here and the reply's name when loadUserInfo succeeds, and
        // whichever write comes last stays.
        refreshCompanyName();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
