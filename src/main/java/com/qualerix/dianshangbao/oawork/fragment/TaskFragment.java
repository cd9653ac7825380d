/*
 * Shows a paged list of tasks of one type inside a pull-to-refresh list view. Each onStart and
 * each pull-down calls loadTasks, which goes back to page 1, requests 20 items, caches the raw
 * response under the type, and replaces the adapter contents through parseTasks. A pull-up calls
 * loadMoreTasks, which appends the next page and sets noMoreData once a page returns fewer than 20
 * items. Both requests share the page field and advance it after a successful response.
 * stopLoading ends the list's indicators and passes the noMoreData flag to the list, and tapping a
 * row opens TaskDetailActivity.
 */
package com.qualerix.dianshangbao.oawork.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.TaskDetailActivity;
import com.qualerix.dianshangbao.oawork.TaskListActivity;
import com.qualerix.dianshangbao.oawork.adapter.TaskListAdapter;
import com.qualerix.dianshangbao.oawork.model.TaskListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.List;

import org.json.JSONObject;

import unnamed.TaskApi;
import unnamed.UserCache;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

public class TaskFragment extends Fragment {
    private View rootView ;

    private DsbListView listView ;
    private TaskListAdapter adapter ;
    private ImageView noDataTip ;

    boolean loading = false ;
    boolean hasMore = true ;
    /**
     * The 1-based number of the next page to request. It becomes 2 after a successful first load
     * and then rises by one per appended page.
     */
    private  int page = 1  ;
    /**
     * Once true, pull-up stops the indicator without sending a request, until a refresh clears it.
     */
    private boolean noMoreData = false ;
    private int offset = 0 ;
    /**
     * Defaults to 1 until onCreate reads the "type" argument. It is sent with every request and is
     * also the cache key.
     */
    private int type = 1 ;


    /**
     * Holds only the most recently parsed page, not the whole list.
     */
    private  List<TaskListModel> taskList = null ;
    private int totalCount = 0 ;


    private TaskListActivity activity ;
    private  String  batchEditUrl = "WorkLog/batch_edit"  ;

    public static TaskFragment newInstance(int type) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a TaskListActivity, otherwise this cast throws ClassCastException.
        this.activity = (TaskListActivity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        initView() ;

        return rootView;
    }

    private void initView() {

        bindViews();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart brings the list back to page 1 every time the fragment becomes
        // visible again, for example after returning from a task's detail screen.
        loadTasks() ;

    }

    public void requestData(){

    }
    private void bindViews() {

        noDataTip = (ImageView)rootView.findViewById(R.id.no_data_tip);
        noDataTip.setVisibility(View.GONE);
        listView = (DsbListView)rootView.findViewById(R.id.task_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions run one ahead of the adapter's tasks, so tapping position 1 opens
                // tasks[0].
                TaskListModel model = adapter.tasks.get(position - 1) ;

                Bundle bundle = new Bundle() ;
                // The task id is passed under the key "leave_apply_id".
                bundle.putString("leave_apply_id", "" + model.getId()) ;

                BaseActivity.show(activity, TaskDetailActivity.class , bundle);

            }
        });
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                    noMoreData = false ;
                    page = 1 ;
                    loadTasks() ;

            }

            @Override
            public void onLoadMore() {
                // After the last short page, load-more only stops the footer indicator and sends
                // no request.
                if(noMoreData){
                    stopLoading();
                    return ;
                }

                loadMoreTasks() ;

            }

            @Override
            public void onShowTopView(int topViewVisibleHeight) {

            }


        });

        adapter = new TaskListAdapter(activity);
        adapter.setType(type);
        adapter.setCallBack(callBack);
        listView.setAdapter(adapter);
    }

    private void loadTasks(){
        noMoreData = false ;
        page = 1 ;

        // Only the first-page load shows the blocking dialog; loadMoreTasks does not.
        LoadingDialog.showWaittingDialog(activity);


        TaskApi.getIns().getTaskList(
                DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "",

                type,page,20 ,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String flag, String info) {

                        LoadingDialog.closeWaittingDialog();


                        AppLog.w("task_post",info);

                        try {
                            if(TextUtils.isEmpty(info)){
                                return ;
                            }
                            JSONObject object = new JSONObject(info);
                            if(object.getString("code").equals("0")){
                                // On success the page moves to 2 so the next pull-up requests the
                                // second page. The raw response is cached under the type as a
                                // string key.
                                page ++  ;
                                UserCache.setWorkReport("" + type ,info);
                                parseTasks(info) ;
                            }else {
                                // On a non-zero code, the indicators stop and the list is swapped
                                // for the empty-state image.
                                stopLoading();
                                listView.setmTotalItemCount();
                                listView.setVisibility(View.GONE);
                                noDataTip.setVisibility(View.VISIBLE);
                            }


                        }catch (Exception ex){
                            ex.printStackTrace();
                            stopLoading();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String flag, String info) {
                        // On failure, the dialog and indicators are closed and the list keeps its
                        // current contents.
                        LoadingDialog.closeWaittingDialog();
                        stopLoading();

                        return false;
                    }
                }
                , String.class
        );
    }

    /**
     * Parses the full response again. Literal "暂无数据", "null" or an empty result show the empty
     * state instead of the list.
     */
    private void parseTasks(String info){

        try{
            if(TextUtils.isEmpty(info)){
                return ;
            }
            JSONObject object = new JSONObject(info);
            if(object.getString("code").equals("0")){

                JSONObject jData = new JSONObject(object.getString("data")) ;

                String result = jData.getString("result") ;
                if(!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")){

                    taskList = new Gson().fromJson(result, new TypeToken<List<TaskListModel>>(){}.getType());
                    if(taskList != null && taskList.size() > 0){
                        listView.setVisibility(View.VISIBLE);
                        noDataTip.setVisibility(View.GONE);
                        // Clearing before adding makes a refresh discard every previously appended
                        // page.
                        adapter.clear();
                        adapter.addItemLast(taskList);
                        adapter.notifyDataSetChanged();
                    }else {

                        listView.setVisibility(View.GONE);
                        noDataTip.setVisibility(View.VISIBLE);
                    }

                }else{
                    listView.setVisibility(View.GONE);
                    noDataTip.setVisibility(View.VISIBLE);
                }
                // The indicators stop and the list's total count updates whether the result was
                // filled or empty.
                stopLoading();
                listView.setmTotalItemCount();


            }else {
                stopLoading();

                listView.setmTotalItemCount();
                listView.setVisibility(View.GONE);
                noDataTip.setVisibility(View.VISIBLE);
            }


        }catch (Exception ex){
            ex.printStackTrace();
            stopLoading();
            ToastUtil2.show("网络异常");
        }


    }

    /**
     * Requests the current page without a dialog and appends it. A non-zero code shows a failure
     * toast and leaves the list unchanged.
     */
    private void loadMoreTasks(){
        TaskApi.getIns().getTaskList(
                DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "",

                type,page,20 ,
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String flag, String info) {

                        AppLog.w("huibao_post",info);

                        try {
                            if(TextUtils.isEmpty(info)){
                                return ;
                            }
                            JSONObject object = new JSONObject(info);
                            if(object.getString("code").equals("0")){
                                page ++  ;
                                JSONObject jData = new JSONObject(object.getString("data")) ;

                                String result = jData.getString("result") ;
                                // Set true first so an empty or placeholder result ends paging. A
                                // 20-item page sets it back to false; a 7-item page keeps it true.
                                noMoreData = true ;
                                if(!TextUtils.isEmpty(result) && !result.equals("暂无数据") && !result.equals("null")){
                                    Gson gson = new Gson() ;
                                    taskList = gson.fromJson(result, new TypeToken<List<TaskListModel>>(){}.getType());
                                    noMoreData = taskList == null || taskList.size() < 20 ;
                                    if(taskList != null && taskList.size() > 0){
                                        adapter.addItemLast(taskList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                stopLoading();


                            }else {
                                stopLoading();
                                ToastUtil2.show("请求失败");

                            }


                        }catch (Exception ex){
                            ex.printStackTrace();
                            stopLoading();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String flag, String info) {
                        stopLoading();
                        return false;
                    }
                }
                , String.class
        );

    }

    /**
     * Both indicators are stopped, then the list learns whether more pages exist, so pull-up can
     * end or continue.
     */
    private  void stopLoading(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    /**
     * Looks up the task at the reported position. An out-of-range position throws, and the
     * exception is printed and ignored.
     */
    TaskListAdapter.RefreshCallback callBack = new TaskListAdapter.RefreshCallback() {
        @Override
        public void ReshCallBack(int position) {
            try {
                TaskListModel model = adapter.tasks.get(position);


            }catch (Exception ex){
                ex.printStackTrace();
            }


        }
    };
    @Override
    public void onDetach() {
        super.onDetach();

    }

}
