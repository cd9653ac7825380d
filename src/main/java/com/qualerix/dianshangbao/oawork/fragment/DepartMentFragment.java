/*
 * Shows a company's departments as a list grouped by the first pinyin letter of each name, with a
 * letter side bar and a floating section header that follows scrolling. Building the view binds
 * the widgets and adapter, then loads data in two ways. A background thread reads cached JSON into
 * the departs field, and a network request fetches fresh JSON, stores it in the cache and passes
 * it to parseDeparts. That method gives each entry a sort letter, checks entries that match
 * members of type 1, sorts the list and fills the adapter. setData narrows the list by name or
 * reloads it.
 */
package com.qualerix.dianshangbao.oawork.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorDepart;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.adapter.DepartmentListAdapter;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.CompanyApi;
import unnamed.UserCache;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

public class DepartMentFragment extends Fragment implements View.OnClickListener,SectionIndexer {

    private String  visitId;
    private String  deptId;
    private String searchKey;
    private View rootView;
    private ContactsListActivity activity ;
    private TextView departName;
    private TextView departNum;
    private ListView listView;
    private TextView emptyView ;
    private SideBar sideBar ;

    private RelativeLayout latestLayout ;
    /**
     * Index of the first visible row at the last header update. It starts at -1 so that the first
     * scroll past row 10 always resets the header's margin and text.
     */
    private int lastScrollPosition = -1 ;
    private TextView titleCatalog ;
    private TextView dialogText ;
    private LinearLayout titleLayout;
    private DepartmentListAdapter adapter ;
    private CharacterParser characterParser;
    private PinyinComparatorDepart pinyinComparator;
    /**
     * The full department list. It is written by the cache thread and by parseDeparts, and
     * filterDeparts reads it as the source for name filtering.
     */
    private List<DepartMentVo> departs ;
    /**
     * Stays null unless setMemInfoList is called, and null means no department is pre-checked.
     */
    private List<MemberInfoVo> memberInfos = null;
    /**
     * Read only in bindViews to set the adapter type, so it must be set before the view is
     * created.
     */
    private int type = 0 ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a ContactsListActivity, otherwise this cast throws ClassCastException.
        // The adapter callback later calls memberDeal on it.
        this.activity = (ContactsListActivity) activity;
    }

    public DepartMentFragment() {}

    /**
     * The arguments are stored under "visit_id" and "dept_id" and read back in onCreate.
     */
    public static DepartMentFragment newInstance(String vid, String deptId) {
        DepartMentFragment fragment = new DepartMentFragment();
        Bundle args = new Bundle();
        args.putString("visit_id", vid);
        args.putString("dept_id",deptId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Takes effect only if set before the department list is parsed. A department is checked when
     * a member has the same id and type 1.
     */
    public void setMemInfoList(List<MemberInfoVo> memberInfos){
        this.memberInfos = memberInfos ;

    }

    public void setType(int type){
        this.type = type ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            visitId = getArguments().getString("visit_id");
            deptId = getArguments().getString("dept_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        initView();
        return rootView;
    }


    /**
     * Views and the adapter must exist before loading starts, because parseDeparts and
     * filterDeparts write into the adapter and use characterParser.
     */
    private void initView() {
        bindViews();
        loadCompanyInfo();
    }

    private void bindViews() {

        latestLayout = (RelativeLayout) rootView.findViewById(R.id.latest_re);
        latestLayout.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.my_friend_list);
        emptyView = (TextView) rootView.findViewById(R.id.no_friends);
        titleLayout = (LinearLayout)rootView.findViewById(R.id.my_friend_title_layout);
        titleCatalog = (TextView)rootView.findViewById(R.id.my_friend_title_layout_catalog);
        dialogText = (TextView)rootView.findViewById(R.id.my_friend_dialog);

        sideBar = (SideBar)rootView.findViewById(R.id.my_friend_sidrbar);
        // While a letter is being touched, the side bar shows it in this text view.
        sideBar.setTextView(dialogText);
        departName = (TextView)rootView.findViewById(R.id.depart_name) ;
        departNum= (TextView)rootView.findViewById(R.id.depart_num) ;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorDepart();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        setScrollListener();
        // The scroll listener set just above reads adapter.departments only when scrolling
        // happens, which is after this assignment.
        adapter = new DepartmentListAdapter(activity);
        adapter.setAdapterType(type);
        adapter.setContacCallBackListener(callBack);
        listView.setAdapter(adapter);
    }

    /**
     * An empty key reloads all departments, which shows the loading dialog and sends a network
     * request.
     */
    public void  setData(String key){
        this.searchKey = key ;
        filterDeparts(searchKey);
    }

    /**
     * The match is a case-sensitive substring test on the name, so "Sales" matches "East Sales"
     * but not "sales". If departs is null or empty, a non-empty key changes nothing.
     */
    private void filterDeparts(String filterKey){
        if(!TextUtils.isEmpty(filterKey)){
            if(departs != null && departs.size() > 0){
               // The shared buffer is cleared so each search starts from the full list rather than
               // from the previous matches.
               filteredDeparts.clear();
                for(DepartMentVo depnt : departs){
                    if(depnt.getName() != null && depnt.getName().contains(filterKey)){
                        filteredDeparts.add(depnt) ;
                    }
                }
                for(int i = 0 ; i < filteredDeparts.size() ; i++) {
                    DepartMentVo department = filteredDeparts.get(i);
                    // An empty or missing name falls back to a fixed placeholder, so the pinyin
                    // conversion always gets some text.
                    String originName = TextUtils.isEmpty(department.getName()) ? "未设置" : department.getName();

                    String pinyinStr = characterParser.getSelling(originName);
                    // The first pinyin character, uppercased, becomes the group letter. For
                    // example, "caiwu" gives "C", while a name whose pinyin starts with a digit or
                    // symbol goes under "#".
                    String sortString = pinyinStr.substring(0, 1).toUpperCase();

                    if (sortString.matches("[A-Z]")) {
                        filteredDeparts.get(i).setSortLetters(sortString.toUpperCase());
                    } else {
                        filteredDeparts.get(i).setSortLetters("#");
                    }
                }
                // Clearing first makes the adapter hold only the current matches, sorted the same
                // way as the full list.
                adapter.clear();
                Collections.sort(filteredDeparts, pinyinComparator);
                adapter.addItemLast(filteredDeparts);//设置新的数据源
                adapter.notifyDataSetChanged();

            }
        }else {
            loadCompanyInfo();
        }
    }

   private void setScrollListener(){
        try{
            listView.setOnScrollListener(new AbsListView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // The header stays hidden near the top and appears only once the first visible
                    // row index exceeds 10.
                    if(adapter.departments.size() > 0){
                        titleLayout.setVisibility(View.GONE);
                        if(firstVisibleItem > 10){
                            titleLayout.setVisibility(View.VISIBLE);

                            // Sections are char codes of sort letters, for example 'C' is 67. The
                            // second call looks at the row just below the top one.
                            int section = getSectionForPosition(firstVisibleItem);
                            int nextSec = getSectionForPosition(firstVisibleItem + 1);

                            // The first row of the next row's section. If it sits directly below
                            // the top row, a new group is arriving and the header must be pushed
                            // up.
                            int nextSecPosition = getPositionForSection(nextSec);
                            // The margin and text are reset only when the top row has changed,
                            // which avoids a relayout on every scroll callback.
                            if(firstVisibleItem != lastScrollPosition){
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                                titleCatalog.setText(adapter.departments.get(getPositionForSection(section)).getSortLetters());
                            }

                            if(nextSecPosition == firstVisibleItem + 1){
                                View childView = view.getChildAt(0);
                                if(childView != null){
                                    int titleHeight = titleLayout.getHeight();
                                    int bottom = childView.getBottom();
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                    // Example: with a 40 px header and the top row's bottom at 25,
                                    // topMargin becomes -15 and the header slides up 15 px as the
                                    // next group's row reaches it.
                                    if(bottom < titleHeight){
                                        params.topMargin = bottom - titleHeight;
                                        titleLayout.setLayoutParams(params);
                                    }else{
                                        if(params.topMargin != 0){
                                            params.topMargin = 0;
                                            titleLayout.setLayoutParams(params);
                                        }
                                    }
                                }
                            }
                            lastScrollPosition = firstVisibleItem;
                        }
                    }


                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort letter's char code for the row. An empty list, an out-of-range
        // position or a missing sort letter all return 0, since exceptions are swallowed.
        try{
            if(adapter.departments.size() > 0){
                return adapter.departments.get(position).getSortLetters().charAt(0);
            }
        }
        catch (Exception ex){

        }
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first row whose uppercased sort letter matches. Because
        // the list is sorted by pinyin, the first match is the start of that group. It returns -1
        // when no row matches.
        for (int i = 0; i < adapter.departments.size(); i++) {
            String sortStr = adapter.departments.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A reused buffer holding the latest filter results. The same list object is handed to the
     * adapter.
     */
    private   List<DepartMentVo> filteredDeparts = new ArrayList<DepartMentVo>() ;
    /**
     * The cache read starts on its own thread before the request goes out. The request uses the
     * logged-in user's visit id from DataManager.
     */
    private void loadCompanyInfo(){
        loadCachedDeparts();
        LoadingDialog.showWaittingDialog(activity);


        CompanyApi.getIns().getCompanyInfo( DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),new ResponseCallback<String>() {
                    @Override
                    public void successful(String flag, String info) {
                        LoadingDialog.closeWaittingDialog();
                        if(TextUtils.isEmpty(info)){
                            return ;
                        }
                        AppLog.w("com_post",info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);

                            // Code "0" means success. "data" holds a JSON string whose "result" is
                            // the department array. It is cached before parsing so the next cache
                            // read sees it.
                            if(jsonObject.getString("code").equals("0")){
                                JSONObject jData = new JSONObject(jsonObject.getString("data")) ;
                                String result = jData.getString("result");

                                UserCache.setContactDepart(result);

                                parseDeparts(result);

                            }else {
                                ToastUtil2.show("获取失败");
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }


                    }

                    @Override
                    public boolean fail(String flag, String info) {
                        return false;
                    }
                },
                String.class);



    }


    /**
     * Replaces the departs field with the parsed list. Any exception is printed and leaves the
     * adapter as it was.
     */
    private void parseDeparts(String info){
        try{
            if(!TextUtils.isEmpty(info)){
                departs = new Gson().fromJson(info,new TypeToken<List<DepartMentVo>>(){}.getType());
                // Removes only the first entry with depth 1, because the loop breaks after one
                // removal.
                for(int i = 0 ; i < departs.size() ; i++){
                    DepartMentVo vo = departs.get(i) ;
                    if(vo.getDepth() == 1){
                        departs.remove(i) ;
                        break;
                    }
                }

                if(departs != null && departs.size() > 0){

                    // Compares every department against every member, checking a department when a
                    // member with the same id has type 1. Nothing is unchecked here.
                    if(memberInfos != null && memberInfos.size() > 0){
                        for(int i = 0 ; i < departs.size() ; i++){
                            for(int j = 0 ; j < memberInfos.size() ; j++){

                                if(departs.get(i).getId().equals(memberInfos.get(j).getId())){
                                    if(memberInfos.get(j).getType() == 1){
                                        departs.get(i).setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                    for(int i = 0 ; i < departs.size() ; i++) {
                        DepartMentVo department = departs.get(i);

                        // Uses the same letter rule as filterDeparts: the placeholder for an empty
                        // name, A–Z kept, anything else becomes "#".
                        String pinyinStr = characterParser.getSelling(TextUtils.isEmpty(department.getName()) ? "未设置" : department.getName());
                        String sortString = pinyinStr.substring(0, 1).toUpperCase();

                        if (sortString.matches("[A-Z]")) {
                            departs.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            departs.get(i).setSortLetters("#");
                        }
                    }
                    adapter.clear();
                    // Sorting before the adapter takes the list keeps each letter's rows together,
                    // which the section lookups rely on.
                    Collections.sort(departs, pinyinComparator);
                    adapter.addItemLast(departs);//设置新的数据源
                    adapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fills departs from the cache on a separate thread, with checks, sort letters and sorting
     * applied, but never touches the adapter. Unlike parseDeparts, it keeps depth-1 entries, and
     * an entry whose pinyin is empty keeps whatever sort letter it already had.
     */
    private void loadCachedDeparts(){
        Thread contactThread = new Thread(){
            @Override
            public void run() {
                String cachedDeparts = UserCache.getContactDepart();
                if(!TextUtils.isEmpty(cachedDeparts)){

                    Gson gson = new Gson();
                    departs = gson.fromJson(cachedDeparts, new TypeToken<List<DepartMentVo>>() {}.getType());

                    if(departs != null && departs.size() > 0){
                        if(memberInfos != null && memberInfos.size() > 0){
                            for(int i = 0 ; i < departs.size() ; i++){
                                for(int j = 0 ; j < memberInfos.size() ; j++){
                                    if(departs.get(i).getId().equals(memberInfos.get(j).getId())){
                                        if(memberInfos.get(j).getType() == 1){
                                            departs.get(i).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                        for(int i = 0 ; i < departs.size() ; i++) {
                            String pinyinStr = characterParser.getSelling(departs.get(i).getName());
                            if(!TextUtils.isEmpty(pinyinStr)){
                                String sortString = pinyinStr.substring(0, 1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    departs.get(i).setSortLetters(sortString.toUpperCase());
                                } else {
                                    departs.get(i).setSortLetters("#");
                                }
                            }
                        }
                        Collections.sort(departs, pinyinComparator);
                    }

                }
            }
        };
        contactThread.start();


    }



    @Override
    public void onClick(View v) {
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    public void hideSideBar(){
        sideBar.hideSideBar();
    }
    @Override
    public void onResume() {
        // The side bar is hidden each time the fragment resumes and again on pause.
        hideSideBar() ;
        super.onResume();

    }

    @Override
    public void onPause() {
        hideSideBar();
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending messages so the handler does not update the adapter after the fragment is
        // destroyed.
        if(null != handler){
            handler.removeCallbacksAndMessages(null) ;
        }
    }

    /**
     * The adapter reports a member through this callback. It is forwarded to the host activity
     * only while one is attached.
     */
    DepartmentListAdapter.ContactCallback callBack = new DepartmentListAdapter.ContactCallback() {

        @Override
        public void onCallBackResume(MemberInfoVo memberInfo) {
            if(null != activity){

                activity.memberDeal(memberInfo) ;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1 replaces the
     * adapter's contents with the list in msg.obj, without sorting it.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 1:
                    List<DepartMentVo> departs = (List<DepartMentVo>)msg.obj;
                    adapter.clear();
                    adapter.addItemLast(departs);//设置新的数据源
                    adapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }


        }
    };

}
