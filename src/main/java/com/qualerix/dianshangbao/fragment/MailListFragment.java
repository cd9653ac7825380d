/*
 * Builds the department list of the contacts tab. onCreateView sets up a DepartmentListAdapter and
 * starts the request. The callback parses the answer into DepartMentVo objects, and showDeparts
 * gives each one an index letter from its name, sorts them with PinyinComparatorDepart and hands
 * them to the adapter. The empty text shows when the list comes back empty.
 */
package com.qualerix.dianshangbao.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorDepart;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.DepartmentListAdapter;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.fragment.BaseFragment;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import unnamed.CompanyApi;
import unnamed.ToastUtil2;

/**
 * Contacts tab of the main screen: the company's departments (Company/get_dept_list) in pinyin
 * order; a tap opens the department's colleagues (DepartMentActivity).
 */
public class MailListFragment extends BaseFragment {

    private View rootView;
    private ListView departList;
    private TextView emptyText;
    private DepartmentListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mail_list, container, false);
        departList = (ListView) rootView.findViewById(R.id.mail_list_depart_list);
        emptyText = (TextView) rootView.findViewById(R.id.mail_list_empty);
        adapter = new DepartmentListAdapter(getActivity());
        // Type 3 hides the check boxes, so a tap opens the department.
        adapter.setAdapterType(3);
        departList.setAdapter(adapter);
        loadDeparts();
        return rootView;
    }

    private void loadDeparts() {
        // The request is made with the logged-in user's visit id from DataManager.
        String visitId = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        CompanyApi.getIns().getCompanyInfo(visitId, new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                // If the fragment is no longer attached, the answer is dropped, so its views and
                // toasts are not touched after it has left.
                if (TextUtils.isEmpty(response) || !isAdded()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Code "0" means success. In that case data is itself JSON text, and its
                    // result field holds the department array. Any other code shows the server's
                    // message instead.
                    if (json.getString("code").equals("0")) {
                        String result = new JSONObject(json.getString("data")).getString("result");
                        showDeparts(new Gson().<List<DepartMentVo>>fromJson(result,
                                new TypeToken<List<DepartMentVo>>() {
                                }.getType()));
                    } else {
                        ToastUtil2.show(json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show("网络异常");
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                return false;
            }
        }, String.class);
    }

    private void showDeparts(List<DepartMentVo> departs) {
        CharacterParser parser = CharacterParser.getInstance();
        for (DepartMentVo depart : departs) {
            // Names whose pinyin doesn't start with A to Z go under "#".
            String name = TextUtils.isEmpty(depart.getName()) ? "未设置" : depart.getName();
            // Only the first letter of the converted name is kept. A first char such as a digit
            // fails the [A-Z] match and gives "#", which the comparator sorts last.
            String letter = parser.getSelling(name).substring(0, 1).toUpperCase();
            depart.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        }
        // Sorting only after every letter is set keeps each letter's departments together.
        Collections.sort(departs, new PinyinComparatorDepart());
        adapter.updateListView(departs);
        emptyText.setVisibility(departs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
