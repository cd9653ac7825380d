/*
 * Shows a company contact list for the chat contacts screen, grouped by the initial letter of each
 * name's pinyin, with a side letter bar to jump between groups. Users are fetched through
 * getCompanyUserList using the two constructor arguments and an optional keyword. The JSON result
 * is cached in UserCache, parsed into voList, marked against the member list from the host
 * activity, given sort letters and handed to ContactAdapter. A non-empty search keyword filters
 * the already loaded voList on the device, and falls back to a server load when nothing is loaded
 * yet.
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
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorSort;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.ContactAdapter;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserCache;

/**
 * Works as a SectionIndexer over the adapter's items, where a section is the upper-case sort
 * letter as a char code.
 */
public class ChatContactFragment extends Fragment implements View.OnClickListener,SectionIndexer {
    private ContactAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Full list from the last successful load, in sorted order once updateUIData has run; local
     * searches filter from it.
     */
    public List<DepartMentUserVo> voList;
    private RelativeLayout latest_re;
    private ListView my_friend_list;
    private PinyinComparatorSort pinyinComparator;
    private SideBar my_friend_sidrbar;
    private TextView my_friend_dialog;
    private static final String ARG_PARAM1 = "visit_id";
    private static final String ARG_PARAM2 = "dept_id";
    private String visit_id;
    private String mParam1;
    private String mParam2;
    private int lastFirstVisibleItem = -1;
    private ChatContactsActivity instance;
    /**
     * Set by setData and cleared only after a server response, so updateUIData can scroll to names
     * matching the keyword.
     */
    private boolean isSearching = false;
    private String keyword;
    private TextView depart_name;
    private TextView depart_num;
    private String department_name;
    private String department_num;
    private LinearLayout my_friend_title_layout;
    private TextView my_friend_title_layout_catalog;
    private View view;
    /**
     * Reused buffer for local search hits; cleared at the start of each search.
     */
    private List<DepartMentUserVo> voListBack   = new ArrayList<DepartMentUserVo>();
    private TextView               no_friends;
    /**
     * Members chosen elsewhere; a contact whose user_id equals the id of an entry with type 0 is
     * shown checked.
     */
    private List<MemberInfoVo> mList = null;
    private int dtype;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the fragment is attached to any other activity, because instance is
        // needed for the dialog, the adapter and the member callback.
        instance = ((ChatContactsActivity) activity);
    }

    /**
     * The two values are stored under the "visit_id" and "dept_id" keys, read back in onCreate,
     * and passed as the first two arguments to getCompanyUserList.
     */
    public static ChatContactFragment newInstance(String param1, String param2) {
        ChatContactFragment fragment = new ChatContactFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Before the view exists the adapter is null, so this only stores the values; initView and the
     * next updateUIData pick them up. Once the view exists it rebuilds the adapter from the
     * current voList so that the checked marks follow the new list.
     */
    public void setMemInfoList(List<MemberInfoVo>  list,int type){
        mList =list;
        dtype = type;
        if (adapter != null){
            adapter.setDealType(dtype);
            adapter.clear();
            updateUIData();
            adapter.notifyDataSetChanged();
        }
    }

    public ChatContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_chat_contact, container, false);
        // initView must run before initData, because the load callback writes into the adapter
        // that initView creates.
        baseInit();
        return view;
    }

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
        my_friend_sidrbar.setTextView(my_friend_dialog);
        depart_name = (TextView) view.findViewById(R.id.depart_name);
        depart_num = (TextView) view.findViewById(R.id.depart_num);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorSort();
        my_friend_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // first position of the touched letter
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    my_friend_list.setSelection(position);;
                }
            }
        });
        initListView();
        // Created after the sidebar listener is set; that listener reads adapter only when a
        // letter is touched.
        adapter = new ContactAdapter(instance);
        adapter.setContacCallBackListener(callBack);
        adapter.setDealType(dtype);
        my_friend_list.setAdapter(adapter);
    }
    private void initListView() {
        try {
            my_friend_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Replaces the query values used by later server loads, then searches with the new keyword.
     */
    public void setData(String param1, String param2, String key) {
        mParam1 = param1;
        mParam2 = param2;
        keyword = key;
        isSearching = true;
        searchData(keyword);
    }

    private void searchData(String keyword) {
        // An empty keyword reloads the full list from the server instead of filtering.
        if (TextUtils.isEmpty(keyword)) {
            initData();
        } else {
            if (voList != null && voList.size() > 0) {
                voListBack.clear();
                for (DepartMentUserVo vo : voList) {
                    // Case-sensitive substring match on the name; contacts with a null name are
                    // skipped.
                    if (vo.getName() != null && vo.getName().contains(keyword)) {
                        voListBack.add(vo);
                    }
                }
                if (voListBack.size() > 0) {
                    for (int i = 0; i < voListBack.size(); i++) {
                        // An empty name is converted as "未设置". The first pinyin letter,
                        // upper-cased, becomes the sort letter, so "zhangsan" gives "Z"; anything
                        // outside A–Z goes under "#".
                        String pinyin = characterParser.getSelling(TextUtils.isEmpty(voListBack.get(i).getName()) ? "未设置" : voListBack.get(i).getName());
                        String catalog = pinyin.substring(0, 1).toUpperCase();
                        if (catalog.matches("[A-Z]")) {
                            voListBack.get(i).setSortLetters(catalog.toUpperCase());
                        } else {
                            voListBack.get(i).setSortLetters("#");
                        }
                    }
                    adapter.clear();
                    Collections.sort(voListBack, pinyinComparator);
                    adapter.addItemLast(voListBack);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no hits the list on screen is left unchanged, and only a toast is
                    // shown.
                    ToastUtil2.show("没有您想要的结果!");
                }
            } else {
                // Nothing loaded yet, so the keyword goes to the server instead.
                initData();
            }
        }
    }
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the sort letter's char code at that position, for example 90 for "Z". It returns 0
     * when the list is empty or the lookup throws, such as for an index out of range.
     */
    @Override
    public int getSectionForPosition(int sectionIndex) {
        char firstChar = 0;
        try {
            if (adapter.items.size() > 0) {
                firstChar = adapter.items.get(sectionIndex).getSortLetters().charAt(0);
            }
        } catch (Exception e) {

        }
        return firstChar;
    }

    @Override
    public int getPositionForSection(int i) {
        // Linear scan that returns the first position whose upper-cased sort letter equals i. It
        // returns -1 when no item has that letter.
        for (int position = 0; position < adapter.items.size(); position++) {
            String sortStr = adapter.items.get(position).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == i) {
                return position;
            }
        }
        return -1;
    }

    private void initData() {
        if(!TextUtils.isEmpty(UserCache.getContactUser())){
        }
        // The dialog is closed in both the success and the failure callback.
        LoadingDialog.showWaittingDialog(instance);
        CompanyApi.getIns().getCompanyUserList(mParam1, mParam2, keyword, new ResponseCallback<String>() {
            @Override
            public void successful(String requestUrl, String jsonResult) {
                LoadingDialog.closeWaittingDialog();
                AppLog.warn("depart", jsonResult);
                try {
                    JSONObject object = new JSONObject(jsonResult);
                    String code = object.getString("code");
                    // Expects code "0". The "data" member holds a "result" string that is itself a
                    // JSON array of users; this raw string is cached before it is parsed.
                    if (code.equals("0")) {
                        String data = object.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        String result = dataObject.getString("result");
                        UserCache.setContactUser(result);
                        parseData(result);
                    } else {
                        ToastUtil2.show("获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
                // Cleared only after parseData, so updateUIData inside it still sees the search
                // flag.
                if (isSearching) {
                    isSearching = false;
                }
            }
            @Override
            public boolean fail(String requestUrl, String errorMsg) {
                LoadingDialog.closeWaittingDialog();
                if (isSearching) {
                    isSearching = false;
                }
                return false;
            }
        }, String.class);
    }
    /**
     * Callers clear the adapter first, so indexes in voList match list positions after
     * addItemLast.
     */
    private void updateUIData() {
        if (voList !=null && voList.size() > 0 ) {
            /*遍历成员数组获得选中的VO*/
          if (mList !=null && mList.size() >0 ){
              for (int i = 0; i < voList.size(); i++) {
                  for (int j = 0; j < mList.size(); j++) {
                      // Nested scan, so the cost grows with the number of contacts times the
                      // number of members; it only ever sets checked to true.
                      if (voList.get(i).getUser_id().equals(mList.get(j).getId()) && mList.get(j).getType() == 0){
                          voList.get(i).setChecked(true);
                      }
                  }
              }
          }
            for (int i = 0; i < voList.size(); i++) {
                String pinyin = characterParser.getSelling(TextUtils.isEmpty(voList.get(i).getName()) ? "未设置" : voList.get(i).getName());
                String catalog = pinyin.substring(0, 1).toUpperCase();
                if (catalog.matches("[A-Z]")) {
                    voList.get(i).setSortLetters(catalog.toUpperCase());
                } else {
                    voList.get(i).setSortLetters("#");
                }
            }
            // Sorts voList in place, so later local searches walk it in sorted order.
            Collections.sort(voList,pinyinComparator);
            adapter.addItemLast(voList);
            adapter.notifyDataSetChanged();
            if (isSearching) {
                for (int i = 0; i < voList.size(); i++) {
                    // A scroll is issued for each contact whose name contains the keyword or is
                    // contained in it, in list order.
                    if (voList.get(i).getName().contains(keyword) || keyword.contains(voList.get(i).getName()) || voList.get(i).getName().equals(keyword)) {
                        my_friend_list.smoothScrollToPositionFromTop(i, 0, 500);
                    }
                }
            }
        }
    }

    /**
     * Passes a member picked in the adapter to the host activity's memberDeal.
     */
    ContactAdapter.ContactCallback callBack = new ContactAdapter.ContactCallback() {
        @Override
        public void onCallBackResume(MemberInfoVo info) {
            instance.memberDeal(info);
        }
    };
    /**
     * An empty result keeps the old voList and adapter contents. A parse failure throws before
     * adapter.clear, so the current items also stay.
     */
    private void parseData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<DepartMentUserVo>>() {
                }.getType();
                voList = gson.fromJson(result, type);
                adapter.clear();
                updateUIData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
    }
    public void hideSideBar() {
        my_friend_sidrbar.hideSideBar();
    }
    @Override
    public void onResume() {
        // The letter bar is hidden whenever the fragment returns to or leaves the foreground.
        hideSideBar();
        super.onResume();
    }

    @Override
    public void onPause() {
        hideSideBar();
        super.onPause();
    }
}
