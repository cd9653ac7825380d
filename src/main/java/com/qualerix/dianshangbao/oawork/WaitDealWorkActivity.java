/*
 * Screen for pending work: a ListView backed by WaitDealAdapter under a title bar that shows the
 * chat-settings icon with a settings drawable. baseInit binds the list, requests the work list
 * through loadWorkList and then sets an item click listener.
 */
package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.oawork.adapter.WaitDealAdapter;
import com.qualerix.hrm.R;

import unnamed.OaNetApi;

/**
 * 待处理工作
 */
public class WaitDealWorkActivity extends BaseActivity{

    private WaitDealAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_deal_work);
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setChat_setShow();
        setTitleContent("待处理工作");
        setChat_setReplace(R.drawable.message_home_center_setting);
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        listView = (ListView) findViewById(R.id.wait_deal_work_listview);
        listView.setAdapter(adapter);
        // The request starts before the click listener is set. loadWorkList passes no arguments
        // and does not use anything the call returns.
        loadWorkList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void loadWorkList() {
        OaNetApi.getIns().getMessageWaitDealWorkList();
    }


}
