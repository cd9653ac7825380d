package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;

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
import com.qualerix.hrm.ui.activity.user.SuggestionActivity;
import com.qualerix.hrm.ui.activity.user.UpdatePassActivity;
import com.qualerix.hrm.ui.activity.user.UserAccoutSettingActivity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import java.time.Duration;
import java.util.Collections;
import static org.junit.Assert.assertSame;
import com.qualerix.dianshangbao.ui.WritePasswordActivity;
import com.qualerix.hrm.ui.activity.login.InitPassActivity;
import com.qualerix.hrm.ui.activity.login.LoginByOthersActivity;
import com.qualerix.hrm.ui.activity.login.LoginByPhoneActivity;
import com.qualerix.hrm.ui.activity.login.PerfectedNickNameActivity;
import com.qualerix.hrm.ui.activity.login.PerfectedPhoneActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.CreateCompanyActivity;
import com.qualerix.dianshangbao.mine.AccountSettingActivity;
import com.qualerix.dianshangbao.mine.UpdateMobileThreeActivity;
import com.qualerix.hrm.ui.activity.user.ChangeMobileActivity;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.hrm.ui.activity.AboutUsActicity;
import com.qualerix.hrm.ui.activity.HomeWebActivity;
import com.qualerix.hrm.ui.activity.MainWebActivity;
import com.qualerix.hrm.ui.activity.testwebActivity;
import com.qualerix.hrm.ui.activity.user.InviteFriendsActivity;
import com.qualerix.hrm.ui.activity.user.MoreSettingActivity;
import com.qualerix.hrm.ui.activity.user.NoticeSettingActivity;
import com.qualerix.hrm.ui.activity.user.UserCenterActivity;
import com.qualerix.dianshangbao.mine.ModifyComInfoActivity;
import com.qualerix.dianshangbao.mine.MycompanyActivity;
import com.qualerix.dianshangbao.mine.MyUserInfoActivity;
import com.qualerix.hrm.ui.activity.TestActivity;
import android.graphics.Bitmap;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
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

    @Test
    public void feedbackSentFromTheInputBoxReachesTheServerAndShowsInTheList() throws Exception {
        signIn("13330000001", "secret01", "周一");
        Activity more = start(MoreSettingActivity.class, new Intent());
        more.findViewById(R.id.more_setting_suggestion_layout).performClick();
        final Activity suggestion = follow(more);
        assertTrue(suggestion instanceof SuggestionActivity);
        waitFor("the empty list", () -> suggestion.findViewById(R.id.suggestion_empty_msg).getVisibility() == View.VISIBLE);
        EditText input = (EditText) suggestion.findViewById(R.id.suggestion_et);
        input.requestFocus(); // as the user's tap on the box does; Robolectric reports it as
        shadowOf(suggestion).setCurrentFocus(input); // the activity's focus only when told
        input.setText("考勤页面希望显示本月统计");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the feedback stored", () -> server.store.table("feedback").size() == 1);
        assertEquals("考勤页面希望显示本月统计", server.store.table("feedback").get(0).get("content").getAsString());
        final ListView list = (ListView) suggestion.findViewById(R.id.suggestion_listview);
        waitFor("the list reloaded", () -> list.getAdapter().getCount() == 2); // the entry and the footer
        assertEquals("", input.getText().toString());
    }

    /** On an SMS-code screen: types the phone, asks for the code and types the one the server issued. */
    private void typePhoneAndCode(Activity screen, int phoneId, int getCodeId, int codeId, String phone) throws Exception {
        type(screen, phoneId, phone);
        screen.findViewById(getCodeId).performClick();
        type(screen, codeId, codeSentTo(phone));
    }

    private void typeTwice(Activity screen, int one, int two, String password) {
        type(screen, one, password);
        type(screen, two, password);
    }

    private String passwordOf(String phone) {
        return server.store.find("user", "phone", phone).get("password").getAsString();
    }

    @Test
    public void olderLoginScreenRegistersBySmsCode() throws Exception {
        signIn("13330000010", "secret10", "王一"); // the code screens read the device's stored user
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        login.findViewById(R.id.login_register_btn).performClick();
        Activity bind = follow(login);
        assertTrue(bind instanceof com.qualerix.hrm.ui.activity.login.BindPhoneActivity);
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000011");
        bind.findViewById(R.id.bind_phone_confirm_btn).performClick();
        Activity pass = follow(bind);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "secret11");
        pass.findViewById(R.id.retrieve_pass_confirm_btn).performClick();
        assertTrue(follow(pass) instanceof MainActivity);
        assertEquals("secret11", passwordOf("13330000011"));
        assertEquals("13330000011", DataManager.getInstance(app()).getUser().getPhone());
    }

    @Test
    public void olderLoginScreenResetsPasswordBySmsCode() throws Exception {
        signIn("13330000012", "oldpw12", "陈二");
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        login.findViewById(R.id.login_forget_pass_btn).performClick();
        Activity bind = follow(login);
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000012");
        bind.findViewById(R.id.bind_phone_confirm_btn).performClick();
        Activity pass = follow(bind);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "newpw12");
        pass.findViewById(R.id.retrieve_pass_confirm_btn).performClick();
        Activity again = follow(pass);
        assertTrue(again instanceof LoginByPhoneActivity);
        type(again, R.id.login_by_phone_number, "13330000012");
        type(again, R.id.login_by_phone_password, "newpw12");
        again.findViewById(R.id.login_by_phone_confirm_btn).performClick();
        assertTrue(follow(again) instanceof MainActivity);
    }

    @Test
    public void olderPhoneLoginAsksAnAccountWithoutNameForIt() throws Exception {
        register("13330000013", "secret13");
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        type(login, R.id.login_by_phone_number, "13330000013");
        type(login, R.id.login_by_phone_password, "secret13");
        login.findViewById(R.id.login_by_phone_confirm_btn).performClick();
        Activity nick = follow(login);
        assertTrue(nick instanceof PerfectedNickNameActivity);
        type(nick, R.id.perfected_username, "刘三");
        nick.findViewById(R.id.perfected_nickname_confirm_btn).performClick();
        assertEquals(CreateCompanyActivity.class.getName(), nextStarted(nick).getComponent().getClassName());
        assertEquals("刘三", server.store.find("user", "phone", "13330000013").get("name").getAsString());
    }

    @Test
    public void companyAndNameLoginThenBindsAPhoneBySmsCode() throws Exception {
        signIn("13330000014", "secret14", "赵四");
        Activity others = start(LoginByOthersActivity.class, new Intent());
        type(others, R.id.login_store_name, "赵四的公司");
        type(others, R.id.login_username, "赵四");
        type(others, R.id.login_password, "wrong14");
        others.findViewById(R.id.login_by_others_confirm_btn).performClick();
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(others, R.id.login_password, "secret14");
        others.findViewById(R.id.login_by_others_confirm_btn).performClick();
        Activity perfect = follow(others);
        assertTrue(perfect instanceof PerfectedPhoneActivity);
        typePhoneAndCode(perfect, R.id.perfected_phone_phone_et, R.id.perfected_phone_state_code, R.id.perfected_phone_code_ets, "13330000015");
        perfect.findViewById(R.id.perfected_phone_confirm_btn).performClick();
        assertTrue(follow(perfect) instanceof MainActivity);
        assertEquals("13330000015", DataManager.getInstance(app()).getUser().getPhone());
    }

    @Test
    public void initPassRefusesAWrongOldPasswordThenChangesIt() throws Exception {
        signIn("13330000016", "secret16", "孙五");
        Activity init = start(InitPassActivity.class, new Intent());
        type(init, R.id.update_pass_input_old_pass, "wrongpw");
        typeTwice(init, R.id.update_pass_input_new_pass, R.id.update_pass_confirm_new_pass, "newpw16");
        init.findViewById(R.id.update_pass_confirm_btn).performClick();
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(init, R.id.update_pass_input_old_pass, "secret16");
        init.findViewById(R.id.update_pass_confirm_btn).performClick();
        waitFor("the screen to close", init::isFinishing);
        assertEquals("newpw16", passwordOf("13330000016"));
    }

    @Test
    public void accountOnItsInitialPasswordSetsItsOwnAtLogin() throws Exception {
        signIn("13330000017", "initpw17", "周六");
        // as a company's administrator hands an account its first password
        server.store.find("user", "phone", "13330000017").addProperty("is_init_pwd", "1");
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        type(login, R.id.login_by_phone_number, "13330000017");
        type(login, R.id.login_by_phone_password, "initpw17");
        login.findViewById(R.id.login_by_phone_confirm_btn).performClick();
        Activity write = follow(login);
        assertTrue(write instanceof WritePasswordActivity);
        typeTwice(write, R.id.pass_one, R.id.passtwo, "ownpw17");
        write.findViewById(R.id.login_deal).performClick();
        assertTrue(follow(write) instanceof MainActivity);
        assertEquals("ownpw17", passwordOf("13330000017"));
    }

    @Test
    public void oldestStackResetsPasswordBySmsCode() throws Exception {
        signIn("13330000018", "oldpw18", "吴七");
        Bundle extras = new Bundle();
        extras.putInt("request_model", 2); // as LoginActivity's "forgot password" sets it
        Activity bind = start(com.qualerix.dianshangbao.ui.BindPhoneActivity.class, new Intent().putExtras(extras));
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000018");
        bind.findViewById(R.id.bind_phone_confirm_btn).performClick();
        Activity pass = follow(bind);
        assertTrue(pass instanceof com.qualerix.dianshangbao.ui.RetrievePassActivity);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "newpw18");
        pass.findViewById(R.id.retrieve_pass_confirm_btn).performClick();
        assertTrue(follow(pass) instanceof com.qualerix.dianshangbao.ui.LoginActivity);
        assertEquals("newpw18", passwordOf("13330000018"));
    }

    @Test
    public void trialLoginLogsOutAfterFifteenMinutes() throws Exception {
        Activity others = start(LoginByOthersActivity.class, new Intent());
        others.findViewById(R.id.login_taste_layout).performClick();
        assertTrue(follow(others) instanceof MainActivity);
        assertTrue(DataManager.getInstance(app()).getSystemSettingManager().isTasteLogin());
        Activity settings = start(UserAccoutSettingActivity.class, new Intent());
        settings.findViewById(R.id.user_center_password_layout).performClick();
        assertEquals("体验账号不能修改账账号信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = settings.getComponentName(); // what Android reports as the front screen
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Dialog before = ShadowDialog.getLatestDialog();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("体验超时", ((TextView) tip.findViewById(R.id.tip_title)).getText().toString());
        tip.findViewById(R.id.i_know).performClick();
        assertTrue(follow(settings) instanceof NewLoginByPhoneActivity);
        waitFor("the local log-out", () -> !DataManager.getInstance(app()).isLogin());
    }

    @Test
    public void changePhoneAsksThePasswordThenTheNewNumberAndItsCode() throws Exception {
        signIn("13330000020", "secret20", "郑八");
        Activity change = start(ChangeMobileActivity.class, new Intent());
        assertEquals("当前绑定的手机号：13330000020", text(change, R.id.bind_mobile));
        change.findViewById(R.id.login_deal).performClick();
        Activity one = follow(change);
        type(one, R.id.password, "wrongpw");
        one.findViewById(R.id.common_toolbar_right_text).performClick();
        assertEquals("输入密码错误", ShadowToast.getTextOfLatestToast());
        type(one, R.id.password, "secret20");
        one.findViewById(R.id.common_toolbar_right_text).performClick();
        Activity two = follow(one);
        type(two, R.id.newmobile, "13330000021");
        two.findViewById(R.id.common_toolbar_right_text).performClick();
        Activity three = follow(two);
        assertTrue(three instanceof ChangeMobileThreeActivity);
        type(three, R.id.mobilecode, codeSentTo("13330000021"));
        three.findViewById(R.id.common_toolbar_right_text).performClick();
        waitFor("the new phone", () -> server.store.find("user", "phone", "13330000021") != null);
    }

    @Test
    public void olderAccountSettingsSendTheNewPhoneACodeForThePassword() throws Exception {
        signIn("13330000022", "secret22", "冯九");
        oldLogIn("13330000022", "secret22");
        final Activity account = start(AccountSettingActivity.class, new Intent());
        waitFor("the masked phone", () -> "133****0022".equals(text(account, R.id.mobile)));
        account.findViewById(R.id.password_settig).performClick();
        Activity password = follow(account);
        type(password, R.id.old_pass, "secret22");
        typeTwice(password, R.id.new_pass, R.id.confirm_new_pass, "newpw22");
        type(password, R.id.confirm_new_pass, "newpw23");
        password.findViewById(R.id.right_text).performClick();
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        account.findViewById(R.id.account_settig).performClick();
        final Activity bind = follow(account);
        waitFor("the bound phone", () -> "你当前绑定的手机号为:13330000022".equals(text(bind, R.id.bind_mobile)));
        bind.findViewById(R.id.login_deal).performClick();
        Activity one = follow(bind);
        type(one, R.id.password, "secret22");
        one.findViewById(R.id.right_text).performClick();
        Activity two = follow(one);
        type(two, R.id.newmobile, "13330000023");
        two.findViewById(R.id.right_text).performClick();
        assertTrue(follow(two) instanceof UpdateMobileThreeActivity);
        codeSentTo("13330000023");
    }

    @Test
    public void noticeSettingMutesNewMessagesOnTheServer() throws Exception {
        signIn("13330000024", "secret24", "陈十");
        final String id = server.store.find("user", "phone", "13330000024").get("id").getAsString();
        Activity more = start(MoreSettingActivity.class, new Intent());
        more.findViewById(R.id.more_setting_notice_layout).performClick();
        Activity notice = follow(more);
        assertTrue(notice instanceof NoticeSettingActivity);
        notice.findViewById(R.id.notice_setting_new_message_disturb).performClick();
        waitFor("the server's setting", () -> server.store.find("push_set", "userId", id) != null
                && "0".equals(server.store.find("push_set", "userId", id).get("pushAll").getAsString()));
        assertTrue(TopMessage.getNoticeSetting(10));
    }

    @Test
    public void inviteFriendsOffersTheInvitationToShare() throws Exception {
        signIn("13330000025", "secret25", "褚一");
        Activity invite = start(InviteFriendsActivity.class, new Intent());
        invite.findViewById(R.id.common_toolbar_right_text).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.invite_friends_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webScreensLoadTheirPagesFromThisMachine() throws Exception {
        signIn("13330000026", "secret26", "卫二");
        Activity about = start(AboutUsActicity.class, new Intent());
        about.findViewById(R.id.connect_us_layout3).performClick();
        Activity web = follow(about);
        assertEquals(server.address() + "/about", lastUrl(web));

        Activity more = start(MoreSettingActivity.class, new Intent());
        more.findViewById(R.id.more_setting_version_description_layout).performClick();
        assertEquals("file:///android_asset/images/app_instr.html", lastUrl(follow(more)));

        Intent page = new Intent().putExtra("url", "http://oa.example/dsb/assert/activity/index.html");
        assertEquals(server.address() + "/dsb/assert/activity/index.html", lastUrl(start(HomeWebActivity.class, page)));
        assertEquals(server.address() + "/dsb/assert/activity/index.html", lastUrl(start(MainWebActivity.class, page)));
        assertTrue(lastUrl(start(testwebActivity.class, new Intent())).startsWith(server.address() + "/dsb/assert/vip_m/vip_center.html"));
        assertEquals(server.address() + "/bb/client_sp_opers/sau/61", lastUrl(start(TestActivity.class, new Intent())));
    }

    private static String lastUrl(Activity a) {
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** Logs in on the older stack's login screen, which keeps the user in UserCenter too. */
    private void oldLogIn(String phone, String password) throws Exception {
        Activity old = start(com.qualerix.dianshangbao.ui.LoginActivity.class, new Intent());
        type(old, R.id.username, phone);
        type(old, R.id.password, password);
        old.findViewById(R.id.login_deal).performClick();
        assertTrue(follow(old) instanceof MainActivity);
    }

    @Test
    public void olderSettingsLogOutToTheOlderLoginScreen() throws Exception {
        signIn("13330000027", "secret27", "蒋三");
        oldLogIn("13330000027", "secret27");
        Activity settings = start(com.qualerix.dianshangbao.mine.SettingActivity.class, new Intent());
        settings.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(follow(settings) instanceof com.qualerix.dianshangbao.ui.LoginActivity);
        waitFor("the server to record the log-out", () -> server.store.find("user", "phone", "13330000027").has("logged_out"));
    }

    @Test
    public void userCenterRenamesTheUserAndTheCompany() throws Exception {
        signIn("13330000028", "secret28", "沈四");
        Activity center = start(UserCenterActivity.class, new Intent());
        center.findViewById(R.id.user_center_user_name_layout).performClick();
        Activity nick = follow(center);
        type(nick, R.id.update_target, "小沈");
        nick.findViewById(R.id.common_toolbar_right_text).performClick();
        waitFor("the nick saved", nick::isFinishing);
        center.findViewById(R.id.user_center_shop_name_layout).performClick();
        Activity shop = follow(center);
        type(shop, R.id.update_target, "沈记商行");
        shop.findViewById(R.id.common_toolbar_right_text).performClick();
        waitFor("the company renamed", shop::isFinishing);

        Activity again = start(UserCenterActivity.class, new Intent());
        assertEquals("小沈", text(again, R.id.user_center_user_name));
        assertEquals("沈记商行", text(again, R.id.user_center_shop_name));
        assertEquals("沈记商行", server.store.find("user", "phone", "13330000028").get("company_name").getAsString());
    }

    @Test
    public void companyNameChangeShowsOnMyCompany() throws Exception {
        signIn("13330000029", "secret29", "韩五");
        Activity modify = start(ModifyComInfoActivity.class, new Intent());
        assertEquals("韩五的公司", text(modify, R.id.search_text));
        type(modify, R.id.search_text, "韩氏科技");
        modify.findViewById(R.id.right_text).performClick();
        waitFor("the save", modify::isFinishing);
        assertEquals("韩氏科技", text(start(MycompanyActivity.class, new Intent()), R.id.com_name));
        assertEquals("韩氏科技", server.store.find("user", "phone", "13330000029").get("company_name").getAsString());
    }

    @Test
    public void myUserInfoShowsTheProfileTheServerKeeps() throws Exception {
        signIn("13330000030", "secret30", "杨六");
        oldLogIn("13330000030", "secret30");
        final Activity info = start(MyUserInfoActivity.class, new Intent());
        waitFor("the profile", () -> "杨六".equals(text(info, R.id.nickname)));
        assertEquals("13330000030", text(info, R.id.mobile));
        assertEquals("杨六的公司", text(info, R.id.com_name));
    }

    @Test
    public void avatarPickedFromTheAlbumBecomesTheProfilePicture() throws Exception {
        signIn("13330000031", "secret31", "朱七");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity profile = start(MyUserInfomationActivity.class, new Intent());
        profile.findViewById(R.id.head_img_re).performClick();
        Activity chooser = follow(profile);
        chooser.findViewById(R.id.localBt).performClick();
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the avatar stored", () -> server.store.find("user", "phone", "13330000031").has("pic"));
        waitFor("the chooser to close", chooser::isFinishing);
        assertTrue(server.store.find("user", "phone", "13330000031").get("pic").getAsString().startsWith(server.address() + "/upload/"));
    }
}
