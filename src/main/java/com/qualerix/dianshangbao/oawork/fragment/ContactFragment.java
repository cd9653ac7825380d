/*
 * Shows company members in a list sorted by the pinyin initial of each name, with a side bar that
 * jumps to a letter and a name filter that works on the cached member JSON. fetchCompanyUsers
 * first starts a background parse and sort of the cached list, then requests the list from the
 * server, stores the result in UserCache and rebuilds the adapter through parseUsers. loadSeq ties
 * these two paths together: parseUsers increments it, and the handler drops any background result
 * tagged with an older value, so a stale cached list cannot replace fresh server data. Members
 * given through setMemInfoList are shown pre-checked. Member actions from the adapter are
 * forwarded to the host ContactsListActivity.
 */
package com.qualerix.dianshangbao.oawork.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorSort;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.ContactAdapter;
import unnamed.ExecutorManager;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserCache;

public class ContactFragment extends Fragment implements View.OnClickListener,
        SectionIndexer {
    /**
     * visitId, deptId and searchText are the query parameters for getCompanyUserList. They come
     * from the arguments and are replaced by setData.
     */
    private String visitId;
    private String deptId;
    private String searchText;

    private View rootView;
    private ContactsListActivity contactsActivity;

    // 列表
    private ListView contactListView;// 通讯录列表
    private TextView noFriendsTip;// 无数据提示
    private LinearLayout titleLayout;// 置顶显示字母布局
    private TextView titleCatalog;// 置顶显示的字母
    private TextView dialogText;// 手指抬起Dialog
    private SideBar sideBar;// 侧边栏
    private ContactAdapter contactAdapter;
    private CharacterParser characterParser;// 汉字转化为拼音的类

    private RelativeLayout latestLayout;
    private int selectedIndex = -1;

    private PinyinComparatorSort pinyinComparator;

    private TextView departName;// 部门名称
    private TextView departNum;// 部门人数

    /**
     * The list most recently parsed on the main path; the background sort builds its own local
     * list instead.
     */
    private List<DepartMentUserVo> users;
    /**
     * Generation counter that the handler compares with the tag on each background sort result.
     */
    private int loadSeq;
    private List<DepartMentUserVo> filteredUsers = new ArrayList<>();// 过滤后的数据
    /**
     * Members to show as already checked. Only entries whose type is 0 are matched, by id against
     * each user's user_id.
     */
    private List<MemberInfoVo> selectedMembers = null;

    /**
     * Handed to the adapter in bindViews, so it only takes effect if set before the view is
     * created.
     */
    private int dealType;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ContactsListActivity, or this cast fails. The loading dialog and the
        // member callback both use this reference.
        this.contactsActivity = (ContactsListActivity) activity;
    }

    public static ContactFragment newInstance(String visit_id, String dept_id) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();

        args.putString("visit_id", visit_id);
        args.putString("dept_id", dept_id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setMemInfoList(List<MemberInfoVo> list, int dealType) {
        // Must be called before onCreateView, because dealType is read when the adapter is built
        // and selectedMembers is read when users are parsed.
        this.selectedMembers = list;
        this.dealType = dealType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.visitId = getArguments().getString("visit_id");
            this.deptId = getArguments().getString("dept_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        initViews();
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // Binding has to come first, because fetchCompanyUsers fills contactAdapter and bindViews
        // is what creates it.
        bindViews();
        fetchCompanyUsers();
    }


    /**
     * 绑定控件
     */
    private void bindViews() {

        // 最近联系人列表
        latestLayout = (RelativeLayout) rootView.findViewById(R.id.latest_re);
        // The recent-contacts block is always hidden in this fragment.
        latestLayout.setVisibility(View.GONE);

        contactListView = (ListView) rootView.findViewById(R.id.my_friend_list);
        // 无数据提示
        noFriendsTip = (TextView) rootView.findViewById(R.id.no_friends);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.my_friend_title_layout);
        titleCatalog = (TextView) rootView.findViewById(R.id.my_friend_title_layout_catalog);// 挂靠的字母View
        dialogText = (TextView) rootView.findViewById(R.id.my_friend_dialog);
        // 设置Dialog
        sideBar = (SideBar) rootView.findViewById(R.id.my_friend_sidrbar);
        // The side bar displays the letter being touched in dialogText.
        sideBar.setTextView(dialogText);
        // 部门名称及人数
        departName = (TextView) rootView.findViewById(R.id.depart_name);
        departNum = (TextView) rootView.findViewById(R.id.depart_num);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorSort();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row with the touched letter. A result of -1 means no member
                // has that letter, and the list stays where it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
        setupScrollListener();


        //配置列表
        contactAdapter = new ContactAdapter(contactsActivity);
        // The side-bar listener above reads contactAdapter only when it is touched, and by then
        // this assignment has run.
        contactAdapter.setContacCallBackListener(memberCallback);
        contactAdapter.setDealType(dealType);
        contactListView.setAdapter(contactAdapter);
    }


    /**
     * 设置滚动事件
     */
    private void setupScrollListener() {

        try {
            contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置查询参数并过滤缓存数据
     *
     * @param visitId
     * @param deptId
     * @param searchText
     */
    public void setData(String visitId, String deptId, String searchText) {
        // Replaces the parameters for the next server fetch and applies searchText at once.
        // Non-empty text filters the cached list, while empty text reloads everything from the
        // server.
        this.visitId = visitId;
        this.deptId = deptId;
        this.searchText = searchText;
        filterUsers(searchText);
    }


    /**
     * 填充筛选后的数据
     */
    private void filterUsers(String filter) {
        // Filters the cached members to those whose name contains filter, gives each a sort
        // letter, sorts them and replaces the adapter's rows. With an empty cache nothing changes.
        // When nothing matches, the adapter is cleared and shows no rows.
        if (!TextUtils.isEmpty(filter)) {
            String userInfo = UserCache.getContactUser();
            if (!TextUtils.isEmpty(userInfo)) {// 缓存有数据时直接解析
                Gson gson = new Gson();
                users = gson.fromJson(userInfo, new TypeToken<List<DepartMentUserVo>>() {
                }.getType());
                if (users != null && users.size() > 0) {
                    filteredUsers.clear();
                    for (DepartMentUserVo user : users) {
                        // This is a plain case-sensitive substring test, and members with a null
                        // name never match.
                        if (user.getName() != null && user.getName().contains(filter)) {
                            filteredUsers.add(user);
                        }
                    }
                    if (filteredUsers.size() > 0) {// 添加排序字母
                        for (int i = 0; i < filteredUsers.size(); i++) {
                            DepartMentUserVo user = filteredUsers.get(i);

                            String name = filteredUsers.get(i).getName();
                            if (TextUtils.isEmpty(name)) {
                                // An empty name sorts as "未设置", so every row still gets a letter.
                                name = "未设置";
                            }
                            // 汉字转换成拼音
                            String pinyin = characterParser.getSelling(name);
                            // The first pinyin character, upper-cased, becomes the section. A name
                            // whose pinyin starts with "w" gets "W", while one that starts with a
                            // digit or a symbol fails the A–Z test and gets "#".
                            String sortString = pinyin.substring(0, 1).toUpperCase();

                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                user.setSortLetters(sortString.toUpperCase());
                            } else {
                                user.setSortLetters("#");
                            }
                        }
                    }
                    contactAdapter.clear();
                    Collections.sort(filteredUsers, pinyinComparator);
                    contactAdapter.addItemLast(filteredUsers);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty filter falls back to a full server reload, which also restarts the
            // background sort of the cache.
            fetchCompanyUsers();
        }
    }

    /**
     * 需要根据首字母搜索时使用
     */
    @Override
    public Object[] getSections() {
        // Returning null means no section array is offered.
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the sort letter of the row at position as a char. It returns 0 when the adapter
        // is empty, and also when any exception occurs, such as a position out of range or a
        // missing letter.
        char sectionIndex = 0;
        try {
            sectionIndex = contactAdapter.dataList.size() > 0 ? contactAdapter.dataList.get(position).getSortLetters().charAt(0) : 0;
        } catch (Exception e) {
        }
        return sectionIndex;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top for the first row whose upper-cased sort letter equals the section
        // char. For example, section 'W' returns the index of the first "W" row, and -1 is
        // returned when no row has that letter.
        for (int i = 0; i < contactAdapter.dataList.size(); i++) {
            String sortStr = contactAdapter.dataList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 加载公司成员
     */
    private void fetchCompanyUsers() {
        //在子线程中预先排序
        sortUsersInBackground();

        // The background sort is started before this request, so a cached list, if there is one,
        // can appear while the dialog is still up.
        LoadingDialog.showWaittingDialog(contactsActivity);
        // The server is queried with whatever searchText setData last stored, or with the null
        // default.
        CompanyApi.getIns().getCompanyUserList(visitId, deptId, searchText, new ResponseCallback<String>() {

            @Override
            public void successful(String code, String data) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("depart", data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getString("code").equals("0")) {
                        JSONObject json_data = new JSONObject(json.getString("data"));
                        // The raw "result" JSON text is kept in UserCache, which feeds filterUsers
                        // and the next background sort.
                        String result = json_data.getString("result");
                        UserCache.setContactUser(result);
                        parseUsers(result);
                    } else {
                        // A non-"0" code only shows a toast, leaving both the cache and the list
                        // as they were.
                        ToastUtil2.show("获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String code, String data) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }


    /**
     * 解析缓存的数据
     *
     * @param userInfo
     */
    private void parseUsers(String userInfo) {
        // Parses a member JSON array, checks the selected members, gives each member a sort
        // letter, sorts them and replaces the adapter's rows. Empty or unparsable input leaves the
        // list unchanged, because the exception is only printed.
        try {
            if (!TextUtils.isEmpty(userInfo)) {
                Gson gson = new Gson();
                users = gson.fromJson(userInfo, new TypeToken<List<DepartMentUserVo>>() {
                }.getType());
                if (users != null && users.size() > 0) {
                    if (selectedMembers != null && selectedMembers.size() > 0) {
                        for (int i = 0; i < users.size(); i++) {
                            for (int j = 0; j < selectedMembers.size(); j++) {
                                // This nested match costs users × selected comparisons. A user is
                                // checked when any selected entry of type 0 has the same id.
                                if (users.get(i).getUser_id().equals(selectedMembers.get(j).getId()) && selectedMembers.get(j).getType() == 0) {
                                    users.get(i).setChecked(true);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < users.size(); i++) {
                        DepartMentUserVo user = users.get(i);
                        String name = users.get(i).getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "未设置";
                        }
                        // 汉字转换成拼音
                        String pinyin = characterParser.getSelling(name);
                        String sortString = pinyin.substring(0, 1).toUpperCase();

                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            user.setSortLetters(sortString.toUpperCase());
                        } else {
                            user.setSortLetters("#");
                        }
                    }
                    contactAdapter.clear();
                    // Incrementing loadSeq here invalidates any background sort started earlier,
                    // because its message carries the old value. For example, a background result
                    // tagged 0 that arrives after this step has set loadSeq to 1 is dropped.
                    loadSeq++;
                    Collections.sort(users, pinyinComparator);
                    contactAdapter.addItemLast(users);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 成员回调
     */
    ContactAdapter.ContactCallback memberCallback = new ContactAdapter.ContactCallback() {

        // Passes each member the adapter reports to the host activity's memberDeal.
        @Override
        public void onCallBackResume(MemberInfoVo memberInfo) {
            contactsActivity.memberDeal(memberInfo);
        }
    };


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 隐藏侧边栏
     */
    public void hideSideBar() {
        sideBar.hideSideBar();
    }

    @Override
    public void onResume() {
        // The side bar is hidden both when the fragment resumes and when it pauses.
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
        // Removing pending messages stops a finished background sort from reaching the adapter
        // after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * fragment. A message with what 1 carries a sorted member list in obj and, in arg1, the
     * loadSeq value its sort started under.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // A tag that differs from loadSeq means parseUsers has shown newer data since
                    // this sort began, so the result is discarded.
                    if (msg.arg1 != loadSeq) {
                        break;
                    }
                    List<DepartMentUserVo> userlist = (List<DepartMentUserVo>) msg.obj;
                    contactAdapter.clear();
                    contactAdapter.addItemLast(userlist);
                    contactAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * 后台子线程初始化拼音
     */
    private void sortUsersInBackground() {
        // Captures loadSeq now, parses and sorts the cached member JSON on a worker thread, and
        // posts the sorted list to handler. Nothing is posted when the cache is empty or the list
        // is empty, and any exception is only printed.
        final int seq = loadSeq;
        ExecutorManager.getIns().getMoreThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String userInfo = UserCache.getContactUser();

                    if (!TextUtils.isEmpty(userInfo)) {
                        Gson gson = new Gson();
                        // This list is local, so the worker thread never writes the users field
                        // that the main path uses.
                        List<DepartMentUserVo> users = gson.fromJson(userInfo,
                                new TypeToken<List<DepartMentUserVo>>() {
                                }.getType());
                        if (users != null && users.size() > 0) {
                            if (selectedMembers != null && selectedMembers.size() > 0) {
                                for (int i = 0; i < users.size(); i++) {
                                    for (int j = 0; j < selectedMembers.size(); j++) {
                                        if (users.get(i).getUser_id().equals(selectedMembers.get(j).getId()) && selectedMembers.get(j).getType() == 0) {
                                            users.get(i).setChecked(true);
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < users.size(); i++) {
                                // 汉字转换成拼音
                                String pinyin = characterParser.getSelling(TextUtils.isEmpty(users.get(i).getName()) ? "未设置" : users.get(i).getName());
                                String sortString = "";
                                // An empty pinyin leaves sortString empty, which fails the A–Z
                                // test and therefore gets "#".
                                if (!TextUtils.isEmpty(pinyin)) {
                                    sortString = pinyin.substring(0, 1).toUpperCase();
                                }

                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    users.get(i).setSortLetters(sortString.toUpperCase());
                                } else {
                                    users.get(i).setSortLetters("#");
                                }
                            }
                            Collections.sort(users, pinyinComparator);

                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            // arg1 records which generation this sort belongs to, so the handler
                            // can compare it with loadSeq.
                            message.arg1 = seq;
                            message.obj = users;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
