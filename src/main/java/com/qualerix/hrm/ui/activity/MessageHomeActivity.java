/*
 * Lists the user's messages page by page and opens a tapped one in MessageWebActivity. onCreate
 * builds the views, reads "im_no" from the extras, then sends the first list request with this
 * activity registered as the HTTP listener, so answers arrive in onHttpResponse or
 * onHttpResponseFail. Each successful page is appended to the shared messages list, the whole list
 * is re-sorted by creation time, and read flags from the answer's state object are applied before
 * the adapter redraws. Load-more raises the page counter, refresh resets it and a failure steps it
 * back, so a retry asks for the failed page again.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.qualerix.dianshangbao.oawork.MessageSettingActivity;
import com.qualerix.hrm.R;
import com.qualerix.hrm.core.model.MessageMoel;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.AppInfoUtils;
import unnamed.AppLog2;
import unnamed.DialogUtil;
import unnamed.DateUtil2;
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.LoginManager;
import unnamed.MessageAdapter;
import unnamed.NetworkTipManager;
import com.android.volley.VolleyError;

public class MessageHomeActivity extends BaseActivity implements CommonToolbarListener, HttpCallback {

    public ListView listView;

    /**
     * Created after the first request is sent; onHttpResponse checks it for null, while
     * onHttpResponseFail uses it directly.
     */
    private NetworkTipManager tipViewHelper;

    private CommonToolBar toolBar;

    public MessageAdapter adapter;

    /**
     * Backs the adapter directly, so changes here appear only after notifyDataSetChanged; each
     * loaded page is appended to it.
     */
    private List<MessageMoel> messages = new ArrayList<>();

    /**
     * One-based page number sent with each list request.
     */
    private int page = 1;

    private ImageView emptyTipImage;

    /**
     * Replaced by the extras' "im_no" value, which may be null, whenever a bundle is present; it
     * is forwarded unchanged to the settings screen.
     */
    private String imNo = "";

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Fixed value passed as "type" to MessageSettingActivity.
     */
    private int messageType = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_home);
        // initViews runs first so that the adapter, list and refresh layout exist when an answer
        // is handled.
        initViews();
        readIntent();
        loadData();
        // Shown after the request is queued; both the success and the failure callback close it.
        DialogUtil.showWaittingDialog(this);
        tipViewHelper = new NetworkTipManager(this);
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imNo = bundle.getString("im_no");
        }
    }

    private void initViews() {

        toolBar = getCommonToolBar();
        toolBar.setTitle(getResources().getString(R.string.message_home_title));
        toolBar.showLeftImageView();
        toolBar.setmListener(this);
        toolBar.showRightImageView();

        toolBar.replaceRightImageView(R.drawable.message_home_center_setting);

        emptyTipImage = (ImageView) findViewById(R.id.message_home_empty);
        listView = (ListView) findViewById(R.id.message_home_list);

        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped message locally before opening it.
                messages.get(position).setState(false);

                MessageMoel messageMoel = messages.get(position);

                Bundle bundle = new Bundle();
                // The detail address comes from the HTTP manager for a message_info request keyed
                // by this message's id, so it carries the same user parameters as the list
                // request.
                bundle.putString("message_url", buildMessageUrl(messages.get(position)));
                bundle.putString("message_id", messageMoel.getId());
                bundle.putString("message_title", messageMoel.getTitle());

                Intent intent = new Intent();
                intent.setClass(MessageHomeActivity.this, MessageWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.tarnslate_int_from_right, R.anim.push_out);

            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.message_home_refresh);
        // Only load-more is set as the mode; onRefreshBegin is still defined and resets page to 1.
        refreshLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Raised before the request; onHttpResponseFail lowers it again if the request
                // fails.
                page++;
                loadData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });

    }

    private void loadData() {
        User user = DataManager.getInstance(this).getUser();
        // The listener is set again before every request, so the answer, tagged 32, reaches
        // onHttpResponse.
        getVolleyHttpManager().setVolleyHttpListener(this);
        getVolleyHttpManager().sendGetRequestForJsonObject(messageRequest("message_list", user, "page", String.valueOf(page)));
    }

    private String buildMessageUrl(MessageMoel model) {
        User user = DataManager.getInstance(this).getUser();
        return getVolleyHttpManager().getMessageDatail(messageRequest("message_info", user, "message_id", model.getId()));
    }

    /** A request of the message centre (.../appN_message/action) for the user; its answer comes as 32. */
    private ApiRequest messageRequest(final String action, User user, String key, String value) {
        // LinkedHashMap keeps insertion order: visit_id, user_id, the caller's key, system,
        // version, token. For page 2 of the list, page="2" sits third and the request goes to
        // .../message_list.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("visit_id", user.getVisit_id());
        params.put("user_id", user.getUser_id());
        params.put(key, value);
        params.put("system", "andN");
        params.put("version", AppInfoUtils.getVersion(this));
        params.put("token", user.getToken());
        // The anonymous request captures params and action; every getParams call returns the same
        // map instance.
        return new ApiRequest() {
            public Map<String, String> getParams() {
                return params;
            }

            public String getUrl() {
                return "https://oa.example/dsb/appApi/appN_message/" + action;
            }

            public int getHttpResultTag() {
                return 32;
            }
        };
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", messageType);
        bundle.putString("im_no", imNo);
        startNewActivity(this, MessageSettingActivity.class, bundle, false);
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
    public void onHttpResponse(int what, Object response) {

        // Dialog and refresh indicator are cleared for any tag and before parsing, so a JSON error
        // still stops the spinner.
        DialogUtil.closeWaittingDialog();
        refreshLayout.refreshComplete();

        switch (what) {
            case 32:

                AppLog2.e("MessageHomeActivity", response.toString());

                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    // State 121 hands control to LoginManager and returns; nothing else in the
                    // answer is read.
                    if (jsonObj.getInt("state") == 121) {
                        LoginManager.getInstance().returnToLogin(this);
                        return;
                    }

                    // Only state 200 reads data; any other state falls through to onDataEmpty.
                    if (jsonObj.getInt("state") == 200) {

                        if (jsonObj.getJSONObject("data") != null) {
                            JSONArray arr = jsonObj.getJSONObject("data").optJSONArray("list");

                            // Hidden as soon as a data object arrives, even if its list is empty.
                            emptyTipImage.setVisibility(View.GONE);

                            if (arr != null && arr.length() > 0) {
                                // New items are appended, then the whole list, earlier pages
                                // included, is sorted with GmtCreateComparator.
                                messages.addAll(JsonUtil.paresJsonMessagesList(arr));
                                Collections.sort(messages, new GmtCreateComparator());
                                if (tipViewHelper != null) {
                                    tipViewHelper.removeNetworkTipView(listView);
                                    tipViewHelper.removeNoDataTipView(listView);
                                }
                            }

                            // optJSONObject returns null when "state" is absent, so read flags
                            // are then skipped.
                            JSONObject jsonState = jsonObj.getJSONObject("data").optJSONObject("state");
                            // Read flags are applied to every loaded message, not just this
                            // page's, using the keys of the state object as ids.
                            if (messages.size() > 0) {
                                if (jsonState != null) {
                                    List<String> ids = new ArrayList<>();
                                    Iterator iterator = jsonState.keys();
                                    while (iterator.hasNext()) {
                                        ids.add(iterator.next().toString());
                                    }
                                    applyReadState(ids);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            onDataEmpty();
                        }
                    } else {
                        onDataEmpty();
                    }

                } catch (JSONException e) {
                    // A missing state field or a malformed body ends here and shows the generic
                    // error toast.
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.http_orther_error_text), Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * Shows the empty image only when nothing has been loaded, so an empty later page keeps the
     * existing list on screen.
     */
    private void onDataEmpty() {
        if (messages.isEmpty()) {
            emptyTipImage.setVisibility(View.VISIBLE);
        }
    }

    // Messages whose id is listed in the server state get state false, all others true
    private void applyReadState(List<String> ids) {
        // Nested scan over messages times ids. Example: messages a, b, c with state keys {b} give
        // a true, b false, c true.
        for (int i = 0; i < messages.size(); i++) {
            boolean found = false;
            for (int j = 0; j < ids.size(); j++) {
                if (messages.get(i).getId().equals(ids.get(j))) {
                    found = true;
                    break;
                }
            }
            messages.get(i).setState(!found);
        }
    }

    @Override
    public void onHttpResponseFail(int what, VolleyError error) {
        // Undoes the increment made before the request. Example: the first load of page 1 fails,
        // so page becomes 0; the retry view's autoLoadMore then runs onLoadMoreBegin, which raises
        // it back to 1 and asks again.
        page--;
        DialogUtil.closeWaittingDialog();
        refreshLayout.refreshComplete();
        // The network error view appears only while the list is empty; otherwise the failure shows
        // nothing.
        if (messages == null || messages.size() <= 0) {
            tipViewHelper.showNetworkBadView(this, listView, new NetworkTipManager.NetworkTipListener() {
                @Override
                public void removeNetworkListener(View view) {
                    refreshLayout.autoLoadMore();
                }
            });
        }
    }

    /**
     * Returns -1 when DateUtil2.compare holds only for the pair as given, 1 when it holds only
     * reversed, otherwise 0.
     */
    class GmtCreateComparator implements Comparator {
        /**
         * Both arguments are cast to MessageMoel, so sorting elements of any other type throws
         * ClassCastException. Example: if compare(a, b) is true and compare(b, a) is false, a
         * sorts before b; ties keep their order because Collections.sort is stable.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            MessageMoel data1 = (MessageMoel) arg0;
            MessageMoel data2 = (MessageMoel) arg1;
            boolean ab = DateUtil2.compare(data1.getGmtCreate(), data2.getGmtCreate());
            boolean ba = DateUtil2.compare(data2.getGmtCreate(), data1.getGmtCreate());
            return ab == ba ? 0 : (ab ? -1 : 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without the custom transition used when opening a message.
        finish();
    }
}
