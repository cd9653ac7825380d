/*
 * Shows the signed-in member's payslips and, on a tap, one payslip's lines, using two ListViews
 * that swap visibility within the same screen. onCreate reads the stored user and asks
 * SalaryPresent for the list, whose reply arrives through showData, showNoDataViews or
 * exceptionError. A row tap asks SalaryDetailPresent for that payslip, and the inner DetailUI
 * receives the answer. Which list is visible is the only navigation state: backToList reads the
 * detail list's visibility, and both the system back key and the toolbar's left icon pass through
 * it before the screen closes. A waiting dialog opens before each request, and each callback
 * closes it.
 */
package com.qualerix.hrm.library.applicatoin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.applicatoin.bean.HistorySalaryPayList;
import com.qualerix.hrm.library.applicatoin.bean.SalaryDetailBean;
import com.qualerix.hrm.library.applicatoin.present.ISalaryDetailPresent;
import com.qualerix.hrm.library.applicatoin.present.ISalaryPresent;
import com.qualerix.hrm.library.applicatoin.present.SalaryDetailPresent;
import com.qualerix.hrm.library.applicatoin.present.SalaryPresent;
import com.qualerix.hrm.library.commondata.UserInfo;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialogHelper;
import unnamed.TipDialogUtils;

/**
 * Payslip screen, opened once the second-level password was accepted. It lists the payslips sent
 * to the member; tapping one shows its lines in place of the list, and back returns to the list.
 */
public class SalaryActivity extends BaseActivity implements ISalaryUI, ToolbarListener {

    /**
     * Only page 1 is requested, with a page size of 100; this screen never fetches a later page.
     */
    private static final String PAGE_NUM = "1";
    private static final String PAGE_SIZE = "100";

    private ListView salaryList;
    private ListView detailList;
    private View noDataTip;
    private CommonToolBars toolBar;

    private SalaryListAdapter listAdapter;
    private SalaryDetailAdapter detailAdapter;

    private ISalaryPresent salaryPresent;
    private ISalaryDetailPresent salaryDetailPresent;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        initbar();
        // initView must run before any request, because every callback writes to the lists,
        // adapters and tip that it looks up.
        initView();
        // The user is read after the views are built; when it is null, no request is made and the
        // empty tip is shown instead.
        user = UserInfo.getInstance(this).getUserFromSP();
        salaryPresent = new SalaryPresent(this);
        // The detail presenter reports to a DetailUI rather than to this activity, so its replies
        // land in the detail callbacks below.
        salaryDetailPresent = new SalaryDetailPresent(new DetailUI());
        if (user != null) {
            LoadingDialogHelper.showWaittingDialog(this);
            // The visit id fills the companyId parameter and the user id fills the loginUserId
            // parameter, following the argument order of ISalaryPresent.getList.
            salaryPresent.getList(this, user.getUser_id(), user.getEmp_no(), user.getVisit_id(), PAGE_NUM, PAGE_SIZE, user.getPhone());
        } else {
            showNoDataViews();
        }
    }

    private void initbar() {
        toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("工资条");
        toolBar.showLeftImageView();
    }

    private void initView() {
        salaryList = (ListView) findViewById(R.id.salary_list);
        detailList = (ListView) findViewById(R.id.salary_detail_list);
        noDataTip = findViewById(R.id.no_data_tip);

        listAdapter = new SalaryListAdapter(this);
        salaryList.setAdapter(listAdapter);
        salaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the list itself, so getItem stays in range; the null
                // checks stop a tap from starting a request when there is no payslip or no member.
                HistorySalaryPayList.ResultBean bean = listAdapter.getItem(position);
                if (bean != null && user != null) {
                    // The title switches to the payslip's name before the detail arrives; NoData
                    // and exceptionError in DetailUI set it back to the list title.
                    toolBar.setTitle(bean.getSalaryName());
                    LoadingDialogHelper.showWaittingDialog(SalaryActivity.this);
                    // The int id is turned into text by concatenation, so an id of 42 is sent as
                    // "42".
                    salaryDetailPresent.showDetailSalary(SalaryActivity.this, user.getVisit_id(), user.getUser_id(), bean.getId() + "");
                }
            }
        });

        detailAdapter = new SalaryDetailAdapter(this);
        detailList.setAdapter(detailAdapter);
        // The detail list starts hidden, and its visibility is the flag that backToList reads to
        // know which view is showing.
        detailList.setVisibility(View.GONE);
    }

    /**
     * Leaves the payslip detail and shows the list again.
     * @return false when the list was already shown
     */
    private boolean backToList() {
        // Only the detail list's visibility decides the result; the no-data tip is left as it is.
        if (detailList.getVisibility() == View.VISIBLE) {
            detailList.setVisibility(View.GONE);
            salaryList.setVisibility(View.VISIBLE);
            toolBar.setTitle("工资条");
            return true;
        }
        return false;
    }

    @Override
    public void showData(List<HistorySalaryPayList.ResultBean> list) {
        LoadingDialogHelper.closeWaittingDialog();
        // Hides the empty tip in case an earlier reply showed it, then hands the list to the
        // adapter, which stores the given reference.
        noDataTip.setVisibility(View.GONE);
        salaryList.setVisibility(View.VISIBLE);
        listAdapter.setData(list);
    }

    @Override
    public void showNoDataViews() {
        // This is also called from onCreate when no user is stored, where no dialog was opened.
        LoadingDialogHelper.closeWaittingDialog();
        salaryList.setVisibility(View.GONE);
        noDataTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void exceptionError() {
        LoadingDialogHelper.closeWaittingDialog();
        TipDialogUtils.showShortTipDialog(this, 1, "网络异常\n请检查网络");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the detail view; only when the list is showing does the default
        // handling close the activity.
        if (!backToList()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // Same rule as the back key, but the screen is closed with finish directly; false is
        // returned on both paths.
        if (!backToList()) {
            finish();
        }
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
     * Receives the lines of the tapped payslip. Kept apart from the activity because both UI
     * interfaces declare showData with a list parameter.
     */
    private class DetailUI implements ISalaryDetailUI {

        @Override
        public void showData(List<SalaryDetailBean> list) {
            LoadingDialogHelper.closeWaittingDialog();
            // The adapter gets the lines before the lists swap, so the detail list is already
            // filled when it becomes visible.
            detailAdapter.setData(list);
            salaryList.setVisibility(View.GONE);
            detailList.setVisibility(View.VISIBLE);
        }

        @Override
        public void NoData() {
            LoadingDialogHelper.closeWaittingDialog();
            toolBar.setTitle("工资条");
            TipDialogUtils.showShortTipDialog(SalaryActivity.this, 1, "该工资条暂无明细");
        }

        @Override
        public void exceptionError() {
            toolBar.setTitle("工资条");
            // Delegates so the dialog is closed and the network tip is shown the same way as for
            // the list request; the list stays visible.
            SalaryActivity.this.exceptionError();
        }
    }

    /**
     * One row per payslip: its title and the time it was sent.
     */
    static class SalaryListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<HistorySalaryPayList.ResultBean> data = new ArrayList<>();

        SalaryListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setData(List<HistorySalaryPayList.ResultBean> list) {
            // A null list becomes an empty one so getCount never dereferences null; a non-null
            // list is kept as given, not copied.
            data = list != null ? list : new ArrayList<HistorySalaryPayList.ResultBean>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HistorySalaryPayList.ResultBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // A recycled row is reused as is, but both TextViews are looked up again on every
            // bind.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.salary_list_item, parent, false);
            }
            TextView name = (TextView) itemView.findViewById(R.id.salary_name);
            TextView time = (TextView) itemView.findViewById(R.id.salary_send_time);
            HistorySalaryPayList.ResultBean bean = data.get(position);
            name.setText(bean.getSalaryName());
            time.setText(bean.getSendTime());
            return itemView;
        }
    }

    /**
     * One row per payslip line: the item name and its value.
     */
    static class SalaryDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<SalaryDetailBean> data = new ArrayList<>();

        SalaryDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setData(List<SalaryDetailBean> list) {
            // Same null rule as the list adapter: null becomes an empty list, anything else is
            // stored by reference.
            data = list != null ? list : new ArrayList<SalaryDetailBean>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SalaryDetailBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View lineView = convertView;
            if (lineView == null) {
                lineView = inflater.inflate(R.layout.salary_detail_item, parent, false);
            }
            TextView name = (TextView) lineView.findViewById(R.id.salary_item_name);
            TextView value = (TextView) lineView.findViewById(R.id.salary_item_value);
            SalaryDetailBean bean = data.get(position);
            name.setText(bean.getName());
            value.setText(bean.getValue());
            return lineView;
        }
    }
}
