/*
 * Shows one colleague's birthday or work anniversary card and lets the user open a blessing screen
 * for them. The mode depends on the launching extras. If they contain a "user" entry, an
 * AnniversaryCareListBean and a list position are read, and the anniversary title is shown.
 * Otherwise the birthday title is shown. Either way, HeartCarePresenter fetches the person's
 * details by receiveUid, and getUserBirhtdayInfo() fills the card from that response plus, in
 * anniversary mode, the list bean. Tapping the card passes the stored response and position on to
 * SendBlessActivity.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.view.IUserBirthdayView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.AnniversaryCareListBean;
import com.qualerix.hrm.library.bean.UseInfoBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.HeadImgWeights;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import unnamed.DateFormatUtils;
import unnamed.LoadingDialogHelper;
import unnamed.LogUtils;
import unnamed.NumberFormatUtils;

public class BirthdayDetailActivity extends BaseActivity implements View.OnClickListener, IUserBirthdayView, ToolbarListener {

    private TextView totday_tip;
    private TextView birthday;
    private HeadImgWeights head_img;
    private TextView uname;
    private TextView depart;
    private ImageView pic_tips;

    private LinearLayout main_li;

    /**
     * Id of the person whose card is shown; read from the "receiveUid" extra and sent with the
     * detail request.
     */
    private String receiveUid = "";
    private HeartCarePresenter heartCarePresenter;
    private User user;
    /**
     * Non-null only when launched with a "user" extra; its presence switches the card to
     * anniversary mode.
     */
    private  AnniversaryCareListBean listbean;
    private UseInfoBean useInfoBean;
    /**
     * Position from the launching list in anniversary mode; stays -1 in birthday mode and is
     * passed on unchanged.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_detail);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        // Assumes the intent carries extras; the "user" key picks the anniversary title over the
        // birthday title.
        if (getIntent().getExtras().containsKey("user")){
            toolBar.setTitle("周年榜单");
        }else{
            toolBar.setTitle("生日榜单");
        }

        toolBar.showLeftImageView();
    }

    private void initView() {
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        heartCarePresenter = new HeartCarePresenter(this);

        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        receiveUid = bundle.getString("receiveUid");

        // The same "user" key as in initbar(), so the title and the card mode always match.
        if (bundle.containsKey("user")){
            listbean = (AnniversaryCareListBean) bundle.getSerializable("user");
            pos = bundle.getInt("pos");
        }

        LogUtils.w("mk",receiveUid+"----1");

        totday_tip = (TextView) findViewById(R.id.totday_tip);
        birthday = (TextView) findViewById(R.id.birthday);
        head_img = (HeadImgWeights) findViewById(R.id.head_img);
        uname = (TextView) findViewById(R.id.uname);
        depart = (TextView) findViewById(R.id.depart);
        pic_tips = (ImageView) findViewById(R.id.pic_tips);

        main_li = (LinearLayout) findViewById(R.id.main_li);
        main_li.setOnClickListener(this);

        LoadingDialogHelper.showWaittingDialog(this);
        // Answered through getUserBirhtdayInfo(); the card stays empty until then.
        heartCarePresenter.getBirthDetail(user.getVisit_id(), user.getUser_id(), receiveUid);
    }


    @Override
    public void getUserBirhtdayInfo(UseInfoBean useInfoBean) {
        // A null response leaves the card unchanged and useInfoBean is not updated.
        if (useInfoBean != null){
            // Anniversary mode takes the year count and the join date from the list bean, and the
            // photo, name, department and sex from the response.
            if (listbean!=null){
                this.useInfoBean = useInfoBean;
                LogUtils.w("user_1", new Gson().toJson(this.useInfoBean));
                totday_tip.setText(listbean.getAnniversary()+"周年");
                head_img.setData(useInfoBean.getBirthUserInfo().getUserHeadImg(), useInfoBean.getBirthUserInfo().getName(), 95, 95);
                birthday.setText(DateFormatUtils.StringToDateNoZero(listbean.getCutJoinDate()));
                uname.setText(useInfoBean.getBirthUserInfo().getName());
                depart.setText(useInfoBean.getBirthUserInfo().getDeptName());
                // Only the two exact sex values get an icon; any other value leaves the name
                // without one.
                if (useInfoBean.getBirthUserInfo().getSex().equals("男")) {
                    NumberFormatUtils.setDrable(R.mipmap.man_sex, uname, 1);
                } else if (useInfoBean.getBirthUserInfo().getSex().equals("女")){
                    NumberFormatUtils.setDrable(R.mipmap.women_sex, uname, 1);
                }
            }else{
                // Birthday mode takes everything from the response, including the birthday date.
                this.useInfoBean = useInfoBean;
                LogUtils.w("user_1", new Gson().toJson(this.useInfoBean));
                // Days to this year's birthday, or to next year's once this year's has passed.
                int day = DateFormatUtils.daysToNext(useInfoBean.getBirthUserInfo().getCutBirthday());
                // A result of 0 means the birthday is today; otherwise, for example, 3 gives the
                // text for "birthday in 3 days".
                if (day == 0){
                    totday_tip.setText("今天生日");
                }else{
                    totday_tip.setText(day+"天后生日");
                }

                head_img.setData(useInfoBean.getBirthUserInfo().getUserHeadImg(), useInfoBean.getBirthUserInfo().getName(), 95, 95);
                birthday.setText(DateFormatUtils.StringToDateNoZero(useInfoBean.getBirthUserInfo().getCutBirthday()));
                uname.setText(useInfoBean.getBirthUserInfo().getName());
                depart.setText(useInfoBean.getBirthUserInfo().getDeptName());
                if (useInfoBean.getBirthUserInfo().getSex().equals("男")) {
                    NumberFormatUtils.setDrable(R.mipmap.man_sex, uname, 1);
                } else if (useInfoBean.getBirthUserInfo().getSex().equals("女")){
                    NumberFormatUtils.setDrable(R.mipmap.women_sex, uname, 1);
                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.main_li) {
            // Passes the response stored by getUserBirhtdayInfo() and pos under "user" and "pos"
            // to the blessing screen.
            Intent intent = new Intent(BirthdayDetailActivity.this,SendBlessActivity.class);
            //发送给下级页面的数据
            Bundle bundle = new Bundle();
            bundle.putParcelable("user",useInfoBean);
            bundle.putInt("pos",pos);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == R.id.no_sign_out_li) {
            // Opens AttenceStatisticsActivity; the remaining ids below do nothing.
            startActivity(new Intent(BirthdayDetailActivity.this, AttenceStatisticsActivity.class));
        } else if (i == R.id.late_text_li) {
        } else if (i == R.id.leaveearly_li) {
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // Toolbar back arrow closes the screen.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
