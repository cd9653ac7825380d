/*
 * Shows the company's departments as a list sorted by the pinyin initial of each name, with a
 * letter sidebar for jumping and a pinned section header that follows scrolling. The host activity
 * is stored in onAttach, then onCreateView builds the views, wires the sidebar, scroll listener
 * and adapter, and starts a server request. A successful response is cached and handed to
 * parseData, which turns it into DepartMentVo rows, marks rows matching preset members, assigns
 * sort letters, sorts them and fills the adapter. setData filters the loaded list by keyword, and
 * choices made in the adapter are passed back to the host activity.
 */
package com.qualerix.dianshangbao.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.chat.adapter.ChatDepartMentItemAdapter;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.GroupMemberBean;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorDepart;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserCache;

/**
 * Acts as a SectionIndexer whose section numbers are the char codes of the rows' sort letters,
 * such as 'B' (66), rather than indexes into a section array.
 */
public class ChatDepartMentFragment extends Fragment implements View.OnClickListener, SectionIndexer {

    private View view;

    private static final String ARG_PARAM1 = "visit_id";
    private static final String ARG_PARAM2 = "dept_id";

    private String mParam1;
    private String mParam2;

    private String visit_id;
    private String dept_id;
    private String keyword;

    private String department_name;
    private String department_num;

    /**
     * Host activity, set in onAttach by a cast, so attaching this fragment to any other activity
     * type throws ClassCastException.
     */
    private ChatContactsActivity instance;

    private RelativeLayout latest_re;

    private TextView depart_name;

    private TextView depart_num;

    private ListView my_friend_list;

    private ChatDepartMentItemAdapter adapter;

    private TextView no_friends;

    private LinearLayout my_friend_title_layout;

    private TextView my_friend_title_layout_catalog;

    private TextView my_friend_dialog;

    private SideBar my_friend_sidrbar;

    /**
     * Starts at -1 so the first header update always rewrites the header text.
     */
    private int lastFirstVisibleItem = -1;

    CharacterParser characterParser;
    /**
     * Full list from the last successful parse; null until then, and the source that keyword
     * search filters.
     */
    private List<DepartMentVo> voList;
    /**
     * Preset members; a department is marked checked when its id equals a member id whose type is
     * 1.
     */
    private List<MemberInfoVo> mList = null;

    private PinyinComparatorDepart pinyinComparator;

    /**
     * Read only when the adapter is created in initView, so it must be set before the view is
     * created.
     */
    private int type = 0;
    /**
     * Reused buffer for search matches, cleared at the start of each search.
     */
    private List<DepartMentVo> voListBack = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        instance = (ChatContactsActivity) activity;
    }

    /**
     * Stores both strings as arguments, which onCreate reads back into mParam1 and mParam2.
     */
    public static ChatDepartMentFragment newInstance(String param1, String param2) {
        ChatDepartMentFragment fragment = new ChatDepartMentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read in parseData, so it must be set before the server response arrives to affect the
     * checked marks.
     */
    public void setMemInfoList(List<MemberInfoVo> list) {
        mList = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatDepartMentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_contact, container, false);
        baseInit();
        return view;
    }


    /**
     * initView must run first because the response handled through initData writes into the
     * adapter created there.
     */
    private void baseInit() {
        initView();
        initData();

    }

    private void initView() {
        latest_re = (RelativeLayout) view.findViewById(R.id.latest_re);
        latest_re.setVisibility(View.GONE);
        my_friend_list = (ListView) view.findViewById(R.id.my_friend_list);
        no_friends = (TextView) view.findViewById(R.id.no_friends);
        my_friend_title_layout = (LinearLayout) view.findViewById(R.id.my_friend_title_layout);
        my_friend_title_layout_catalog = (TextView) view.findViewById(R.id.my_friend_title_layout_catalog);
        my_friend_dialog = (TextView) view.findViewById(R.id.my_friend_dialog);
        my_friend_sidrbar = (SideBar) view.findViewById(R.id.my_friend_sidrbar);
        // The sidebar shows the currently touched letter in this dialog text view.
        my_friend_sidrbar.setTextView(my_friend_dialog);

        depart_name = (TextView) view.findViewById(R.id.depart_name);

        depart_num = (TextView) view.findViewById(R.id.depart_num);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorDepart();

        // Jumps to the first row whose sort letter matches the touched letter; for example, if the
        // first "B" row is index 4, row 4 is selected, and a letter with no rows gives -1 and no
        // jump.
        my_friend_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出线的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    my_friend_list.setSelection(position);
                }
            }
        });
        initListView();
        // The adapter reports choices through callBack, which forwards them to the host activity.
        adapter = new ChatDepartMentItemAdapter(instance);
        adapter.setAdapterType(type);
        adapter.isEdit = false;
        adapter.setContacCallBackListener(callBack);
        my_friend_list.setAdapter(adapter);
    }



    /**
     * Stores the keyword and filters the loaded list by it.
     */
    public void setData(String keyword){

        mParam1 = visit_id;
        mParam2 = dept_id;

        this.keyword = keyword;
        searchData(keyword);
    }
    /**
     * Runs a plain substring match on department names, with no pinyin matching; an empty keyword
     * or a list that is not loaded yet starts a fresh server load instead.
     */
    private void searchData(String searchStr){
        if (!TextUtils.isEmpty(searchStr)){
            if(voList != null && voList.size()>0){
                voListBack.clear();
                for(DepartMentVo vo : voList){
                    if(vo.getName().contains(searchStr)){
                        voListBack.add(vo);
                    }
                }
                if(voListBack.size()>0){
                    for (int i = 0; i < voListBack.size(); i++) {
                        // A blank name is replaced by a fixed placeholder label before pinyin
                        // conversion, so the conversion has a first character to read.
                        String pinyin = characterParser.getSelling(TextUtils.isEmpty(voListBack.get(i).getName()) ? "未设置" :  voListBack.get(i).getName());
                        // Takes the upper-cased first pinyin letter as the sort letter; a name
                        // whose pinyin begins "zhang" gets "Z", and any first character outside
                        // A–Z gets "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            voListBack.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            voListBack.get(i).setSortLetters("#");
                        }
                    }

                    // The adapter is cleared before the sorted matches are added, so the results
                    // replace the rows instead of being appended to them.
                    adapter.clear();
                    Collections.sort(voListBack, pinyinComparator);
                    adapter.addItemLast(voListBack);

                    adapter.notifyDataSetChanged();

                } else {
                    // With no matches the adapter keeps its previous rows and only a toast is
                    // shown.
                    ToastUtil2.show("没有您想要的结果!");
                }
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    /**
     * Keeps a pinned header showing the letter of the top visible section and slides it up as the
     * next section reaches the top.
     */
    private void initListView() {
        try {
            my_friend_list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With an empty adapter the header is left exactly as it is.
                    if (adapter.list.size() > 0) {
                        {// 设置title

                            //the very top section
                            my_friend_title_layout.setVisibility(View.GONE);

                            int headPosition = firstVisibleItem;//here use firstvisibleItem directly is ok
                            // The header appears only when the first visible row index is above
                            // 10, for example at index 11, and is hidden otherwise.
                            if (headPosition > 10) {//pass listview head item
                                my_friend_title_layout.setVisibility(View.VISIBLE);

                                //Current position of section
                                int currentSectionPosition = getSectionForPosition(headPosition);

                                //Next section
                                int nextSectionPosition = getSectionForPosition(headPosition + 1);

                                //the first position of next section
                                int nextSecPosition = getPositionForSection(nextSectionPosition);

                                // The margin is reset and the text is updated only when the top
                                // row changes, using the letter of the first row of the current
                                // section.
                                if (headPosition != lastFirstVisibleItem) {
                                    ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) my_friend_title_layout.getLayoutParams();
                                    mParams.topMargin = 0;
                                    my_friend_title_layout.setLayoutParams(mParams);
                                    my_friend_title_layout_catalog.setText(adapter.list.get(getPositionForSection(currentSectionPosition)).getSortLetters());
                                }

                                //the last position of current section.
                                if (nextSecPosition == headPosition +1) {//move to end
                                    View childView = view.getChildAt(0);
                                    if (childView != null) {
                                        int titleHeight = my_friend_title_layout.getHeight();
                                        int bottom = childView.getBottom();
                                        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) my_friend_title_layout.getLayoutParams();

                                        //when last item in current item visible , and Top in negative position.
                                        if (bottom < titleHeight) {
                                            float pushedDistance = bottom - titleHeight;
                                            mParams.topMargin = (int) pushedDistance;
                                            my_friend_title_layout.setLayoutParams(mParams);
                                        } else {
                                            // Restores the margin once the top row is tall enough,
                                            // writing the layout params only when they actually
                                            // change.
                                            if (mParams.topMargin != 0) {
                                                mParams.topMargin = 0;
                                                my_friend_title_layout.setLayoutParams(mParams);
                                            }
                                        }
                                    }
                                }

                                // Updated only inside the above-10 branch, so the value from the
                                // last pinned update survives scrolling back to the top.
                                lastFirstVisibleItem = firstVisibleItem;
                            }
                        }
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds one GroupMemberBean per string, using the same sort-letter rule as the department
     * rows: the first pinyin letter in A–Z, otherwise "#".
     */
    private List<GroupMemberBean> filledData(String[] data) {
        List<GroupMemberBean> mSortList = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(data[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(data[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // An empty filter reuses the adapter's own list, so the sort below reorders it in place,
        // and the "no friends" view is hidden.
        List<DepartMentVo> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = adapter.list;
            no_friends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (DepartMentVo sortModel : adapter.list) {
                String name = sortModel.getName();
                // A row matches when the raw name contains the filter or the name's pinyin from
                // characterParser starts with it.
                if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        if (filterDateList.size() == 0) {
            no_friends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object[] getSections() {
        // Returns no section objects, because positions and sections are mapped through letter
        // chars instead.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // '\0' is returned for an empty list or when the lookup fails, such as an out-of-range
        // position, because the exception is swallowed.
        char catalog = '\0';
        try {
            catalog = adapter.list.size() > 0 ? adapter.list.get(position).getSortLetters().charAt(0) : '\0';
        } catch (Exception e) {

        }
        return catalog;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans rows in order and returns the first index whose upper-cased first sort letter
        // equals the section code; for example, 'C' (67) gives the first "C" row, and -1 means no
        // row has that letter.
        for (int i = 0; i < adapter.list.size(); i++) {
            String sortStr = adapter.list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A request is sent on every call; the returned department string is written to UserCache only
     * on success.
     */
    private void initData() {


        if (!TextUtils.isEmpty(UserCache.getContactDepart())) {
        }
        // The dialog is closed at the start of successful, before the response body is checked.
        LoadingDialog.showWaittingDialog(instance);
        // The request uses the logged-in user's visit_id from DataManager, not this fragment's
        // arguments.
        CompanyApi.getIns().getCompanyInfo(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), new ResponseCallback<String>() {
            @Override
            public void successful(String requestUrl, String response) {
                LoadingDialog.closeWaittingDialog();
                if (!TextUtils.isEmpty(response)) {
                    AppLog.w("com_post", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code "0" means success; "data" holds a JSON string whose "result" field
                        // is the department array string.
                        if (jsonObject.getString("code").equals("0")) {
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            String data = dataObject.getString("result");
                            // The raw result is cached before parsing, so a string that later
                            // fails to parse is still stored.
                            UserCache.setContactDepart(data);
                            parseData(data);
                        } else {
                            ToastUtil2.show("获取失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                    }
                }

            }

            @Override
            public boolean fail(String requestUrl, String error) {
                // Returns false and makes no UI change here.
                return false;
            }
        }, String.class);
    }

    /**
     * Any exception is printed and ignored, leaving the adapter as it was.
     */
    private void parseData(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {

                Gson gson = new Gson();
                Type listType = new TypeToken<List<DepartMentVo>>() {
                }.getType();
                // Replaces the list that later keyword searches filter.
                voList = gson.fromJson(data, listType);
                if (voList != null && voList.size() > 0) {


                    // Compares every department with every preset member; a department is checked
                    // when any member of type 1 has the same id.
                    if (mList != null && mList.size() > 0) {
                        for (int i = 0; i < voList.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (voList.get(i).getId().equals(mList.get(j).getId()) && mList.get(j).getType() == 1) {
                                    voList.get(i).setChecked(true);
                                }
                            }
                        }
                    }


                    for (int i = 0; i < voList.size(); i++) {
                        String pinyin = characterParser.getSelling(TextUtils.isEmpty(voList.get(i).getName()) ? "未设置" : voList.get(i).getName());
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            voList.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            voList.get(i).setSortLetters("#");
                        }
                    }

                    // Uses the same clear, sort and add order as searchData, so the parsed rows
                    // replace the old ones.
                    adapter.clear();
                    Collections.sort(voList, pinyinComparator);
                    adapter.addItemLast(voList);

                    adapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the sidebar on both resume and pause, so it never reappears still showing when the
     * fragment returns.
     */
    public void hideSideBar() {
        my_friend_sidrbar.hideSideBar();
    }

    @Override
    public void onResume() {
        // The sidebar is hidden before the superclass resume runs.
        hideSideBar();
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The adapter calls this with the chosen member, which is forwarded to the host's memberDeal
     * only while an activity is attached.
     */
    ChatDepartMentItemAdapter.ContactCallBack callBack = new ChatDepartMentItemAdapter.ContactCallBack() {
        @Override
        public void onCallBackResume(MemberInfoVo vo) {

            if(instance != null) {
                instance.memberDeal(vo);
            }
        }
    };
}
