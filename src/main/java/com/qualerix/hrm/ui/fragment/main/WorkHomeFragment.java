/*
 * Builds the work home screen: a WorkApplicationView added to contentView, plus two grids of quick
 * entries for store and office apps. initView fills both entry lists, gives each grid a
 * QuickEntryAdapter, and sends taps from the office grid and from the application view's item
 * callback to jumpToTarget. jumpToTarget maps a numeric type from 1 to 8 to an activity launch
 * with a slide transition. For users who are not admins, the store section stays visible only if
 * one of their permits matches StringUtil3.shopPermits. The four toolbar callbacks each return
 * false.
 */
package com.qualerix.hrm.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.oawork.AnnouncementActivity;
import com.qualerix.dianshangbao.oawork.ApprovalManageActivity;
import com.qualerix.dianshangbao.oawork.TaskListActivity;
import com.qualerix.dianshangbao.oawork.approval.activity.ApprovalCommonHomeActivity;
import com.qualerix.dianshangbao.oawork.dailyManageActivity;
import com.qualerix.hrm.R;
import com.qualerix.hrm.library.applicatoin.activity.SubPasswordActivity;
import com.qualerix.hrm.library.applicatoin.view.WorkApplicationView;
import com.qualerix.hrm.library.attence.activity.NewAttenceActivity;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.hrm.ui.fragment.home.adapter.AutoScrollViewPager;
import com.qualerix.hrm.ui.fragment.home.adapter.AutoScrollViewPagerAdapter;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.GridLineView;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.QuickEntryModel;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.QuickEntryAdapter;
import unnamed.StringUtil3;

/**
 * <p>Title:WorkHomeFragment </p>
 * <p>Description:工作的 </p>
 */
public class WorkHomeFragment extends BaseFragment implements WorkApplicationView.ApplicationWorkItemListener, CommonToolbarListener {
    /**
     * Cast in onAttach, so hosting this fragment in any activity other than MainActivity throws
     * ClassCastException.
     */
    private MainActivity mActivity;
    private AutoScrollViewPager mBannerViewPager;
    private AutoScrollViewPagerAdapter mViewPagerAdapter;
    private List<View> dots;
    private int oldPosition = 0;
    private GridLineView mStoreGridView, mWorkGridView;
    /**
     * Created at declaration and refilled in place by the push methods, so the adapters built in
     * initView keep pointing at the same list objects.
     */
    private ArrayList<QuickEntryModel> mStoreEntryLists = new ArrayList<>();
    private ArrayList<QuickEntryModel> mWorkEntryLists = new ArrayList<>();
    private QuickEntryAdapter mWorkAppAdapter, mStoreAppAdapter;
    private LinearLayout contentView;
    /**
     * Set to true in initView when any permit matches. Nothing shown here sets it back to false.
     */
    private boolean isShopPermit = false;
    private CommonToolBar commonToolBar;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WorkHomeFragment.
     */
    public static WorkHomeFragment newInstance() {
        return new WorkHomeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_application, container, false);
        // Replaces the inflated params with MATCH_PARENT RelativeLayout params, whatever the
        // parent type is.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mStoreGridView = (GridLineView) view.findViewById(R.id.work_home_store_application);
        mWorkGridView = (GridLineView) view.findViewById(R.id.work_home_oa_application);
        contentView = (LinearLayout) view.findViewById(R.id.contentView);

        // Created in code rather than from the layout. Registering this fragment as its listener
        // routes its item taps to OnItemClickListening.
        WorkApplicationView applicationView = new WorkApplicationView(getActivity());
        applicationView.setOnItemListening(this);
        contentView.addView(applicationView);
        // The lists are filled before the adapters are built, so each grid has its entries on the
        // first draw.
        pushStoreManagerEntry();
        pushWorkEntry();
        mStoreAppAdapter = new QuickEntryAdapter(getActivity(), mStoreEntryLists);
        mStoreGridView.setAdapter(mStoreAppAdapter);
        mWorkAppAdapter = new QuickEntryAdapter(getActivity(), mWorkEntryLists);
        mWorkGridView.setAdapter(mWorkAppAdapter);
        // Only the office grid gets a click listener here, and taps on the store grid go nowhere
        // in this code.
        mWorkGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes by the entry's id, not its list position, so reordering mWorkEntryLists
                // does not change the targets. For example, position 3 holds id "4", which opens
                // TaskListActivity.
                jumpToTarget(Integer.valueOf(mWorkEntryLists.get(position).getId()));
            }
        });
        // non-admin users only see the store section when they hold a shop permit
        if (!DataManager.getInstance(getActivity()).isAdmin()) {
            // A null user skips every check below, so the store section stays visible.
            User user = DataManager.getInstance(getActivity()).getUser();
            if (user != null) {
                if (!TextUtils.isEmpty(user.getPermit())) {
                    // Drops the last character before splitting, which expects a trailing
                    // separator: "142,147," becomes "142,147" and then ["142", "147"]. A
                    // one-character permit becomes "" and so matches only an empty entry. The
                    // break leaves only the inner loop, but the flag already stays true.
                    String sub = user.getPermit().substring(0, user.getPermit().length() - 1);
                    String[] result;
                    result = sub.split(",");
                    for (int i = 0; i < result.length; i++) {
                        for (int j = 0; j < StringUtil3.shopPermits.length; j++) {
                            if ((result[i]).equals(StringUtil3.shopPermits[j])) {
                                isShopPermit = true;
                                break;
                            }
                        }
                    }
                    // Hides both the section header and the grid, so no empty header is left.
                    if (!isShopPermit) {
                        view.findViewById(R.id.work_home_store_application_text).setVisibility(View.GONE);
                        mStoreGridView.setVisibility(View.GONE);
                    }

                } else {
                    // An empty permit string counts as having no shop permit.
                    view.findViewById(R.id.work_home_store_application_text).setVisibility(View.GONE);
                    mStoreGridView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds four full-size ImageViews that all share the home_bg background.
     */
    private List<View> addView() {
        List<View> lists = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView bannerImage = new ImageView(getActivity());
            bannerImage.setBackgroundResource(R.mipmap.home_bg);
            bannerImage.setLayoutParams(params);
            lists.add(bannerImage);
        }
        return lists;
    }

    /**
     * Fills the store grid. The report entry appears only for users with permit "142" or "147" or
     * for admins, and the account and management entries always appear. The user returned here is
     * dereferenced without a null check, so a user must be available.
     */
    private void pushStoreManagerEntry() {
        mStoreEntryLists.clear();
        QuickEntryModel storeReportModel = new QuickEntryModel();
        storeReportModel.setId("1");
        storeReportModel.setName("报表");
        storeReportModel.setHasChoose(true);

        QuickEntryModel accountModel = new QuickEntryModel();
        accountModel.setId("2");
        accountModel.setName("记账");
        accountModel.setHasChoose(true);

        QuickEntryModel managerModel = new QuickEntryModel();
        managerModel.setId("3");
        managerModel.setName("店铺管理");
        managerModel.setHasChoose(true);

        User user = DataManager.getInstance(getActivity()).getUser();

        // A user who is not an admin and holds "147" gets [report, account, management]. A user
        // without these permits gets [account, management], and the ids stay "2" and "3".
        if (user.isHasPermit("142") || user.isHasPermit("147") || user.isAdmin()) {
            mStoreEntryLists.add(storeReportModel);
        }
        mStoreEntryLists.add(accountModel);

        mStoreEntryLists.add(managerModel);
    }

    /**
     * Fills the office grid with seven entries whose ids "1" to "7" match jumpToTarget cases 1 to
     * 7. Case 8 is reached only through OnItemClickListening.
     */
    private void pushWorkEntry() {
        mWorkEntryLists.clear();
        QuickEntryModel workReportModel = new QuickEntryModel();
        workReportModel.setId("1");
        workReportModel.setName("工作汇报");
        workReportModel.setHasChoose(true);
        workReportModel.setIconResActivied(R.mipmap.application_work_report);
        QuickEntryModel leaveModel = new QuickEntryModel();
        leaveModel.setId("2");
        leaveModel.setName("请假");
        leaveModel.setHasChoose(true);
        leaveModel.setIconResActivied(R.mipmap.leave_img);
        QuickEntryModel reimbursementModel = new QuickEntryModel();
        reimbursementModel.setId("3");
        reimbursementModel.setName("报销");
        reimbursementModel.setHasChoose(true);
        reimbursementModel.setIconResActivied(R.mipmap.r_eimbursement);
        QuickEntryModel taskModel = new QuickEntryModel();
        taskModel.setId("4");
        taskModel.setName("任务");
        taskModel.setHasChoose(true);
        taskModel.setIconResActivied(R.mipmap.application_application_task);
        QuickEntryModel notificationModel = new QuickEntryModel();
        notificationModel.setId("5");
        notificationModel.setName("公告");
        notificationModel.setHasChoose(true);
        notificationModel.setIconResActivied(R.mipmap.com_advert_img);
        QuickEntryModel attenceModel = new QuickEntryModel();
        attenceModel.setId("6");
        attenceModel.setName("考勤1");
        attenceModel.setHasChoose(true);
        attenceModel.setIconResActivied(R.mipmap.application_kaoqing);
        QuickEntryModel salary = new QuickEntryModel();
        salary.setId("7");
        salary.setName("工资条1");
        salary.setHasChoose(true);
        salary.setIconResActivied(R.mipmap.wagestrip);

        mWorkEntryLists.add(workReportModel);
        mWorkEntryLists.add(leaveModel);
        mWorkEntryLists.add(reimbursementModel);
        mWorkEntryLists.add(taskModel);
        mWorkEntryLists.add(notificationModel);
        mWorkEntryLists.add(attenceModel);
        mWorkEntryLists.add(salary);
    }


    /**
     * Each case picks a target class, sometimes adds an "approval_type" extra, and starts it. The
     * overridePendingTransition that follows startActivity applies the slide to that launch. Cases
     * 2 and 3 open the same ApprovalCommonHomeActivity and differ only in approval_type "2" or
     * "3". Case 8 passes ApprovalManageActivity.applyTypes[2]. Any other value falls to default
     * and nothing happens.
     */
    private void jumpToTarget(final int type) {
        Intent intent = new Intent();
        // The bundle is created on every call but is attached only in cases 2, 3 and 8.
        Bundle bundle = new Bundle();
        switch (type) {
            case 1:
                intent.setClass(getActivity(), dailyManageActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 2:
                intent.setClass(getActivity(), ApprovalCommonHomeActivity.class);
                bundle.putString("approval_type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 3:
                intent.setClass(getActivity(), ApprovalCommonHomeActivity.class);
                bundle.putString("approval_type", "3");
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 4:
                intent.setClass(getActivity(), TaskListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 5:
                intent.setClass(getActivity(), AnnouncementActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 6:
                intent.setClass(getActivity(), NewAttenceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 7:
                intent.setClass(getActivity(), SubPasswordActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            case 8:
                intent.setClass(getActivity(), ApprovalManageActivity.class);
                bundle.putString("approval_type", ApprovalManageActivity.applyTypes[2]);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Returning false from each toolbar callback leaves the event unhandled by this fragment.
     */
    @Override
    public boolean onLeftImageListener() {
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

    /**
     * Positions are zero-based and jumpToTarget types start at 1. Position 0 opens
     * dailyManageActivity, and position 7 gives type 8, which opens ApprovalManageActivity.
     */
    @Override
    public void OnItemClickListening(int position) {
        jumpToTarget(position + 1);
    }
}
