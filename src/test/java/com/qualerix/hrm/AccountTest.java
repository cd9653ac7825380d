package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.mine.MyUserInfomationActivity;
import com.qualerix.dianshangbao.mine.UpdateUserInforActivity;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.HRMRegisiterCompanyActivity;
import com.qualerix.hrm.ui.activity.MiddleActivity;
import com.qualerix.hrm.ui.activity.NewAboutUsActivity;
import com.qualerix.hrm.ui.activity.NewRegisiterActivity;
import com.qualerix.hrm.ui.activity.NewSetPassWordActivity;
import com.qualerix.hrm.ui.activity.user.ChangeMobileThreeActivity;
import com.qualerix.hrm.ui.activity.user.SettingActivity;
import com.qualerix.hrm.ui.activity.user.UpdatePassActivity;
import com.qualerix.hrm.ui.activity.user.UserAccoutSettingActivity;

import org.junit.Test;
import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area B: register and reset by SMS code, change password, profile, settings, log out. */
public class AccountTest extends AppTestBase {

    private Activity logIn(String phone, String password) {
        Activity login = start(NewLoginByPhoneActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_by_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.login_by_phone_password)).setText(password);
        login.findViewById(R.id.login_by_phone_confirm_btn).performClick();
        return login;
    }

    /** Starts the launcher activity as Android would. */
    private Activity launch() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the stand-in last issued for the phone, once it has issued one. */
    private String codeSentTo(String phone) throws Exception {
        waitFor("an SMS code for " + phone, () -> server.store.find("sms_code", "phone", phone) != null);
        return server.store.find("sms_code", "phone", phone).get("code").getAsString();
    }

    /** On the login screen, opens register (1) or forgot password (2) and sets the password by SMS code. */
    private Activity setPasswordByCode(int button, String phone, String password, boolean rightCode) throws Exception {
        Activity login = start(NewLoginByPhoneActivity.class, new Intent());
        login.findViewById(button).performClick();
        Activity screen = follow(login);
        assertTrue(screen instanceof NewRegisiterActivity);
        type(screen, R.id.bind_phone_phone_et, phone);
        screen.findViewById(R.id.bind_phone_state_code).performClick();
        String code = codeSentTo(phone);
        type(screen, R.id.bind_phone_code_ets, rightCode ? code : "1" + code);
        type(screen, R.id.retrieve_pass_new_et, password);
        screen.findViewById(R.id.bind_phone_confirm_btn).performClick();
        return screen;
    }

    @Test
    public void registerBySmsCodeThenLogIn() throws Exception {
        Activity register = setPasswordByCode(R.id.regisiter, "13030000001", "secret1", true);
        assertTrue(follow(register) instanceof NewLoginByPhoneActivity);
        assertTrue(follow(logIn("13030000001", "secret1")) instanceof MainActivity);
    }

    @Test
    public void forgotPasswordResetsBySmsCode() throws Exception {
        register("13030000002", "oldpass");
        Activity reset = setPasswordByCode(R.id.forget_pass, "13030000002", "newpass", true);
        assertTrue(follow(reset) instanceof NewLoginByPhoneActivity);
        Activity refused = logIn("13030000002", "oldpass");
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(follow(logIn("13030000002", "newpass")) instanceof MainActivity);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Activity register = setPasswordByCode(R.id.regisiter, "13030000003", "secret3", false);
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(register).getNextStartedActivity());
        assertEquals(null, server.store.find("user", "phone", "13030000003"));
    }

    @Test
    public void changePasswordRefusesWrongOldOneThenNewOneLogsIn() throws Exception {
        signIn("13030000010", "oldpass1", "张三");
        Activity account = start(UserAccoutSettingActivity.class, new Intent());
        account.findViewById(R.id.user_center_password_layout).performClick();
        Activity update = follow(account);
        assertTrue(update instanceof UpdatePassActivity);
        type(update, R.id.update_pass_input_old_pass, "wrongpw1");
        type(update, R.id.update_pass_input_new_pass, "newpass1");
        type(update, R.id.update_pass_confirm_new_pass, "newpass1");
        update.findViewById(R.id.update_pass_confirm_btn).performClick();
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());

        type(update, R.id.update_pass_input_old_pass, "oldpass1");
        update.findViewById(R.id.update_pass_confirm_btn).performClick();
        waitFor("the screen to close", update::isFinishing);
        assertEquals("newpass1", server.store.find("user", "phone", "13030000010").get("password").getAsString());
        assertTrue(follow(logIn("13030000010", "newpass1")) instanceof MainActivity);
    }

    @Test
    public void logOutReturnsToLoginScreen() throws Exception {
        follow(launch()); // the first start shows the guide pages
        signIn("13030000020", "secret20", "李四");
        Activity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.more_setting_login_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_cancel_btn).performClick();
        assertTrue(follow(settings) instanceof NewLoginByPhoneActivity);
        waitFor("the server to record the log-out", () -> server.store.find("user", "phone", "13030000020").has("logged_out"));
        waitFor("the local log-out", () -> !DataManager.getInstance(app()).isLogin());
        assertTrue(follow(launch()) instanceof NewLoginByPhoneActivity);
    }

    @Test
    public void updateCheckOffersTheNewerVersionTheServerReports() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", "9.1");
        release.addProperty("update_info", "新版本：考勤更快");
        release.addProperty("update_data", "http://oa.example/app/hrm-9.1.apk");
        server.store.insert("app_version", release);
        signIn("13030000030", "secret30", "王五");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = start(SettingActivity.class, new Intent());
        waitFor("the new-version badge", () -> settings.findViewById(R.id.check_new_version_tip).getVisibility() == View.VISIBLE);
        Dialog shown = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.check_new_version_re).performClick();
        waitFor("the update tip", () -> ShadowDialog.getLatestDialog() != shown);
        assertEquals("新版本：考勤更快", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_dialog_content)).getText().toString());
    }

    @Test
    public void updateCheckSaysSoWhenThereIsNoNewerVersion() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", "1.0");
        release.addProperty("update_info", "当前版本");
        release.addProperty("update_data", "http://oa.example/app/hrm-1.0.apk");
        server.store.insert("app_version", release);
        signIn("13030000031", "secret31", "赵六");
        Activity settings = start(SettingActivity.class, new Intent());
        waitFor("the check", () -> server.store.find("version_check", "version_update", "0") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.findViewById(R.id.check_new_version_re).performClick();
        assertEquals("已经是最新的版本！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.findViewById(R.id.check_new_version_tip).getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileChangesShowWhenTheScreenOpensAgain() throws Exception {
        signIn("13030000040", "secret40", "孙七");
        final Activity profile = start(MyUserInfomationActivity.class, new Intent());
        waitFor("the profile", () -> "孙七".equals(text(profile, R.id.nick_name)));
        profile.findViewById(R.id.nick_name_re).performClick();
        final Activity edit = follow(profile);
        assertTrue(edit instanceof UpdateUserInforActivity);
        type(edit, R.id.content, "孙小七");
        edit.findViewById(R.id.right_text).performClick();
        waitFor("the save", edit::isFinishing);
        profile.findViewById(R.id.sex_re).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.womenBt).performClick();
        waitFor("the sex saved", () -> "女".equals(text(profile, R.id.sex)));

        final Activity again = start(MyUserInfomationActivity.class, new Intent());
        waitFor("the profile again", () -> "孙小七".equals(text(again, R.id.nick_name)));
        assertEquals("女", text(again, R.id.sex));
    }

    @Test
    public void passwordStepRegistersAndMiddleActivitySignsInFromWhatItSaved() throws Exception {
        Intent step = new Intent().putExtra("request_model", 1).putExtra("phone", "13030000060");
        Activity password = start(NewSetPassWordActivity.class, step);
        type(password, R.id.retrieve_pass_new_et, "secret60");
        password.findViewById(R.id.retrieve_pass_confirm_btn).performClick();
        Intent next = nextStarted(password);
        assertEquals(HRMRegisiterCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("secret60", server.store.find("user", "phone", "13030000060").get("password").getAsString());

        assertTrue(follow(start(MiddleActivity.class, new Intent())) instanceof MainActivity);
    }

    private static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void changePhoneBySmsCodeThenLogInWithTheNewOne() throws Exception {
        signIn("13030000070", "secret70", "吴九");
        Bundle extras = new Bundle();
        extras.putString("phone", "13030000071");
        Activity three = start(ChangeMobileThreeActivity.class, new Intent().putExtras(extras));
        type(three, R.id.mobilecode, codeSentTo("13030000071"));
        three.findViewById(R.id.common_toolbar_right_text).performClick();
        assertEquals(UserAccoutSettingActivity.class.getName(), nextStarted(three).getComponent().getClassName());
        assertTrue(follow(logIn("13030000071", "secret70")) instanceof MainActivity);
    }

    @Test
    public void phoneHeldByAnotherAccountIsRefused() throws Exception {
        register("13030000072", "secret72");
        signIn("13030000073", "secret73", "郑十");
        Bundle extras = new Bundle();
        extras.putString("phone", "13030000072");
        final Activity three = start(ChangeMobileThreeActivity.class, new Intent().putExtras(extras));
        waitFor("the refusal", three::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("该手机号已被注册"));
        assertEquals(null, server.store.find("sms_code", "phone", "13030000072"));
    }

    @Test
    public void aboutUsLoadsItsPageFromThisMachine() throws Exception {
        signIn("13030000090", "secret90", "钱一");
        Activity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.about_our_re_layout).performClick();
        Activity about = follow(settings);
        assertTrue(about instanceof NewAboutUsActivity);
        assertEquals(server.address() + "/assert/about_us/index.html?version=1.0",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
