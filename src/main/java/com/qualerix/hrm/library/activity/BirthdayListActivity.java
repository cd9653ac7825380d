/*
 * Shows a carousel of employees with birthdays and a tip line counting days to the centred
 * person's birthday. initView asks HeartCarePresenter for the list using the current user's visit
 * id and user id. The presenter answers through getListBirthEmp(BirthThreeBean), which fills the
 * adapter, keeps the same list in userList, and calls initData to show the tip and scroll to the
 * index passed in the "pos" extra. Later centre changes recompute the tip and call changeData, so
 * only the centred item has status 1. Tapping an item opens SendblessingsActivity for that item's
 * receiveUid.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.BirthdayListAdapter;
import com.qualerix.hrm.library.activity.view.IBIrthdatListView;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.bean.BirthThreeBean;
import com.qualerix.hrm.library.bean.BirthUserBean;
import com.qualerix.hrm.library.presenter.HeartCarePresenter;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.weidiget.discretescrollview.DiscreteScrollView;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.LoadingDialogHelper;
import unnamed.LogUtils;
import unnamed.ScaleTransformer;

public class BirthdayListActivity extends BaseActivity implements View.OnClickListener, IBIrthdatListView, ToolbarListener {

    private DiscreteScrollView itemPicker;
    private BirthdayListAdapter adapter;

    private TextView birthday_tips;

    private HeartCarePresenter heartCarePresenter;

    private User user;

    /**
     * Same list instance that is handed to the adapter, so status changes made here show in the
     * adapter after a notify. It is null until the first callback that carries data, and both
     * listeners index into it.
     */
    private List<BirthUserBean> userList;

    /**
     * Starts false. The first current-item change event only flips it to true, so that event
     * leaves the tip and statuses untouched. Every later event is handled.
     */
    private boolean flag = false;

    /**
     * Index the carousel starts at, read from the "pos" intent extra (default 0). It is used for
     * both the first tip and the initial scroll.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_list);
        initbar();
        initView();
    }

    private void initbar() {
        CommonToolBars csTitlebar = getCommonToolBar();
        csTitlebar.setmListener(this);
        csTitlebar.setTitle("生日榜单");
        csTitlebar.showLeftImageView();
    }

    private void initView() {

        // Supplies the visit id and user id for the birthday request at the end of initView.
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();

        heartCarePresenter = new HeartCarePresenter(this);

        pos = getIntent().getIntExtra("pos",0);

        LogUtils.w("attence","" + pos);

        birthday_tips = (TextView) findViewById(R.id.birthday_tips);

        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        // position is the index of the newly centred item and is used directly on userList. After
        // the first event, centring item 2 shows its tip and makes item 2 the only one with status
        // 1.
        itemPicker.setCurrentItemChangeListener(new DiscreteScrollView.CurrentItemChangeListener() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position) {
                if (flag) {
                    BirthUserBean bean = userList.get(position);
                    initTip(bean);
                    changeData(bean);
                }
                if (!flag) {
                    flag = true;
                }
            }
        });

        adapter = new BirthdayListAdapter(this);
        adapter.setOnItemClickListener(new BirthdayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The tapped item's receiveUid is the only thing passed on, under the key
                // "receiveUid".
                BirthUserBean bean = userList.get(pos);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("receiveUid", bean.getReceiveUid());
                intent.putExtras(bundle);
                intent.setClass(BirthdayListActivity.this, SendblessingsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
        itemPicker.setAdapter(adapter);
        // Items take 150 ms to settle. The scale transformer shrinks non-centred items down to 60%
        // of full size.
        itemPicker.setItemTransitionTimeMillis(150);
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.6f)
                .build());

        // The waiting dialog is shown before the request is sent.
        LoadingDialogHelper.showWaittingDialog(this);

        heartCarePresenter.getListBirthEmp(user.getVisit_id(), user.getUser_id());
    }

    /**
     * Compares each item's receiveUid with the chosen bean's uid using TextUtils.equals, which
     * treats two nulls as equal. For uids A,B,C and bean B, the statuses become 0,1,0. Duplicate
     * uids would all get status 1. A null bean or an empty list changes nothing and skips the
     * notify.
     */
    private void changeData(BirthUserBean bean) {
        if (bean != null && userList != null && userList.size() > 0) {
            for (BirthUserBean item : userList) {
                if (TextUtils.equals(item.getReceiveUid(), bean.getReceiveUid())) {
                    item.setStatus(1);
                } else {
                    item.setStatus(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getListBirthEmp(BirthThreeBean birthThreeBean) {
        // A null bean, a null list or an empty list returns with no change, and the previous
        // userList stays. Only when the start index is 0 is the first item pre-marked with status
        // 1. For any other start index, no item is marked here.
        if (birthThreeBean != null && birthThreeBean.getBirthUserInfoList() != null && birthThreeBean.getBirthUserInfoList().size() > 0) {
            if (pos == 0) {
                birthThreeBean.getBirthUserInfoList().get(0).setStatus(1);
            }
            adapter.setData(birthThreeBean.getBirthUserInfoList());
            userList = birthThreeBean.getBirthUserInfoList();
            initData(pos);
        }
    }


    /**
     * If position is outside the list, get throws and the catch swallows it, so neither the tip
     * nor the scroll happens. The scroll is posted on the view with a 50 ms delay rather than run
     * inline.
     */
    private void initData(final int position) {
        try {
            BirthUserBean birthUserBean = userList.get(position);
            initTip(birthUserBean);
            itemPicker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemPicker.smoothScrollToPosition(position);
                }
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dates getCutBirthday in the current year, or in the next once this year's has passed, then
     * counts days from today to it. A count of 0 shows the same-day text.
     */
    private void initTip(BirthUserBean bean) {
        int days = DateFormatUtils.daysToNext(bean.getCutBirthday());
        if (days == 0) {
            birthday_tips.setText("今天生日");
        } else {
            // For a count of 3, the text is "3" followed by the suffix.
            birthday_tips.setText(days + "天后生日");
        }
    }

    @Override
    public void onClick(View view) {
        // Of the compared ids, only no_sign_out_li does anything: it opens
        // AttenceStatisticsActivity.
        if (view.getId() == R.id.no_sign_li) {

        } else if (view.getId() == R.id.no_sign_out_li) {
            startActivity(new Intent(this, AttenceStatisticsActivity.class));
        } else if (view.getId() == R.id.late_text_li) {

        } else if (view.getId() == R.id.leaveearly_li) {

        }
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
