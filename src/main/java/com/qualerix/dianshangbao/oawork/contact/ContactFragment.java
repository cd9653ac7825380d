/*
 * Shows a lazily loaded, letter-sorted list of contacts. The list holds either colleagues (type 0)
 * or departments (any other type), chosen by the arguments that newInstance stores. On the first
 * lazyLoad with no adapter yet, loadContacts requests the matching list through CompanyApi. A
 * successful response with code "0" has its data.result JSON array cached in UserCache and passed
 * to showContacts. showContacts parses the rows, marks earlier selections by id, assigns sort
 * letters, sorts them and installs a ContactSortAdapter. Taps go through the filter and then to
 * the host's OnSelectContactListener, and searchContact narrows the loaded list without fetching
 * again.
 */
package com.qualerix.dianshangbao.oawork.contact;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.contact.model.Contact;
import com.qualerix.dianshangbao.oawork.contact.model.OnFilterContact;
import com.qualerix.dianshangbao.oawork.contact.model.OnSearchContact;
import com.qualerix.dianshangbao.oawork.contact.sortlistview.CharacterParser2;
import com.qualerix.dianshangbao.oawork.contact.sortlistview.ContactSortAdapter;
import com.qualerix.dianshangbao.oawork.contact.sortlistview.PinyinComparator2;
import com.qualerix.dianshangbao.oawork.contact.sortlistview.SideBar;
import com.qualerix.dianshangbao.oawork.contact.view.BaseLazyFragment;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserCache;

public class ContactFragment extends BaseLazyFragment implements OnSearchContact {

    /**
     * Decides which request loadContacts sends and which model type showContacts parses into. Any
     * value other than 0 is treated as departments.
     */
    private int contactType = 0;//0: 是同事中的通讯录；1：部门地址簿
    /**
     * visitId and deptId come from the fragment arguments, and the colleague request sends both.
     */
    private String visitId,deptId,companyId;
    private CharacterParser2 characterParser;
    /**
     * The full parsed list, null until the first successful response. searchContact always filters
     * from this list, not from whatever the adapter currently shows.
     */
    private List<Contact> contacts;

    private ListView listView;
    private TextView dialogText;
    private ContactSortAdapter adapter;
    private SideBar sideBar;
    private PinyinComparator2 pinyinComparator;

    private OnSelectContactListener selectListener;
    private OnFilterContact filter;

    /**
     * Contacts chosen before this screen opened. markSelected matches them to loaded rows by
     * contact id, not by object identity.
     */
    private List<Contact> selectedContacts = new ArrayList<>();

    /**
     * onCreate installs its own filter, so a filter set here before onCreate runs is replaced.
     */
    public void setFilterData(OnFilterContact filter) {
        this.filter = filter;
    }

    /**
     * @param type 0 同事, 1为部门
     */
    public static ContactFragment newInstance(int type, String vid, String deptId, ContactsActivity.SelectedContactsData datas) {
        // The prior selection is stored as a Serializable under "data". onCreate takes its contact
        // list as selectedContacts so those rows start marked.
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt("contactType", type);
        args.putString("visit_id", vid);
        args.putString("dept_id", deptId);
        args.putSerializable("data", datas);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no "data" key, so onCreate keeps the empty selectedContacts and nothing starts
     * marked.
     */
    public static ContactFragment newInstance(int type, String vid, String deptId) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt("contactType", type);
        args.putString("visit_id", vid);
        args.putString("dept_id", deptId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements OnSelectContactListener is told about taps. With any other
        // host, accepted taps only flip the row's mark.
        if (activity instanceof OnSelectContactListener) {
            selectListener = (OnSelectContactListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            contactType = getArguments().getInt("contactType");
            visitId = getArguments().getString("visit_id");
            deptId = getArguments().getString("dept_id");
            // "data" is present only when the first newInstance overload was used.
            if (getArguments().containsKey("data")) {
                ContactsActivity.SelectedContactsData datas = (ContactsActivity.SelectedContactsData)getArguments().getSerializable("data");

                if (datas != null) {
                    selectedContacts = datas.contacts;

                    Log.d("AiJu", selectedContacts.toString());
                }
            }

        }

        // The default filter rejects the row whose id equals the logged-in user's id, so users
        // cannot pick themselves. getFilterMsg supplies the toast text shown when a row is
        // rejected.
        filter = new OnFilterContact() {
            @Override
            public boolean filterContact(Contact entity) {
                return !entity.getContactId().equals(DataManager.getInstance(BaseApplication.getContext()).getUser()
                        .getUser_id());
            }

            @Override
            public String getFilterMsg() {
                return "不要选择自己！";
            }
        };
    }

    @Override
    protected void lazyLoad() {
        // Only showContacts sets the adapter, so once a list is shown further calls do nothing.
        // After a non-"0" code or a parse error the adapter stays unset, and the next call fetches
        // again.
        if (listView.getAdapter() == null) {
            loadContacts();
        }
    }

    @Override
    protected View createLazyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_new, container, false);

        // Must run before lazyLoad or showContacts, since both use listView.
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        characterParser = CharacterParser2.getInstance();
        pinyinComparator = new PinyinComparator2();

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialogText = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchLetterListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
        listView = (ListView) view.findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) adapter.getItem(position);
                if (contact != null) {
                    // When the filter accepts, the host is notified first, then both the row's
                    // img_select state and the contact's flag are flipped, so a rebound row shows
                    // the same state. When it rejects, only the toast appears. With no filter the
                    // host is notified but the row is not toggled.
                    if (filter != null) {
                        if (filter.filterContact(contact)) {
                            if (selectListener != null) {
                                selectListener.onSelecteContact(contact);
                            }

                            if (contact.isSelecte()) {
                                view.findViewById(R.id.img_select).setSelected(false);
                                contact.setSelecte(false);
                            } else {
                                view.findViewById(R.id.img_select).setSelected(true);
                                contact.setSelecte(true);
                            }

                        } else {
                            Toast.makeText(getActivity(), filter.getFilterMsg
                                    (), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (selectListener != null) {
                            selectListener.onSelecteContact(((Contact) adapter.getItem(position)));
                        }
                    }
                }
            }
        });
    }

    private void loadContacts() {
        // The waiting dialog is closed in each success callback.
        LoadingDialog.showWaittingDialog(getActivity());

        if (contactType == 0) {
            loadCompanyUsers();
        } else {
            loadCompanyInfo();
        }
    }

    /**
     * 同事
     */
    private void loadCompanyUsers() {
        // The "data" field holds a JSON object as a string, and its "result" is the raw array
        // string that is cached and shown. Any other code shows a failure toast, and any parsing
        // exception shows the network-error toast.
        CompanyApi.getIns().getCompanyUserList(visitId, deptId, companyId,new ResponseCallback<String>() {
            @Override
            public void successful(String url, String t) {
                LoadingDialog.closeWaittingDialog();
                AppLog.w("depart", t);
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.getString("code").equals("0")) {
                        JSONObject data = new JSONObject(json.getString("data"));
                        String list = data.getString("result");
                        UserCache.setContactUser(list);
                        showContacts(list);
                    } else {
                        ToastUtil2.show("获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("AiJu", e.getMessage());
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String url, String error) {
                return false;
            }
        }, String.class);
    }

    /**
     * 部门
     */
    private void loadCompanyInfo() {
        // This request uses the logged-in user's visit id rather than the visitId argument.
        CompanyApi.getIns().getCompanyInfo(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String url, String t) {
                        LoadingDialog.closeWaittingDialog();
                        // An empty body closes the dialog but leaves the list unloaded. A
                        // non-empty body is also written to the log file before parsing.
                        if (!TextUtils.isEmpty(t)) {
                            AppLog.w("com_post", t);
                            FileUtils.writeLog(t);
                            try {
                                JSONObject json = new JSONObject(t);
                                if (json.getString("code").equals("0")) {
                                    JSONObject data = new JSONObject(json.getString("data"));
                                    String list = data.getString("result");

                                    UserCache.setContactDepart(list);

                                    showContacts(list);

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
                    public boolean fail(String url, String error) {
                        return false;
                    }
                }, String.class);
    }

    private void showContacts(String t) {
        Gson gson = new Gson();
        // The Gson target type must match contactType because the two sources return different row
        // shapes.
        if (contactType == 0) {
            contacts = gson.fromJson(t, new TypeToken<List<DepartMentUserVo>>() {
            }.getType());
        } else {
            contacts = gson.fromJson(t, new TypeToken<List<DepartMentVo>>() {
            }.getType());
        }
        // Earlier selections and sort letters are applied to every parsed row before the sort and
        // before the adapter is built.
        contacts = markSelected(contacts);

        contacts = assignSortLetters(contacts);

        // 根据a-z进行排序
        Collections.sort(contacts, pinyinComparator);
        // A new adapter is made for each loaded response, and getAdapter returns this one from
        // then on.
        adapter = new ContactSortAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);
    }

    /**
     * 设置是否已经选择过
     */
    private List<Contact> markSelected(List<Contact> contacts) {
        // Compares every loaded row against every earlier selection by id. A duplicate id in the
        // selection just sets the same flag again, and nothing is ever unmarked here.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                for (int j = 0; j < selectedContacts.size(); j++) {
                    if (contact.getContactId().equals(selectedContacts.get(j).getContactId())) {
                        contact.setSelecte(true);
                    }
                }
            }
        }

        return contacts;
    }

    /**
     * The sort letter is the upper-cased first letter of the name's pinyin, and anything outside
     * A–Z becomes "#". An empty or missing name also becomes "#".
     */
    private List<Contact> assignSortLetters(List<Contact> contacts) {
        // For example, if getSelling returns "zhangsan" the letter is "Z". If it starts with "1",
        // the letter "1" fails the A–Z test and the row gets "#".
        for (int i = 0; i < contacts.size(); i++) {
            // 汉字转换成拼音
            String selling = characterParser.getSelling(contacts.get(i).getContactName());
            String pinyin = TextUtils.isEmpty(selling) ? "#" : selling.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (pinyin.matches("[A-Z]")) {
                contacts.get(i).setSortLetters(pinyin.toUpperCase());
            } else {
                contacts.get(i).setSortLetters("#");
            }
        }

        return contacts;
    }

    @Override
    public void searchContact(String name) {
        // Does nothing before the first successful load.
        if (contacts == null || adapter == null) {
            return;
        }
        List<Contact> filterContacts = new ArrayList<>();

        if (TextUtils.isEmpty(name)) {
            // An empty query restores the full list. The sort below then reorders contacts itself.
            filterContacts = contacts;
        } else {
            filterContacts.clear();
            for (Contact contact : contacts) {
                String contactName = contact.getContactName();
                // A row matches when its raw name contains the query anywhere, or when its pinyin
                // starts with the query. Matching is case-sensitive, and rows with a null name
                // never match. If getSelling returned "zhangsan", the queries "zh" and "zhang"
                // would match but "san" would not.
                if (contactName != null && (contactName.indexOf(name) != -1 || characterParser.getSelling(contactName).startsWith
                        (name))) {
                    filterContacts.add(contact);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterContacts, pinyinComparator);
        // Only the adapter's rows change; contacts keeps the full list for the next search.
        adapter.updateListView(filterContacts);
    }

    public void hideSideBar() {
        // sideBar is set in initViews, so this needs the view to have been created.
        sideBar.hideSideBar();
    }
    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface OnSelectContactListener {
        void onSelecteContact(Contact contact);
    }

    /**
     * Null until the first successful load. The activity's select-all checks for that before use.
     */
    public ContactSortAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ContactSortAdapter adapter) {
        this.adapter = adapter;
    }
}
