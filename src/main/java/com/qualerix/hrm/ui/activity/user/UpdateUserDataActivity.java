/*
 * Lets the signed-in user rename either the company name or the nickname stored in DataManager's
 * User. The launching intent's update_target extra picks the field: 1 means company name, and any
 * other value means nickname. That choice drives the hint, the title, the validation and which
 * request is posted. Tapping the toolbar's right text validates the field, shows a waiting dialog
 * and posts through the shared VolleyHttpManager. onHttpResponse then closes the dialog and parses
 * state and message, and on state 210 it writes the trimmed input back into the cached User and
 * finishes.
 */
package com.qualerix.hrm.ui.activity.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CompanyNameRequest;
import unnamed.DialogUtil;
import unnamed.HttpCallback;
import unnamed.LoginManager;
import unnamed.NickNameRequest;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;
import unnamed.VolleyHttpManager;
import com.android.volley.VolleyError;

public class UpdateUserDataActivity extends BaseActivity implements CommonToolbarListener,HttpCallback {
    private String title = "修改用户资料";
    private CommonToolBar toolBar;
    /**
     * Starts at 118 but is overwritten whenever extras exist, and getInt returns 0 when the key is
     * absent. Both 118 and 0 select the nickname path, since only 1 selects company name.
     */
    private int updateTarget = 118;
    private EditText nameInput;
    private User user;
    private VolleyHttpManager httpManager;
    /**
     * Holds the trimmed text captured at submit time. The response handlers store this value
     * rather than rereading the field, so the cached User gets exactly what was sent.
     */
    private  String inputText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_data);

        // initViews must run before loadUser, because fillHint writes into the toolbar and input
        // field that initViews looks up.
        initViews();
        loadUser();

        httpManager = getVolleyHttpManager();
        // Registering this activity as the listener routes the results of the posts below to
        // onHttpResponse and onHttpResponseFail.
        httpManager.setVolleyHttpListener(this);
    }

    private void loadUser() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            updateTarget = getIntent().getExtras().getInt("update_target");
        }

        user = DataManager.getInstance(this).getUser();

        // With no cached user, the screen hands off to the login flow and skips fillHint, which
        // would otherwise dereference the null user.
        if (user == null) {
            LoginManager.getInstance().returnToLogin(this);
        } else {
            fillHint();
        }
    }

    private void fillHint() {
        // Also rerun after a successful save, so the hint shows the new value just before the
        // activity finishes.
        if (updateTarget == 1) {
            nameInput.setHint(user.getCompany_name());
            title = "修改商家名";
            toolBar.setTitle(title);
        } else {
            nameInput.setHint(user.getNick());
            title = "修改用户名";
            toolBar.setTitle(title);
        }
    }

    private void initViews() {
        initCommonToolBar();

        toolBar = getCommonToolBar();
        toolBar.setTitle(title);
        toolBar.showLeftImageView();
        toolBar.setrightTitle("确定");
        toolBar.showRightTextView();
        toolBar.setmListener(this);

        nameInput = (EditText) findViewById(R.id.update_target);
    }

    private void submitCompanyName() {
        DialogUtil.showWaittingDialog(this);

        inputText = nameInput.getText().toString().trim();

        // The current company name is passed twice, alongside the visit id and the new trimmed
        // text.
        CompanyNameRequest httpParam = new CompanyNameRequest(this, user.getVisit_id(), user.getCompany_name(), user.getCompany_name(), inputText);

        httpManager.sendPostRequestForString(httpParam);
    }

    private void submitNickName() {
        DialogUtil.showWaittingDialog(this);

        inputText = nameInput.getText().toString().trim();

        NickNameRequest httpParam = new NickNameRequest(this, user.getVisit_id(), user.getNick(), user.getNick(), inputText);

        httpManager.sendPostRequestForString(httpParam);
    }

    @Override
    public void onHttpResponse(int actionId, Object object) {
        DialogUtil.closeWaittingDialog();
        // These defaults apply when the body does not parse. State 111 is not 210, so a parse
        // failure still reaches a handler and takes its failure branch: a non-JSON body gives the
        // parse-error toast, then the failure toast.
        String message = "修改失败";
        int state = 111;
        try {
            JSONObject jasonObject = new JSONObject(object.toString());
            state = jasonObject.getInt("state");
            message = jasonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.http_parse_error), Toast.LENGTH_SHORT).show();
        }

        // actionId 118 goes to the company handler and 119 to the nickname handler. Any other id
        // only closes the dialog and, on bad JSON, shows the parse toast.
        switch (actionId) {
            case 118:

                handleCompanyResult(state, message);

                break;

            case 119:

                handleNickResult(state, message);

                break;
        }
    }

    private void handleNickResult(int state, String message) {
        // State 210 counts as success. Only then is the cached User changed and saved back through
        // DataManager before the screen closes.
        if (state == 210) {

            Toast.makeText(UpdateUserDataActivity.this, getString(R.string.user_center_update_user_name_success), Toast.LENGTH_SHORT).show();

            user.setNick(inputText);
            DataManager.getInstance(this).setUser(user);

            fillHint();

            finish();
        } else {

            Toast.makeText(UpdateUserDataActivity.this, getString(R.string.user_center_update_user_name_fail), Toast.LENGTH_SHORT).show();
        }

        // Runs after either branch, so the server's state and message are passed on even after a
        // success.
        showCommonTipByRequestState(state, message);
    }

    private void handleCompanyResult(int state, String message) {
        if (state == 210) {

            Toast.makeText(UpdateUserDataActivity.this, getString(R.string.user_center_update_shop_name_success), Toast.LENGTH_SHORT).show();

            user.setCompany_name(inputText);
            DataManager.getInstance(this).setUser(user);

            fillHint();
            finish();
        } else {
            Toast.makeText(UpdateUserDataActivity.this, getString(R.string.user_center_update_shop_name_fail), Toast.LENGTH_SHORT).show();
        }

        showCommonTipByRequestState(state, message);
    }

    @Override
    public void onHttpResponseFail(int actionId, VolleyError error) {
        DialogUtil.closeWaittingDialog();
        Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.http_error_text), Toast.LENGTH_SHORT).show();

    }



    @Override
    public boolean onLeftImageListener() {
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

        // Nothing is sent when validation fails, because the validator has already shown the
        // reason as a toast.
        if(validateInput()) {
            if(updateTarget == 1) {
                submitCompanyName();
            } else {
                submitNickName();
            }
        }

        return false;
    }

    private boolean validateInput() {
        boolean result = false;

        if(updateTarget == 1) {
            result = validateCompanyName();
        } else{
            result = validateNickName();
        }

        return result;
    }

    /**
     * Checks in order and stops at the first failure: blank, then PhoneValidator.hanAndNum, then
     * more than 30 characters. The checks use the untrimmed text, so a 31-character entry ending
     * in a space is rejected even though only 30 characters would be sent.
     */
    private boolean validateCompanyName() {
        boolean result = false;

        if(StringUtil3.isBlank(nameInput.getText().toString())) {
            Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.user_center_shop_name).toString() +
                    getResources().getString(R.string.content_is_null).toString(), Toast.LENGTH_SHORT).show();
        } else if(!PhoneValidator.hanAndNum(nameInput.getText().toString())) {
            Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.user_center_shop_name).toString() +
                    getResources().getString(R.string.content_has_special_characters).toString(), Toast.LENGTH_SHORT).show();
        } else if(nameInput.getText().toString().length() > 30) {
            Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.user_center_shop_name).toString() +
                    getResources().getString(R.string.user_center_update_too_long), Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }

        return result;
    }

    /**
     * Runs the same three checks in the same order as validateCompanyName, with the user-name
     * label in the toasts.
     */
    private boolean validateNickName() {
        boolean result = false;

        if(StringUtil3.isBlank(nameInput.getText().toString())) {
            Toast.makeText(UpdateUserDataActivity.this, getResources().getText(R.string.user_center_user_name).toString() +
                    getResources().getText(R.string.content_is_null).toString(), Toast.LENGTH_SHORT).show();
        } else if(!PhoneValidator.hanAndNum(nameInput.getText().toString())) {
            Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.user_center_user_name).toString() +
                    getResources().getString(R.string.content_has_special_characters).toString(), Toast.LENGTH_SHORT).show();
        } else if(nameInput.getText().toString().length() > 30) {

            Toast.makeText(UpdateUserDataActivity.this, getResources().getString(R.string.user_center_user_name).toString() +
                    getResources().getString(R.string.user_center_update_too_long), Toast.LENGTH_SHORT).show();
        } else{
            result = true;
        }

        return result;
    }
}
