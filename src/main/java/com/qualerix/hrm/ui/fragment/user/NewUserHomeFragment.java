/*
 * Shows the signed-in user's home tab: a header with logo, name, company and days since joining, a
 * roll view, and a list of rows whose badge counts come from a local database and a cached
 * anniversary count. initData reads the cached User from DataManager, fills the header, rebuilds
 * the rows and then asks the server for the anniversary count. A successful reply caches that
 * count and rebuilds the rows again. The fragment registers as a DataUpdateManager watcher when
 * its view is created and unregisters in onDestroy; update messages either pass a read flag to
 * ChatMsgDeal or rebuild the rows. Each tap is turned into a numeric code that jumpActivity maps
 * to an Activity start with a slide-in animation.
 */
package com.qualerix.hrm.ui.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.datamanage.DBManager;
import com.qualerix.dianshangbao.chat.manage.MessageSys;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.tools.ChatMsgDeal;
import com.qualerix.dianshangbao.mine.MyUserInfomationActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.hrm.library.activity.AnniversaryListActivity;
import com.qualerix.hrm.library.activity.BirthdayListActivity;
import com.qualerix.hrm.library.activity.BlessingwallActivity;
import com.qualerix.hrm.library.activity.CompanyCareListActivity;
import com.qualerix.hrm.library.model.HeartCareModel;
import com.qualerix.hrm.library.weiget.RollView;
import com.qualerix.hrm.ui.activity.AboutUsActicity;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.user.CompanyManagerActivity;
import com.qualerix.hrm.ui.activity.user.InviteFriendsActivity;
import com.qualerix.hrm.ui.activity.user.MoreSettingActivity;
import com.qualerix.hrm.ui.activity.user.SettingActivity;
import com.qualerix.hrm.ui.activity.user.SuggestionActivity;
import com.qualerix.hrm.ui.activity.user.VersionExplainActivity;
import com.qualerix.hrm.ui.activity.vip.VipPurchaseWebActivity;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.layout.BannerGroup;
import com.qualerix.weidiget.layout.BannerItem;
import com.qualerix.weidiget.layout.BannerLayout;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DataUpdateManager;
import unnamed.LogUtils;
import unnamed.DateFormatUtils;
import unnamed.UserApi2;
import unnamed.AppLog;
import unnamed.DensityUtil;

/**
 * DataUpdateManager calls DataListUpdate on this fragment while it is registered, which lasts from
 * onCreateView until onDestroy.
 */
public class NewUserHomeFragment extends BaseFragment implements DataUpdateManager.DataUpdateWatcher {

    protected TextView title_text;
    protected TextView company_text;
    protected ImageView back_img;
    protected ImageView title_set;
    protected ImageView search_img;
    protected ImageView chat_set;
    protected RelativeLayout right_deal;
    private HeadImgWeight iv_user_icon;
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException there.
     */
    private MainActivity mActivity;
    /**
     * Root of the inflated layout, kept so initTitle can look up the title bar views; it is
     * assigned in onCreateView before initView runs.
     */
    private View view;
    private TextView true_name;
    private TextView com_name;
    private TextView dayofentry;
    private HeadImgWeight com_logo;
    private ImageView manage_tip;
    private ImageView vip_img;
    private RollView roll_view;
    private TextView user_vip_more;


    private LinearLayout user_info;
    /**
     * Holds the rows built by commonView; it is emptied and refilled every time a count may have
     * changed, and stays null until onCreateView, which is why the asynchronous callbacks check it
     * first.
     */
    private LinearLayout user_contain;

    /**
     * Takes no arguments, so all content comes from DataManager when the view is built and on each
     * resume.
     */
    public static NewUserHomeFragment newInstance() {
        return new NewUserHomeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attachToRoot flag has no effect and the inflated root is returned
        // unattached; the fragment machinery adds it to the container.
        View view = inflater.inflate(R.layout.new_fragment_user_home, null, true);
        DataUpdateManager.getIns().addDataUpdateWatcher(this);
        // Must be stored before initView, because initTitle looks its views up through this field
        // rather than through the parameter.
        this.view = view;
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the header and rows pick up changes made in other screens; on
        // first display initView has already called initData, so it runs twice.
        initData();
    }


    private void initView(View view) {
        user_info = (LinearLayout) view.findViewById(R.id.user_info);
        // Tapping the header area uses code 0, which opens the personal information page.
        user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(0);
            }
        });

        com_logo = (HeadImgWeight) view.findViewById(R.id.com_logo);
        vip_img = (ImageView) view.findViewById(R.id.vip_img);
        vip_img.setVisibility(View.GONE);
        true_name = (TextView) view.findViewById(R.id.true_name);

        manage_tip = (ImageView) view.findViewById(R.id.manage_tip);
        manage_tip.setVisibility(View.GONE);
        com_name = (TextView) view.findViewById(R.id.com_name);

        user_contain = (LinearLayout) view.findViewById(R.id.user_contain);
        roll_view = (RollView) view.findViewById(R.id.roll_view);
        roll_view.setData();
        roll_view.setiOnClickLister(new RollView.IOnClickLister() {
            @Override
            public void callBackLister(Object index) {
                // The clicked index arrives as an Object and is turned into an int through its
                // string form; a non-numeric value throws NumberFormatException and no page opens.
                LogUtils.logWarn("attence_", index.toString());
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), BirthdayListActivity.class);
                // The birthday list receives the clicked position in the "pos" extra.
                mIntent.putExtra("pos", Integer.valueOf(index.toString()));
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
            }
        });

        // The status bar height is written into the spacer image's existing layout params in
        // place, so the content below starts under the system status bar.
        int statusHeight = DensityUtil.getStautsHeight(getActivity());

        ImageView statusBarSpacer = (ImageView) this.view.findViewById(R.id.status_img_id);
        ViewGroup.LayoutParams layoutParams = statusBarSpacer.getLayoutParams();
        layoutParams.height = statusHeight;

        // initTitle must run first: it looks up dayofentry, which initData writes.
        initTitle();
        initData();
    }

    /**
     * Hides most of the shared title bar widgets and leaves an empty visible title; search_img and
     * chat_set are only looked up.
     */
    protected void initTitle() {
        back_img = (ImageView) view.findViewById(R.id.back_img);
        back_img.setVisibility(View.GONE);
        iv_user_icon = (HeadImgWeight) view.findViewById(R.id.iv_user_icon);
        iv_user_icon.setVisibility(View.GONE);
        company_text = (TextView) view.findViewById(R.id.company_text);
        company_text.setVisibility(View.GONE);
        company_text.setText("assasss");
        dayofentry = (TextView) view.findViewById(R.id.dayofentry);

        right_deal = (RelativeLayout) view.findViewById(R.id.right_deal);
        right_deal.setVisibility(View.GONE);

        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("");

        title_set = (ImageView) view.findViewById(R.id.title_set);
        title_set.setVisibility(View.GONE);

        search_img = (ImageView) view.findViewById(R.id.search_img);
        chat_set = (ImageView) view.findViewById(R.id.chat_set);
    }

    /**
     * Reads three badge counts, builds seven rows and appends them to contain. Callers clear the
     * container first, otherwise each call would add another copy of the rows.
     */
    private void commonView(ViewGroup contain) {
        int CareCount = 0;
        int blessing = 0;
        int anniversaryCount = 0;


        // If any read throws, the counts not yet read stay 0. For example, if the second getCount
        // call fails, blessing keeps its value while CareCount and anniversaryCount both show 0.
        try {
            DBManager dbManager = new DBManager(BaseApplication.getContext());
            blessing = dbManager.getCount(11);
            CareCount = dbManager.getCount(12);
            // The anniversary figure is the value cached by getAnniversaryCount from the last
            // successful server reply, not a database count.
            anniversaryCount = DataManager.getInstance(getActivity()).getAnniversaryCount();
            dbManager.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order of this list defines the position passed to onBannerClick below. The last four
        // rows always show a badge of 0.
        List<BannerItem> userList = new ArrayList<BannerItem>();
        userList.add(new BannerItem(R.mipmap.blessingwall, "祝福墙", blessing, R.mipmap.turn_right_chart));
        userList.add(new BannerItem(R.mipmap.year_care, "周年榜单", anniversaryCount, R.mipmap.turn_right_chart));
        userList.add(new BannerItem(R.mipmap.company_care, "公司关怀", CareCount, R.mipmap.turn_right_chart));
        userList.add(new BannerItem(R.mipmap.feedback_imgs, "意见反馈", 0, R.mipmap.turn_right_chart));

        userList.add(new BannerItem(R.mipmap.new_about_us, "关于我们", 0, R.mipmap.turn_right_chart));
        userList.add(new BannerItem(R.mipmap.version_tip_imgs, "版本说明", 0, R.mipmap.turn_right_chart));
        userList.add(new BannerItem(R.mipmap.invite_friend_imgs, "设置", 0, R.mipmap.turn_right_chart));

        BannerGroup common_banner = new BannerGroup("", userList);
        BannerLayout banner = new BannerLayout(getActivity(), common_banner, new BannerLayout.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Maps row positions to jumpActivity codes, for example position 4 to code 9,
                // which opens the about page. Reordering or inserting rows requires changing this
                // switch to match.
                switch (position) {
                    case 0:
                        jumpActivity(12);
                        break;
                    case 1:
                        jumpActivity(13);
                        break;
                    case 2:
                        jumpActivity(14);
                        break;
                    case 3:
                        jumpActivity(6);
                        break;
                    case 4:
                        jumpActivity(9);
                        break;
                    case 5:
                        jumpActivity(7);
                        break;
                    case 6:
                        jumpActivity(8);
                        break;
                }
            }
        });

        contain.addView(banner);
    }


    /**
     * Builds two row groups, one for the membership and company management entries and one for
     * inviting friends and more settings, with row positions mapped to codes 1 to 5.
     */
    private void adminView(ViewGroup viewGroup) {
        List<BannerItem> vipList = new ArrayList<BannerItem>();
        // This row carries an extra subtitle string; the other rows use the constructor without a
        // count or subtitle.
        vipList.add(new BannerItem(R.mipmap.vipuser_set, "会员服务", "开通会员服务享受更多功能", R.mipmap.turn_right_chart));
        vipList.add(new BannerItem(R.mipmap.company_manage_img, "公司管理", R.mipmap.turn_right_chart));


        BannerGroup vip_banner = new BannerGroup("", vipList);
        BannerLayout vip = new BannerLayout(getActivity(), vip_banner, new BannerLayout.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                switch (position) {
                    case 0:
                        jumpActivity(1);
                        break;
                    case 1:
                        jumpActivity(2);
                        break;
                    case 2:
                        jumpActivity(3);
                        break;
                }
            }
        });

        viewGroup.addView(vip);

        List<BannerItem> userList = new ArrayList<BannerItem>();
        userList.add(new BannerItem(R.mipmap.invite_friend_img, "推荐给好友", R.mipmap.turn_right_chart));
        userList.add(new BannerItem(R.mipmap.invite_friend_imgs, "更多设置", R.mipmap.turn_right_chart));

        BannerGroup common_banner = new BannerGroup("", userList);
        BannerLayout banner = new BannerLayout(getActivity(), common_banner, new BannerLayout.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                switch (position) {
                    case 0:
                        jumpActivity(4);
                        break;
                    case 1:
                        jumpActivity(5);
                        break;
                }
            }
        });
        viewGroup.addView(banner);
    }

    /**
     * Returns early when DataManager has no cached user; in that case the header is left as it is
     * and no anniversary request is sent.
     */
    public void initData() {

        User item = DataManager.getInstance(getActivity()).getUser();
        if (item == null) {
            return;
        }
        if (item != null) {
            // The logo widget gets the picture and the name, plus a size of 95 by 95.
            com_logo.setData(item.getPic(), item.getName(), 95, 95);
            String realname = "";
            // The real name is appended in parentheses only if it is non-empty and differs from
            // the display name. For example, name "Li" with real name "Li Wei" shows "Li(Li Wei)",
            // and a real name equal to "Li" shows just "Li".
            if (!TextUtils.isEmpty(item.getRealname()) && !item.getRealname().equals(item.getName())) {
                realname = "(" + item.getRealname() + ")";
            }
            true_name.setText(item.getName() + realname);
            com_name.setText(item.getCompany_name());

            //如果入职时间不为空则通过当前日期减去入职日期，若为负数，则为入职0天
            if (!TextUtils.isEmpty(item.getJoin_date())) {
                // Counts the days from the join date to today's date string. A negative result
                // means a join date in the future and is shown as 0 days. A non-negative count is
                // shown on a second line, for example 120 gives the prefix, a line break, then
                // "120天", while both zero branches stay on one line.
                int num = DateFormatUtils.daysBetween(item.getJoin_date(), DateFormatUtils.getCurentYearofDay());
                if (num < 0) {
                    dayofentry.setText("您已入职" + 0 + "天");
                } else {
                    dayofentry.setText("您已入职" + "\n" + num + "天");
                }
            } else {
                dayofentry.setText("您已入职" + 0 + "天");
            }
            manage_tip.setVisibility(View.GONE);
            // Clearing first keeps repeated calls from stacking duplicate rows.
            user_contain.removeAllViews();
            commonView(user_contain);
        }

        // Requested after the rows are drawn with the cached count, so the list appears at once
        // and is redrawn when the reply arrives.
        getAnniversaryCount();

    }

    /**
     * Rebuilds only the rows, without touching the header or the network, and does nothing before
     * the view exists.
     */
    public void staticData() {
        if (user_contain != null) {
            user_contain.removeAllViews();
            commonView(user_contain);
        }
    }


    /**
     * 更新用户信息
     */
    private void RequestData() {

        // Needs a cached user, because the phone number is read from getUser() with no null check.
        UserApi2.getIns().loginWithOutPwd("" + DataManager.getInstance(BaseApplication.getContext()).getUser().getPhone(), new ResponseCallback<String>() {
            @Override
            public boolean fail(String id, final String content) {
                return false;
            }

            @Override
            public void successful(String id, String content) {
                AppLog.warn("http_post", content);
                if (!TextUtils.isEmpty(content)) {
                    AppLog.warn("http_post", content);
                    try {
                        JSONObject jsonOption = new JSONObject(content);
                        // Only a reply whose code is "10010" is used. Its "data" field is a JSON
                        // string that is parsed again, and the "result" inside it is read into a
                        // User with Gson. Any other code is ignored without feedback.
                        if (jsonOption.getString("code").equals("10010")) {
                            String data = jsonOption.getString("data");
                            JSONObject dataJson = new JSONObject(data);
                            String result = dataJson.getString("result");
                            User serverUser = new Gson().fromJson(result, User.class);
                            if (serverUser != null) {
                                // The whole server user is saved through UserInfoDAO, but only the
                                // fields copied below replace those in the cached user. Others,
                                // such as company name and join date, keep their local values
                                // before initData redraws the screen.
                                UserInfoDAO.saveUser(serverUser);//存user
                                User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
                                user.setUser_vip(serverUser.getUser_vip());
                                user.setPic(serverUser.getPic());
                                user.setName(serverUser.getName());
                                user.setBirthday(serverUser.getBirthday());
                                user.setEmail(serverUser.getEmail());
                                user.setPermit(serverUser.getPermit());
                                user.setDept_list(serverUser.getDept_list());
                                DataManager.getInstance(BaseApplication.getContext()).setUser(user);
                                initData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, String.class);
    }

    private void getAnniversaryCount() {
        User mUser = DataManager.getInstance(getActivity()).getUser();
        if (mUser != null) {
            final HeartCareModel heartCareModel = new HeartCareModel();
            // Asks for the count using the cached user's visit id and user id; with no cached user
            // nothing is requested.
            heartCareModel.getAnniversaryCount(mUser.getVisit_id(), mUser.getUser_id(), new ResultCallback<String>() {
                @Override
                public boolean fail(String id, String message) {
                    return false;
                }

                @Override
                public void successful(String id, String result) {
                    try {
                        LogUtils.logWarn("attence", result);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = new JSONObject(result);
                            // optString returns an empty string for a missing key, so a reply
                            // without "code" fails the check instead of throwing.
                            String code = object.optString("code");
                            String data = object.optString("data");
                            if (code.equals("0")) {
                                JSONObject countJson = new JSONObject(data);
                                // getInt throws if "anniversaryUserCount" is missing or not
                                // numeric; the catch below then leaves the cached count and the
                                // rows unchanged.
                                int anniversaryCount = countJson.getInt("anniversaryUserCount");
                                // The cached value is what commonView reads as the anniversary
                                // badge, so it has to be stored before the rows are rebuilt.
                                DataManager.getInstance(getActivity()).setAnniversaryCount(anniversaryCount);
                                if(user_contain != null){
                                    user_contain.removeAllViews();
                                    commonView(user_contain);
                                }
                                // Triggered only after a successful count reply.
                                MessageSys.pushMsgSys();//推送心意关怀消息
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 跳转
     * @param index
     */
    private void jumpActivity(int index) {
        // Turns a code into a screen: 0 is the profile, 1 to 5 come from the admin rows, and 6 to
        // 9 and 12 to 14 come from the common rows. Codes 10, 11 and any other value fall through
        // the switch and open nothing. The bundle is only filled for code 7.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (index) {
            case 0:
                intent.setClass(getActivity(), MyUserInfomationActivity.class);//个人信息页面
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 1:
                intent.setClass(getActivity(), VipPurchaseWebActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 2://公司管理
                SmackManager.getInstance().getRoomsById(DataManager.getInstance(BaseApplication.getContext()).getImNo());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 3:
                intent.setClass(getActivity(), CompanyManagerActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 4:
                intent.setClass(getActivity(), InviteFriendsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 5:
                intent.setClass(getActivity(), MoreSettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 6:
                intent.setClass(getActivity(), SuggestionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 7:
                // The version page receives a local asset page address and its title through the
                // "url" and "title" extras.
                bundle.putString("url", "file:///android_asset/images/app_instr.html");
                bundle.putString("title", "版本说明");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), VersionExplainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 8:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 9:
                intent.setClass(getActivity(), AboutUsActicity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 12:
                intent.setClass(getActivity(), BlessingwallActivity.class);//心意祝福墙
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 13:
                intent.setClass(getActivity(), AnniversaryListActivity.class);//周年榜单
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 14:
                intent.setClass(getActivity(), CompanyCareListActivity.class);//公司关怀列表
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;

        }

    }

    /**
     * Messages are told apart by substring on their string form, and "care" is checked first, so a
     * message containing both words goes to the care branch. For a care message the second
     * comma-separated field is the read flag: "care,1" leads to msgDeal(11), and "care,0" or any
     * other value leads to msgDeal(12). A care message without a comma throws
     * ArrayIndexOutOfBoundsException, which the catch below swallows.
     */
    @Override
    public void DataListUpdate(Object obj) {
        if (obj != null) {
            try {
                if (obj.toString().contains("care")) {
                    String isread = obj.toString().split(",")[1];
                    LogUtils.logWarn("del_msg", isread);
                    if (isread.equals("1")) {
                        ChatMsgDeal.msgDeal(11);
                    } else {
                        ChatMsgDeal.msgDeal(12);
                    }
                } else if (obj.toString().contains("push")) {
                   // A "push" message only redraws the rows with fresh counts, and does nothing
                   // before the view exists.
                   if(user_contain != null){
                       user_contain.removeAllViews();
                       commonView(user_contain);
                   }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView, so the manager stops calling into this
        // fragment once it is destroyed.
        DataUpdateManager.getIns().removeDataUpdateWatcher(this);
    }

}
