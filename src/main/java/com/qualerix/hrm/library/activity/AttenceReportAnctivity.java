/*
 * Shows a landscape attendance report as a scrollable table with a fixed header, filled with
 * locally generated rows. initView() wires the custom back button and title, then sets up the
 * content list. Long-pressing a row starts a multi-select action mode, and tapping a row shows its
 * position in a toast. initDataList() must fill contentList before MyPanelListAdapter is built
 * from it, because the adapter is given the same list. onResume() switches the screen to landscape
 * each time it is not already requested.
 */
package com.qualerix.hrm.library.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.activity.adapter.MyPanelListAdapter;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.weidiget.toolbar.ToolbarListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sysu.zyb.panellistlibrary.PanelListLayout;

public class AttenceReportAnctivity extends BaseActivity implements View.OnClickListener, ToolbarListener {
    private ImageView ec_common_left_back;
    private TextView ec_common_navi_title;
    private PanelListLayout pl_root;
    private ListView lv_content;
    private ListView id_lv_head;
    /**
     * 数据源
     */
    private List<Map<String, String>> contentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_report_anctivity);
        initBar();
        initView();

    }

    private void initBar() {

    }


    private void initView() {
        ec_common_left_back = (ImageView) findViewById(R.id.ec_common_left_back);
        ec_common_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ec_common_navi_title = (TextView) findViewById(R.id.ec_common_navi_title);
        ec_common_navi_title.setText("考勤统计");
        pl_root = (PanelListLayout) findViewById(R.id.id_pl_root);
        lv_content = (ListView) findViewById(R.id.id_lv_content);
        id_lv_head = (ListView) findViewById(R.id.id_lv_head);

        //更改为ListView为多选模式
        lv_content.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_content.setMultiChoiceModeListener(new MultiChoiceCallback());

        // Plain taps outside the action mode just report the tapped row position.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(AttenceReportAnctivity.this,"你选中的position为："+position,Toast.LENGTH_SHORT).show();
            }
        });

        // Must run before the adapter is built, since contentList is passed to it as the table
        // data.
        initDataList();
        // Binds the panel root, the header list and the content list together, using item_content
        // as the row layout.
        MyPanelListAdapter adapter = new MyPanelListAdapter(this, pl_root, id_lv_head, lv_content, R.layout.item_content, contentList);
        adapter.initAdapter();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the no_sign_out_li view leads somewhere, opening AttenceStatisticsActivity; the
        // other listed ids do nothing here.
        if (i == R.id.no_sign_li) {
        } else if (i == R.id.no_sign_out_li) {
            startActivity(new Intent(AttenceReportAnctivity.this, AttenceStatisticsActivity.class));
        } else if (i == R.id.late_text_li) {
        } else if (i == R.id.leaveearly_li) {
        }
    }

    private void initDataList() {
        // Runs for i = 1 to 1000, so the table gets 1000 rows with 13 cells each. For example, row
        // 5 under key "2" holds the text for row 5, second cell.
        for(int i=1;i<1001;i++){
            Map<String, String> map = new HashMap<String, String>();
            map.put("1", "第" + i + "行第一个");
            map.put("2", "第" + i + "行第二个");
            map.put("3", "第" + i + "行第三个");
            map.put("4", "第" + i + "行第四个");
            map.put("5", "第" + i + "行第五个");
            map.put("6", "第" + i + "行第六个");
            map.put("7", "第" + i + "行第七个");
            map.put("8", "第" + i + "行第八个");
            map.put("9", "第" + i + "行第九个");
            map.put("10", "第" + i + "行第十个");
            map.put("11", "第" + i + "行第十一个");
            map.put("12", "第" + i + "行第十二个");
            map.put("13", "第" + i + "行第十三个");
            contentList.add(map);
        }
    }



    @Override
    public boolean onLeftImageListener() {
        // Closes the screen and returns false for the toolbar callback.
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

    /**
     * 多选模式监听器
     */
    private class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {

        /**
         * Inflated once, on the first action mode, and reused by later modes so the count label is
         * not rebuilt.
         */
        private View customView;
        private TextView selectedCountView;
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            //inflate the contextual menu
            getMenuInflater().inflate(R.menu.menu_multichoice, menu);
            if(customView ==null){
                customView = LayoutInflater.from(AttenceReportAnctivity.this).inflate(R.layout.actionbar_listviewmultichoice,null);
                selectedCountView = (TextView)customView.findViewById(R.id.id_tv_selectedCount);
            }
            //set custom view
            mode.setCustomView(customView);
            //return true to display the contextual menu
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // if you returned false when the onCreateActionMode called, the onActionItemClicked will never be called
            return true;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //when exit the multi-choicemodel,you can do something here
            lv_content.clearChoices();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            //when the item is selected/unselected is called
            //here,you can do someing such as count the menu
            final int checkedCount = lv_content.getCheckedItemCount();


            //set the selected count
            selectedCountView.setText(String.valueOf(checkedCount));
            //fresh the listview
            ((ArrayAdapter)lv_content.getAdapter()).notifyDataSetChanged();

        }
    }
    /**
     * 屏幕改变监听器
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        //设置横屏
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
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
