/*
 * Builds the phone login form, fills the phone field and hands valid input to AiJuLogin. The phone
 * is prefilled first from the "phone" extra, then from the stored account. A tap on confirm checks
 * the input in a fixed order and shows a toast for the first failure only. The other links open
 * the register, forgot-password and other-login screens.
 */
package com.qualerix.hrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.core.login.AiJuLogin;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.DataManager;

import unnamed.AppInfoUtils;
import unnamed.PhoneValidator;
import unnamed.StringUtil3;

/**
 * Phone-and-password login screen of the new account stack. The login itself, the user's storage
 * and the jump to the main screen are AiJuLogin's; a reply other than success shows the server's
 * message and leaves this screen open.
 */
public class NewLoginByPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button confirmButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    private TextView loginByOthersText;
    private TextView versionText;
    /**
     * Created in onCreate with this activity, before any click can reach onClick.
     */
    private AiJuLogin login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_by_phone);
        login = new AiJuLogin(this);
        initViews();
        setRootView(false);
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.login_by_phone_number);
        passwordInput = (EditText) findViewById(R.id.login_by_phone_password);
        confirmButton = (Button) findViewById(R.id.login_by_phone_confirm_btn);
        registerText = (TextView) findViewById(R.id.regisiter);
        forgetPasswordText = (TextView) findViewById(R.id.forget_pass);
        loginByOthersText = (TextView) findViewById(R.id.login_by_others_btn);
        versionText = (TextView) findViewById(R.id.login_app_version);

        // All four clickable views share this activity's onClick, which tells them apart by view
        // id.
        confirmButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loginByOthersText.setOnClickListener(this);

        // A phone passed in by the caller wins over the last stored account phone.
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the screen was started without extras, so the phone is then
        // null and the stored phone is used.
        String phone = extras != null ? extras.getString("phone") : null;
        if (StringUtil3.isBlank(phone)) {
            phone = DataManager.getInstance(this).getAcountsManager().getPhone();
        }
        // The field keeps its layout text when neither source gives a phone.
        if (StringUtil3.isNotBlank(phone)) {
            phoneInput.setText(phone);
        }
        versionText.setText(AppInfoUtils.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_by_phone_confirm_btn:
                // Only the phone is trimmed; the password is passed on exactly as typed.
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                // The checks run in order: empty phone, bad phone format, then empty password.
                // Each toast joins a field label with a suffix, for example the phone label plus
                // the empty-content text.
                if (StringUtil3.isBlank(phone)) {
                    Toast.makeText(this, getString(R.string.login_user_phone) + getString(R.string.content_is_null), Toast.LENGTH_SHORT).show();
                } else if (!PhoneValidator.isMobileNum(phone)) {
                    Toast.makeText(this, getString(R.string.login_user_phone) + getString(R.string.content_is_bad), Toast.LENGTH_SHORT).show();
                } else if (StringUtil3.isBlank(password)) {
                    Toast.makeText(this, getString(R.string.login_user_password) + getString(R.string.content_is_null), Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when all three checks pass; what follows a success or a failure
                    // is up to AiJuLogin.
                    login.login(phone, password);
                }
                break;
            case R.id.regisiter:
                // Register and forgot-password share NewRegisiterActivity: request_model 1 and 2.
                startActivity(new Intent(this, NewRegisiterActivity.class).putExtra("request_model", 1));
                break;
            case R.id.forget_pass:
                startActivity(new Intent(this, NewRegisiterActivity.class).putExtra("request_model", 2));
                break;
            case R.id.login_by_others_btn:
                startActivity(new Intent(this, NewLoginByOtherActivity.class));
                // This screen is closed, so Back from the other login screen does not come back
                // here.
                finish();
                break;
        }
    }
}
