/*
 * Robolectric tests that take the account screens through whole flows against a server whose rows
 * live in server.store: each test registers or signs in, starts screens, types into their fields,
 * taps their buttons and follows the activity they start next. Each outcome is checked against the
 * latest toast text, the rows the server stored, or the login state held by DataManager. Steps
 * that depend on a server reply pass waitFor a condition and a description. Dialogs and timers are
 * driven by idling the main Looper, and the small helpers below wrap the typing, the code lookup
 * and the URL reads that the tests repeat.
 */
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
import com.qualerix.hrm.ui.activity.NewLoginByOtherActivity;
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
import java.util.List;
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
import com.qualerix.dianshangbao.mine.UpdateSexActivity;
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

    /** Starts the launcher activity as Android would. */
    private Activity launch() throws Exception {
        // The permission is granted on the application's shadow before the launcher starts, as it
        // would be after the user allowed it.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The package manager's launch intent names the launcher class; it is loaded by name and
        // started with that same intent, and asSubclass throws if the class is not an Activity.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** A view of the latest dialog, once the dialog is laid out. */
    private static View dialogView(int id) {
        // Idling the main Looper first runs the work posted while the dialog opened, so
        // findViewById on the most recently shown dialog can find its views.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Fills a store login screen (company, name in it, password) and confirms. */
    private static void storeLogin(Activity screen, String company, String name, String password) {
        // The fields are filled in the order company, user name, password before the confirm tap,
        // so the screen reads all three at once.
        type(screen, R.id.login_store_name, company);
        type(screen, R.id.login_username, name);
        type(screen, R.id.login_password, password);
        tap(screen.findViewById(R.id.login_by_others_confirm_btn));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the stand-in last issued for the phone, once it has issued one. */
    private String codeSentTo(String phone) throws Exception {
        // The row is read again after the wait because the wait's condition only reports that the
        // row exists; the code is taken as a string from its "code" field.
        waitFor("an SMS code for " + phone, () -> server.store.find("sms_code", "phone", phone) != null);
        return server.store.find("sms_code", "phone", phone).get("code").getAsString();
    }

    /** On the login screen, opens register (1) or forgot password (2) and sets the password by SMS code. */
    private Activity setPasswordByCode(int button, String phone, String password, boolean rightCode) throws Exception {
        // A fresh login screen is started on each call, so the button tap always begins from the
        // same state.
        Activity login = start(NewLoginByPhoneActivity.class, new Intent());
        // Both the register and the forgot-password buttons must open NewRegisiterActivity, which
        // the assertion below checks.
        tap(login.findViewById(button));
        Activity screen = follow(login);
        assertTrue(screen instanceof NewRegisiterActivity);
        type(screen, R.id.bind_phone_phone_et, phone);
        tap(screen.findViewById(R.id.bind_phone_state_code));
        String code = codeSentTo(phone);
        // With rightCode false the issued code gets a "1" in front, so an issued 4821 is typed as
        // 14821 and cannot match.
        type(screen, R.id.bind_phone_code_ets, rightCode ? code : "1" + code);
        type(screen, R.id.retrieve_pass_new_et, password);
        tap(screen.findViewById(R.id.bind_phone_confirm_btn));
        // The screen is returned so the caller can follow it on success or check that nothing was
        // started on refusal.
        return screen;
    }

    @Test
    public void registerBySmsCodeThenLogIn() throws Exception {
        Activity register = setPasswordByCode(R.id.regisiter, "13030000001", "secret1", true);
        // A successful register returns to the phone login screen, and the new password then signs
        // in as far as MainActivity.
        assertTrue(follow(register) instanceof NewLoginByPhoneActivity);
        assertTrue(follow(logIn("13030000001", "secret1")) instanceof MainActivity);
    }

    @Test
    public void forgotPasswordResetsBySmsCode() throws Exception {
        // The account exists with its old password before the reset flow runs.
        register("13030000002", "oldpass");
        Activity reset = setPasswordByCode(R.id.forget_pass, "13030000002", "newpass", true);
        assertTrue(follow(reset) instanceof NewLoginByPhoneActivity);
        // The old password must now be refused with the server's wrong-password toast; the refused
        // screen is kept only while the toast is awaited.
        Activity refused = logIn("13030000002", "oldpass");
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The new password set through the SMS code is the one that signs in.
        assertTrue(follow(logIn("13030000002", "newpass")) instanceof MainActivity);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        // A wrong code must leave the register screen in place and create no user row on the
        // server.
        Activity register = setPasswordByCode(R.id.regisiter, "13030000003", "secret3", false);
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returning null shows that no next screen was started after the
        // refusal.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
        assertEquals(null, server.store.find("user", "phone", "13030000003"));
    }

    @Test
    public void changePasswordRefusesWrongOldOneThenNewOneLogsIn() throws Exception {
        signIn("13030000010", "oldpass1", "张三");
        Activity account = start(UserAccoutSettingActivity.class, new Intent());
        // The password row of the account settings opens UpdatePassActivity, checked after
        // following it.
        tap(account.findViewById(R.id.user_center_password_layout));
        Activity update = follow(account);
        assertTrue(update instanceof UpdatePassActivity);
        type(update, R.id.update_pass_input_old_pass, "wrongpw1");
        type(update, R.id.update_pass_input_new_pass, "newpass1");
        type(update, R.id.update_pass_confirm_new_pass, "newpass1");
        tap(update.findViewById(R.id.update_pass_confirm_btn));
        // The refusal comes from the server's reply, so the test waits for the toast text before
        // checking that the screen stayed open.
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());

        // Only the old password is typed again; the new and confirm fields keep the values from
        // the first try.
        type(update, R.id.update_pass_input_old_pass, "oldpass1");
        tap(update.findViewById(R.id.update_pass_confirm_btn));
        waitFor("the screen to close", update::isFinishing);
        // The server row holds the new password before logging in with it.
        assertEquals("newpass1", server.store.find("user", "phone", "13030000010").get("password").getAsString());
        assertTrue(follow(logIn("13030000010", "newpass1")) instanceof MainActivity);
    }

    @Test
    public void logOutReturnsToLoginScreen() throws Exception {
        // The first launch opens the guide pages, which follow consumes so that the later launch
        // is the one under test.
        follow(launch()); // the first start shows the guide pages
        signIn("13030000020", "secret20", "李四");
        Activity settings = start(SettingActivity.class, new Intent());
        tap(settings.findViewById(R.id.more_setting_login_out_btn));
        // The log-out confirmation is answered through the dialog's view with id
        // confirm_dialog_cancel_btn; the next screen must then be the phone login screen.
        tap(dialogView(R.id.confirm_dialog_cancel_btn));
        assertTrue(follow(settings) instanceof NewLoginByPhoneActivity);
        // The server marks the user row with a logged_out field, and DataManager reports no login
        // once the local log-out has run; the two are awaited separately because either can come
        // later.
        waitFor("the server to record the log-out", () -> server.store.find("user", "phone", "13030000020").has("logged_out"));
        waitFor("the local log-out", () -> !DataManager.getInstance(app()).isLogin());
        // The settings' update check may answer after the log-out: its token finds no user to go on.
        DataManager.getInstance(app()).getUserManager().setUserToken("late-token");
        // Setting a token after log-out must still leave isLogin false.
        assertFalse(DataManager.getInstance(app()).isLogin());
        // After log-out a new launch goes straight to the phone login screen instead of the guide
        // pages.
        assertTrue(follow(launch()) instanceof NewLoginByPhoneActivity);
    }

    @Test
    public void homeDataWithItsFiguresSerializes() throws Exception {
        // ObjectOutputStream.writeObject walks the whole object graph and throws
        // NotSerializableException at the first object that is not Serializable, so this passes
        // only if the home model, its bar model and the today detail all serialize; the bytes
        // written are discarded.
        com.qualerix.hrm.core.model.HomeBarModel bars = new com.qualerix.hrm.core.model.HomeBarModel();
        bars.setToday(new com.qualerix.hrm.core.model.HomeBarDetailModel());
        com.qualerix.hrm.core.model.HomeDataModel home = new com.qualerix.hrm.core.model.HomeDataModel();
        home.setData_list(bars);
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(home);
    }

    @Test
    public void updateCheckOffersTheNewerVersionTheServerReports() throws Exception {
        // A release row whose version the check must treat as newer, with the text and download
        // address the tip offers.
        JsonObject release = new JsonObject();
        release.addProperty("version", "9.1");
        release.addProperty("update_info", "新版本：考勤更快");
        release.addProperty("update_data", "http://oa.example/app/hrm-9.1.apk");
        server.store.insert("app_version", release);
        signIn("13030000030", "secret30", "王五");
        // Storage permissions are granted before the settings screens start, so opening the update
        // tip is not held up by a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SettingActivity and MoreSettingActivity each run the same check and must each show the
        // badge and the tip.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(SettingActivity.class, MoreSettingActivity.class)) {
            final Activity settings = start(screen, new Intent());
            waitFor("the new-version badge", () -> settings.findViewById(R.id.check_new_version_tip).getVisibility() == View.VISIBLE);
            // The dialog shown before the tap is remembered so the wait can tell the update tip
            // apart from it; the tip must carry the release's update_info.
            final Dialog shown = ShadowDialog.getLatestDialog();
            tap(settings.findViewById(R.id.check_new_version_re));
            waitFor("the update tip", () -> ShadowDialog.getLatestDialog() != shown);
            assertEquals("新版本：考勤更快", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_dialog_content)).getText().toString());
        }
    }

    @Test
    public void updateDownloadThatFailsSaysSoAndCanBeTriedAgain() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", "9.2");
        release.addProperty("update_info", "新版本：审批更快");
        // The address is not served, so the download started from the tip must end in the failure
        // toast.
        release.addProperty("update_data", "http://oa.example/upload/hrm-9.2.apk"); // not on the server
        server.store.insert("app_version", release);
        signIn("13030000033", "secret33", "王六");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted so the app goes on to try the download.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        final Activity settings = start(SettingActivity.class, new Intent());
        waitFor("the new-version badge", () -> settings.findViewById(R.id.check_new_version_tip).getVisibility() == View.VISIBLE);
        final Dialog before = ShadowDialog.getLatestDialog();
        tap(settings.findViewById(R.id.check_new_version_re));
        waitFor("the update tip", () -> ShadowDialog.getLatestDialog() != before);
        final Dialog tip = ShadowDialog.getLatestDialog();
        // Confirming the tip starts the download that fails.
        tap(tip.findViewById(R.id.confirm_dialog_confirm_btn));
        waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the version row must open a new tip, which shows the failed download
        // left the check usable.
        tap(settings.findViewById(R.id.check_new_version_re));
        waitFor("the update tip again", () -> ShadowDialog.getLatestDialog() != tip);
    }

    @Test
    public void updateCheckSaysSoWhenThereIsNoNewerVersion() throws Exception {
        JsonObject release = new JsonObject();
        // Version 1.0 is not newer, so the check must report the app as up to date.
        release.addProperty("version", "1.0");
        release.addProperty("update_info", "当前版本");
        release.addProperty("update_data", "http://oa.example/app/hrm-1.0.apk");
        server.store.insert("app_version", release);
        signIn("13030000031", "secret31", "赵六");
        Activity settings = start(SettingActivity.class, new Intent());
        // The server records each check in version_check; a row with version_update "0" means it
        // answered that there is no update.
        waitFor("the check", () -> server.store.find("version_check", "version_update", "0") != null);
        // Idling the main Looper lets the app handle the reply before the tap, so the tap sees the
        // result of the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(settings.findViewById(R.id.check_new_version_re));
        // The toast is read right after the tap without waiting, so it is shown from the result
        // already held, without another round trip.
        assertEquals("已经是最新的版本！", ShadowToast.getTextOfLatestToast());
        // With no newer release the new-version badge stays GONE.
        assertEquals(View.GONE, settings.findViewById(R.id.check_new_version_tip).getVisibility());
    }

    @Test
    public void updateTipShowsWhenAReleaseAppearsAfterACheckThatFoundNone() throws Exception {
        // No release exists yet, so the first check finds none.
        signIn("13030000032", "secret32", "赵七");
        start(SettingActivity.class, new Intent());
        waitFor("the first check", () -> server.store.find("version_check", "version_update", "0") != null);
        // the reply reaches the app a moment after the server records the check
        long replied = System.currentTimeMillis() + 1000;
        // waitFor is used here only to let a full second pass before the release is inserted.
        waitFor("the first reply", () -> System.currentTimeMillis() > replied);
        JsonObject release = new JsonObject();
        release.addProperty("version", "9.1");
        release.addProperty("update_info", "新版本：考勤更快");
        release.addProperty("update_data", "http://oa.example/app/hrm-9.1.apk");
        server.store.insert("app_version", release);
        // A second SettingActivity start checks again and must now find the release.
        start(SettingActivity.class, new Intent());
        // Any shown dialog counts, not only the latest, and it must still be showing with the
        // release text in its content view.
        waitFor("the update tip", () -> ShadowDialog.getShownDialogs().stream().anyMatch(tip -> tip.isShowing()
                && tip.findViewById(R.id.comfirm_dialog_content) != null
                && "新版本：考勤更快".equals(((TextView) tip.findViewById(R.id.comfirm_dialog_content)).getText().toString())));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileChangesShowWhenTheScreenOpensAgain() throws Exception {
        // The profile screen loads the name from the server, so each step waits for the text
        // rather than reading it at once.
        signIn("13030000040", "secret40", "孙七");
        final Activity profile = start(MyUserInfomationActivity.class, new Intent());
        waitFor("the profile", () -> "孙七".equals(text(profile, R.id.nick_name)));
        tap(profile.findViewById(R.id.nick_name_re));
        final Activity edit = follow(profile);
        assertTrue(edit instanceof UpdateUserInforActivity);
        type(edit, R.id.content, "孙小七");
        // The editor's right text saves the name and closes the editor once the save is done.
        tap(edit.findViewById(R.id.right_text));
        waitFor("the save", edit::isFinishing);
        tap(profile.findViewById(R.id.sex_re));
        // The sex row opens a dialog whose womenBt choice is saved and shown on the same profile
        // screen.
        tap(dialogView(R.id.womenBt));
        waitFor("the sex saved", () -> "女".equals(text(profile, R.id.sex)));

        // A fresh profile screen must load both changes back, which shows they were stored and not
        // only shown.
        final Activity again = start(MyUserInfomationActivity.class, new Intent());
        waitFor("the profile again", () -> "孙小七".equals(text(again, R.id.nick_name)));
        assertEquals("女", text(again, R.id.sex));
    }

    @Test
    public void profileEditorLeftWithBackKeepsTheProfile() throws Exception {
        signIn("13030000041", "secret41", "孙八");
        final Activity profile = start(MyUserInfomationActivity.class, new Intent());
        waitFor("the profile", () -> "孙八".equals(text(profile, R.id.nick_name)));
        tap(profile.findViewById(R.id.nick_name_re));
        // The editor's intent is taken from the started-for-result queue instead of running the
        // editor, so its result can be given by hand.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Back on the editor returns no data.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data must leave the shown name unchanged.
        assertEquals("孙八", text(profile, R.id.nick_name));
    }

    @Test
    public void passwordStepRegistersAndMiddleActivitySignsInFromWhatItSaved() throws Exception {
        // The extras are those the phone step hands on: request_model 1 and the phone being
        // registered.
        Intent step = new Intent().putExtra("request_model", 1).putExtra("phone", "13030000060");
        Activity password = start(NewSetPassWordActivity.class, step);
        type(password, R.id.retrieve_pass_new_et, "secret60");
        tap(password.findViewById(R.id.retrieve_pass_confirm_btn));
        // The next screen is the company registration step, and the server row already holds the
        // password typed here.
        Intent next = nextStarted(password);
        assertEquals(HRMRegisiterCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("secret60", server.store.find("user", "phone", "13030000060").get("password").getAsString());

        // MiddleActivity is started with no extras and must sign in from what the password step
        // saved, reaching MainActivity.
        assertTrue(follow(start(MiddleActivity.class, new Intent())) instanceof MainActivity);
    }

    private static Intent nextStarted(final Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it read, since
        // getNextStartedActivity removes the intent from Robolectric's queue and a second call
        // would not return it.
        final Intent[] next = new Intent[1];
        waitFor("an activity started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void changePhoneBySmsCodeThenLogInWithTheNewOne() throws Exception {
        signIn("13030000070", "secret70", "吴九");
        Bundle extras = new Bundle();
        extras.putString("phone", "13030000071");
        // Step three is opened directly with the new phone in its extras.
        Activity three = start(ChangeMobileThreeActivity.class, new Intent().putExtras(extras));
        // No tap asks for the code here, so the screen itself must have requested one when it
        // started.
        type(three, R.id.mobilecode, codeSentTo("13030000071"));
        tap(three.findViewById(R.id.common_toolbar_right_text));
        // A right code returns to the account settings screen.
        assertEquals(UserAccoutSettingActivity.class.getName(), nextStarted(three).getComponent().getClassName());
        // The account now logs in with the new phone and its unchanged password.
        assertTrue(follow(logIn("13030000071", "secret70")) instanceof MainActivity);
    }

    @Test
    public void phoneHeldByAnotherAccountIsRefused() throws Exception {
        // The phone is first registered to another account, then a different user signs in and
        // tries to take it.
        register("13030000072", "secret72");
        signIn("13030000073", "secret73", "郑十");
        Bundle extras = new Bundle();
        extras.putString("phone", "13030000072");
        final Activity three = start(ChangeMobileThreeActivity.class, new Intent().putExtras(extras));
        // The screen closes itself once the server refuses the number.
        waitFor("the refusal", three::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("该手机号已被注册"));
        // No SMS code is issued for a number that is already registered.
        assertEquals(null, server.store.find("sms_code", "phone", "13030000072"));
    }

    @Test
    public void changePhoneStepThreeSendsTheCodeAgainWhenAsked() throws Exception {
        signIn("13030000074", "secret74", "王十一");
        Bundle extras = new Bundle();
        extras.putString("phone", "13030000075");
        final Activity three = start(ChangeMobileThreeActivity.class, new Intent().putExtras(extras));
        // Both the send link and the tip text must request a new code, and each pass waits for the
        // countdown to offer a resend first.
        for (int link : new int[] {R.id.codesend, R.id.message_tip}) {
            // The code issued before the tap is kept to tell the new one apart from it.
            final String last = codeSentTo("13030000075");
            waitFor("the resend offer", () -> "发送验证码".equals(text(three, R.id.message_tip)));
            tap(three.findViewById(link));
            // The wait ends only when the server holds a code different from the last one.
            waitFor("another code", () -> !last.equals(codeSentTo("13030000075")));
        }
    }

    @Test
    public void aboutUsLoadsItsPageFromThisMachine() throws Exception {
        signIn("13030000090", "secret90", "钱一");
        Activity settings = start(SettingActivity.class, new Intent());
        tap(settings.findViewById(R.id.about_our_re_layout));
        Activity about = follow(settings);
        assertTrue(about instanceof NewAboutUsActivity);
        // The page address is built from the server address with the app version as a query
        // parameter.
        assertEquals(server.address() + "/assert/about_us/index.html?version=1.0",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackSentFromTheInputBoxReachesTheServerAndShowsInTheList() throws Exception {
        signIn("13330000001", "secret01", "周一");
        Activity more = start(MoreSettingActivity.class, new Intent());
        tap(more.findViewById(R.id.more_setting_suggestion_layout));
        final Activity suggestion = follow(more);
        assertTrue(suggestion instanceof SuggestionActivity);
        // An account with no feedback shows the empty-list message before anything is sent.
        waitFor("the empty list", () -> suggestion.findViewById(R.id.suggestion_empty_msg).getVisibility() == View.VISIBLE);
        EditText input = (EditText) suggestion.findViewById(R.id.suggestion_et);
        input.requestFocus(); // as the user's tap on the box does; Robolectric reports it as
        shadowOf(suggestion).setCurrentFocus(input); // the activity's focus only when told
        input.setText("考勤页面希望显示本月统计");
        // The send comes from the keyboard's send action on the box, not from a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Exactly one feedback row must be stored, holding the typed text.
        waitFor("the feedback stored", () -> server.store.table("feedback").size() == 1);
        assertEquals("考勤页面希望显示本月统计", server.store.table("feedback").get(0).get("content").getAsString());
        final ListView list = (ListView) suggestion.findViewById(R.id.suggestion_listview);
        waitFor("the list reloaded", () -> list.getAdapter().getCount() == 2); // the entry and the footer
        // The box is cleared only after a successful send.
        assertEquals("", input.getText().toString());

        // Refused (the account is gone on the server): no thanks, and the text stays.
        server.store.table("user").remove(server.store.find("user", "phone", "13330000001"));
        // Toasts are reset so that the count below covers only the second send.
        ShadowToast.reset();
        input.setText("希望增加加班统计");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The wait ends on any toast or after 1.5 seconds, and then no toast must have been shown
        // and the typed text must still be in the box.
        final long until = System.currentTimeMillis() + 1500;
        waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0 || System.currentTimeMillis() > until);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("希望增加加班统计", input.getText().toString());
    }

    /** On an SMS-code screen: types the phone, asks for the code and types the one the server issued. */
    private void typePhoneAndCode(Activity screen, int phoneId, int getCodeId, int codeId, String phone) throws Exception {
        // The phone is typed before the code button is tapped so the request goes out for that
        // number, and the issued code is typed once the server holds it.
        type(screen, phoneId, phone);
        tap(screen.findViewById(getCodeId));
        type(screen, codeId, codeSentTo(phone));
    }

    /**
     * Types the same password into the new and the confirm fields, as the password screens compare
     * the two.
     */
    private void typeTwice(Activity screen, int one, int two, String password) {
        type(screen, one, password);
        type(screen, two, password);
    }

    /**
     * Reads the password straight from the server's user row.
     */
    private String passwordOf(String phone) {
        return server.store.find("user", "phone", phone).get("password").getAsString();
    }

    @Test
    public void olderLoginScreenRegistersBySmsCode() throws Exception {
        // This older login screen's register button leads to BindPhoneActivity of the hrm login
        // package.
        Activity login = start(LoginByPhoneActivity.class, new Intent()); // no one signed in on this phone
        tap(login.findViewById(R.id.login_register_btn));
        Activity bind = follow(login);
        assertTrue(bind instanceof com.qualerix.hrm.ui.activity.login.BindPhoneActivity);
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000011");
        tap(bind.findViewById(R.id.bind_phone_confirm_btn));
        Activity pass = follow(bind);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "secret11");
        tap(pass.findViewById(R.id.retrieve_pass_confirm_btn));
        assertTrue(follow(pass) instanceof MainActivity);
        // The server stores the chosen password and DataManager holds the new phone as the
        // signed-in user.
        assertEquals("secret11", passwordOf("13330000011"));
        assertEquals("13330000011", DataManager.getInstance(app()).getUser().getPhone());
    }

    @Test
    public void olderLoginScreenResetsPasswordBySmsCode() throws Exception {
        // The account is signed in with its old password before the reset runs.
        signIn("13330000012", "oldpw12", "陈二");
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        tap(login.findViewById(R.id.login_forget_pass_btn));
        Activity bind = follow(login);
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000012");
        tap(bind.findViewById(R.id.bind_phone_confirm_btn));
        Activity pass = follow(bind);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "newpw12");
        tap(pass.findViewById(R.id.retrieve_pass_confirm_btn));
        // After the reset the flow returns to the older login screen, where the new password signs
        // in.
        Activity again = follow(pass);
        assertTrue(again instanceof LoginByPhoneActivity);
        type(again, R.id.login_by_phone_number, "13330000012");
        type(again, R.id.login_by_phone_password, "newpw12");
        tap(again.findViewById(R.id.login_by_phone_confirm_btn));
        assertTrue(follow(again) instanceof MainActivity);
    }

    @Test
    public void olderLoginScreenShowsTheResetPhoneAfterAPasswordReset() throws Exception {
        // The account exists but nobody is signed in, so the phone shown after the reset can only
        // come from the reset flow.
        register("13330000019", "oldpw19"); // no one signed in on this phone
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        tap(login.findViewById(R.id.login_forget_pass_btn));
        Activity bind = follow(login);
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000019");
        tap(bind.findViewById(R.id.bind_phone_confirm_btn));
        Activity pass = follow(bind);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "newpw19");
        tap(pass.findViewById(R.id.retrieve_pass_confirm_btn));
        // The login screen reached after the reset shows the reset phone in its number field.
        assertEquals("13330000019", text(follow(pass), R.id.login_by_phone_number));
    }

    @Test
    public void olderPhoneLoginAsksAnAccountWithoutNameForIt() throws Exception {
        // An account created by register alone has no name, so logging in must first ask for one.
        register("13330000013", "secret13");
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        type(login, R.id.login_by_phone_number, "13330000013");
        type(login, R.id.login_by_phone_password, "secret13");
        tap(login.findViewById(R.id.login_by_phone_confirm_btn));
        Activity nick = follow(login);
        assertTrue(nick instanceof PerfectedNickNameActivity);
        type(nick, R.id.perfected_username, "刘三");
        tap(nick.findViewById(R.id.perfected_nickname_confirm_btn));
        // After the name, the flow goes on to create a company, and the server row holds the new
        // name.
        assertEquals(CreateCompanyActivity.class.getName(), nextStarted(nick).getComponent().getClassName());
        assertEquals("刘三", server.store.find("user", "phone", "13330000013").get("name").getAsString());
    }

    @Test
    public void companyAndNameLoginThenBindsAPhoneBySmsCode() throws Exception {
        signIn("13330000014", "secret14", "赵四");
        // an account its company made without a phone
        server.store.find("user", "phone", "13330000014").addProperty("phone", "");
        Activity others = start(LoginByOthersActivity.class, new Intent());
        // A wrong password is refused with a toast first, and the same screen is used again for
        // the right one.
        storeLogin(others, "赵四的公司", "赵四", "wrong14");
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        storeLogin(others, "赵四的公司", "赵四", "secret14");
        Activity perfect = follow(others);
        // A right login on an account without a phone opens PerfectedPhoneActivity.
        assertTrue(perfect instanceof PerfectedPhoneActivity);
        typePhoneAndCode(perfect, R.id.perfected_phone_phone_et, R.id.perfected_phone_state_code, R.id.perfected_phone_code_ets, "13330000015");
        tap(perfect.findViewById(R.id.perfected_phone_confirm_btn));
        assertTrue(follow(perfect) instanceof MainActivity);
        // The bound phone becomes the phone DataManager holds for the user.
        assertEquals("13330000015", DataManager.getInstance(app()).getUser().getPhone());
    }

    @Test
    public void newStoreLoginClosesItsDialogsOnAWrongPasswordThenBindsAMissingPhone() throws Exception {
        member("13330000035", "secret35", "秦一");
        // an account its company made without a phone
        server.store.find("user", "phone", "13330000035").addProperty("phone", "");
        Activity others = start(NewLoginByOtherActivity.class, new Intent());
        // The number of dialogs shown before the login lets the check below cover only those
        // opened by the wrong login.
        int before = ShadowDialog.getShownDialogs().size();
        storeLogin(others, "秦一的公司", "秦一", "wrong35");
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Each dialog opened during the refused login must be closed once the refusal arrives.
        for (Dialog dialog : shown.subList(before, shown.size())) {
            assertFalse(dialog.isShowing());
        }
        storeLogin(others, "秦一的公司", "秦一", "secret35");
        // The right password then leads to the phone step.
        assertTrue(follow(others) instanceof PerfectedPhoneActivity);
    }

    @Test
    public void initPassRefusesAWrongOldPasswordThenChangesIt() throws Exception {
        signIn("13330000016", "secret16", "孙五");
        Activity init = start(InitPassActivity.class, new Intent());
        // The wrong old password is typed together with a matching new pair, so the refusal can
        // only come from the old password.
        type(init, R.id.update_pass_input_old_pass, "wrongpw");
        typeTwice(init, R.id.update_pass_input_new_pass, R.id.update_pass_confirm_new_pass, "newpw16");
        tap(init.findViewById(R.id.update_pass_confirm_btn));
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(init, R.id.update_pass_input_old_pass, "secret16");
        tap(init.findViewById(R.id.update_pass_confirm_btn));
        // The screen closes only after the right old password, and the server then holds the new
        // one.
        waitFor("the screen to close", init::isFinishing);
        assertEquals("newpw16", passwordOf("13330000016"));
    }

    @Test
    public void accountOnItsInitialPasswordSetsItsOwnAtLogin() throws Exception {
        signIn("13330000017", "initpw17", "周六");
        // as a company's administrator hands an account its first password
        server.store.find("user", "phone", "13330000017").addProperty("is_init_pwd", "1");
        server.store.find("user", "phone", "13330000017").addProperty("is_init", 1);
        Activity login = start(LoginByPhoneActivity.class, new Intent());
        type(login, R.id.login_by_phone_number, "13330000017");
        type(login, R.id.login_by_phone_password, "initpw17");
        tap(login.findViewById(R.id.login_by_phone_confirm_btn));
        Activity write = follow(login);
        // Logging in with that first password opens WritePasswordActivity instead of the main
        // screen.
        assertTrue(write instanceof WritePasswordActivity);
        typeTwice(write, R.id.pass_one, R.id.passtwo, "ownpw17");
        tap(write.findViewById(R.id.login_deal));
        assertTrue(follow(write) instanceof MainActivity);
        assertEquals("ownpw17", passwordOf("13330000017"));
        oldLogIn("13330000017", "ownpw17"); // the oldest stack no longer asks for one either
    }

    @Test
    public void oldestStackResetsPasswordBySmsCode() throws Exception {
        register("13330000018", "oldpw18"); // no one signed in on this phone
        Bundle extras = new Bundle();
        // Two is the request_model value that makes this binding screen run as a password reset.
        extras.putInt("request_model", 2); // as LoginActivity's "forgot password" sets it
        Activity bind = start(com.qualerix.dianshangbao.ui.BindPhoneActivity.class, new Intent().putExtras(extras));
        typePhoneAndCode(bind, R.id.bind_phone_phone_et, R.id.bind_phone_state_code, R.id.bind_phone_code_ets, "13330000018");
        tap(bind.findViewById(R.id.bind_phone_confirm_btn));
        Activity pass = follow(bind);
        // The reset goes on to RetrievePassActivity of the oldest stack and back to its
        // LoginActivity.
        assertTrue(pass instanceof com.qualerix.dianshangbao.ui.RetrievePassActivity);
        typeTwice(pass, R.id.retrieve_pass_new_et, R.id.retrieve_pass_again_et, "newpw18");
        tap(pass.findViewById(R.id.retrieve_pass_confirm_btn));
        assertTrue(follow(pass) instanceof com.qualerix.dianshangbao.ui.LoginActivity);
        assertEquals("newpw18", passwordOf("13330000018"));
    }

    @Test
    public void trialLoginLogsOutAfterFifteenMinutes() throws Exception {
        Activity others = start(LoginByOthersActivity.class, new Intent());
        // The trial row logs in without an account and opens MainActivity.
        tap(others.findViewById(R.id.login_taste_layout));
        assertTrue(follow(others) instanceof MainActivity);
        // DataManager's settings mark this login as a trial.
        assertTrue(DataManager.getInstance(app()).getSystemSettingManager().isTasteLogin());
        Activity settings = start(UserAccoutSettingActivity.class, new Intent());
        tap(settings.findViewById(R.id.user_center_password_layout));
        // A trial account may not change account details: the toast is shown and no screen is
        // started.
        assertEquals("体验账号不能修改账账号信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        // The running-task list is set so the app sees the settings screen in front when the trial
        // timer runs out.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = settings.getComponentName(); // what Android reports as the front screen
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The dialog shown before the wait is kept so the first check can show that nothing new
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();

        // After 14 minutes of main-Looper time the latest dialog must still be the same one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertSame(before, ShadowDialog.getLatestDialog());
        // One more minute brings the total to 15, when the timeout tip must appear with its title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("体验超时", ((TextView) tip.findViewById(R.id.tip_title)).getText().toString());
        // Acknowledging the tip leads from the front screen to the phone login screen, and
        // DataManager then reports no login.
        tap(tip.findViewById(R.id.i_know));
        assertTrue(follow(settings) instanceof NewLoginByPhoneActivity);
        waitFor("the local log-out", () -> !DataManager.getInstance(app()).isLogin());
    }

    @Test
    public void changePhoneAsksThePasswordThenTheNewNumberAndItsCode() throws Exception {
        signIn("13330000020", "secret20", "郑八");
        Activity change = start(ChangeMobileActivity.class, new Intent());
        // The first step shows the whole bound phone in its text.
        assertEquals("当前绑定的手机号：13330000020", text(change, R.id.bind_mobile));
        tap(change.findViewById(R.id.login_deal));
        Activity one = follow(change);
        type(one, R.id.password, "wrongpw");
        tap(one.findViewById(R.id.common_toolbar_right_text));
        // The wrong-password toast is read right after the tap, so this check does not wait for a
        // server reply.
        assertEquals("输入密码错误", ShadowToast.getTextOfLatestToast());
        type(one, R.id.password, "secret20");
        tap(one.findViewById(R.id.common_toolbar_right_text));
        // The right password leads to the new-number step, then to the code step for that number.
        Activity two = follow(one);
        type(two, R.id.newmobile, "13330000021");
        tap(two.findViewById(R.id.common_toolbar_right_text));
        Activity three = follow(two);
        assertTrue(three instanceof ChangeMobileThreeActivity);
        type(three, R.id.mobilecode, codeSentTo("13330000021"));
        tap(three.findViewById(R.id.common_toolbar_right_text));
        // The change is done once the server has a user row under the new phone.
        waitFor("the new phone", () -> server.store.find("user", "phone", "13330000021") != null);
    }

    @Test
    public void olderAccountSettingsChangeThePassword() throws Exception {
        signIn("13330000022", "secret22", "冯九");
        // The older stack's login is run too, so its screens have the user they need.
        oldLogIn("13330000022", "secret22");
        final Activity account = start(AccountSettingActivity.class, new Intent());
        // The phone is masked by keeping the first three and last four digits, so 13330000022
        // shows as 133****0022.
        waitFor("the masked phone", () -> "133****0022".equals(text(account, R.id.mobile)));
        tap(account.findViewById(R.id.password_settig));
        final Activity password = follow(account);
        type(password, R.id.old_pass, "wrongpw");
        typeTwice(password, R.id.new_pass, R.id.confirm_new_pass, "newpw22");
        // The confirm field is retyped so that it no longer matches the new password.
        type(password, R.id.confirm_new_pass, "newpw23");
        tap(password.findViewById(R.id.right_text));
        // The mismatch toast is read at once after the tap, so it is found before any server call.
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.confirm_new_pass, "newpw22");
        tap(password.findViewById(R.id.right_text));
        // With matching new passwords, the server refuses the wrong old one.
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.old_pass, "secret22");
        tap(password.findViewById(R.id.right_text));
        waitFor("the screen to close", password::isFinishing);
        assertEquals("newpw22", passwordOf("13330000022"));
        // The new password signs in on the older login screen as well.
        oldLogIn("13330000022", "newpw22");
    }

    @Test
    public void olderAccountSettingsChangeThePhoneBySmsCode() throws Exception {
        signIn("13330000032", "secret32", "冯十");
        oldLogIn("13330000032", "secret32");
        final Activity account = start(AccountSettingActivity.class, new Intent());
        tap(account.findViewById(R.id.account_settig));
        final Activity bind = follow(account);
        waitFor("the bound phone", () -> "你当前绑定的手机号为:13330000032".equals(text(bind, R.id.bind_mobile)));
        tap(bind.findViewById(R.id.login_deal));
        Activity one = follow(bind);
        type(one, R.id.password, "wrongpw");
        // A wrong password on the first step still opens the new-number step; the refusal only
        // comes when that step is confirmed.
        tap(one.findViewById(R.id.right_text));
        final Activity refused = follow(one);
        type(refused, R.id.newmobile, "13330000033");
        tap(refused.findViewById(R.id.right_text));
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After that refusal no next screen has been started.
        assertEquals(null, shadowOf(refused).getNextStartedActivity());

        // The first-step screen is used again with the right password.
        type(one, R.id.password, "secret32");
        tap(one.findViewById(R.id.right_text));
        Activity two = follow(one);
        type(two, R.id.newmobile, "13330000033");
        tap(two.findViewById(R.id.right_text));
        final Activity three = follow(two);
        assertTrue(three instanceof UpdateMobileThreeActivity);
        // The issued code with a "1" in front cannot match, so the server refuses it.
        type(three, R.id.mobilecode, "1" + codeSentTo("13330000033"));
        tap(three.findViewById(R.id.right_text));
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(three, R.id.mobilecode, codeSentTo("13330000033"));
        tap(three.findViewById(R.id.right_text));
        // A right code returns to the account settings, which must show the new phone masked and
        // hold it in DataManager.
        final Activity again = follow(three);
        assertTrue(again instanceof AccountSettingActivity);
        waitFor("the new phone", () -> "133****0033".equals(text(again, R.id.mobile)));
        assertEquals("13330000033", DataManager.getInstance(app()).getUser().getPhone());
    }

    @Test
    public void sexChosenOnItsScreenIsStoredAndShownOnTheProfile() throws Exception {
        signIn("13330000034", "secret34", "褚二");
        oldLogIn("13330000034", "secret34");
        Activity sex = start(UpdateSexActivity.class, new Intent());
        // The sex screen opens its choice dialog on start, and choosing man closes the screen at
        // once.
        tap(dialogView(R.id.manBt));
        assertTrue(sex.isFinishing());
        // String.valueOf of the stored value keeps JSON quotes, so the check requires the string
        // "1" and not the number 1.
        waitFor("the sex stored", () -> "\"1\"".equals(String.valueOf(server.store.find("user", "phone", "13330000034").get("sex"))));
        final Activity info = start(MyUserInfoActivity.class, new Intent());
        // The profile screen of the older stack shows the stored value as 男.
        waitFor("the profile", () -> "男".equals(text(info, R.id.sex)));
    }

    @Test
    public void noticeSettingMutesNewMessagesOnTheServer() throws Exception {
        signIn("13330000024", "secret24", "陈十");
        // The user's id keys the push_set row that the server keeps for the setting.
        final String id = server.store.find("user", "phone", "13330000024").get("id").getAsString();
        Activity more = start(MoreSettingActivity.class, new Intent());
        tap(more.findViewById(R.id.more_setting_notice_layout));
        Activity notice = follow(more);
        assertTrue(notice instanceof NoticeSettingActivity);
        // Toggling the new-message setting must store pushAll "0" for this user on the server.
        tap(notice.findViewById(R.id.notice_setting_new_message_disturb));
        waitFor("the server's setting", () -> server.store.find("push_set", "userId", id) != null
                && "0".equals(server.store.find("push_set", "userId", id).get("pushAll").getAsString()));
        assertTrue(TopMessage.getNoticeSetting(10));
    }

    @Test
    public void inviteFriendsOffersTheInvitationToShare() throws Exception {
        signIn("13330000025", "secret25", "褚一");
        Activity invite = start(InviteFriendsActivity.class, new Intent());
        tap(invite.findViewById(R.id.common_toolbar_right_text));
        // The share is offered through a chooser whose wrapped intent carries the invitation text.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app's invitation string resource.
        assertEquals(app().getString(R.string.invite_friends_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webScreensLoadTheirPagesFromThisMachine() throws Exception {
        signIn("13330000026", "secret26", "卫二");
        Activity about = start(AboutUsActicity.class, new Intent());
        tap(about.findViewById(R.id.connect_us_layout3));
        Activity web = follow(about);
        // The contact row opens a web screen that loads the about page from the server address.
        assertEquals(server.address() + "/about", lastUrl(web));

        Activity more = start(MoreSettingActivity.class, new Intent());
        tap(more.findViewById(R.id.more_setting_version_description_layout));
        // The version description loads a page bundled in the app's assets, not one from the
        // server.
        assertEquals("file:///android_asset/images/app_instr.html", lastUrl(follow(more)));

        // The page extra names another host; both web screens must load the same path from the
        // server address.
        Intent page = new Intent().putExtra("url", "http://oa.example/dsb/assert/activity/index.html");
        assertEquals(server.address() + "/dsb/assert/activity/index.html", lastUrl(start(HomeWebActivity.class, page)));
        assertEquals(server.address() + "/dsb/assert/activity/index.html", lastUrl(start(MainWebActivity.class, page)));
        // Only the start of the address is checked, since more follows after the page path.
        assertTrue(lastUrl(start(testwebActivity.class, new Intent())).startsWith(server.address() + "/dsb/assert/vip_m/vip_center.html"));
        assertEquals(server.address() + "/bb/client_sp_opers/sau/61", lastUrl(start(TestActivity.class, new Intent())));
    }

    @Test
    public void phoneRowAsksForTheCallPermissionBeforeCalling() throws Exception {
        signIn("13330000028", "secret28", "韩八");
        Activity about = start(AboutUsActicity.class, new Intent());
        tap(about.findViewById(R.id.connect_us_layout2));
        // Tapping the phone row must first ask for CALL_PHONE rather than calling.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The permission request also shows up as a started activity with the platform's request
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(about).getNextStartedActivity().getAction());
        // The grant is handed back to the screen, which must then start the call.
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the phone number string resource with the tel: scheme.
        assertEquals("tel:" + about.getString(R.string.connet_us_phone), call.getDataString());
    }

    private static String lastUrl(Activity a) {
        // The web screens checked with this helper all hold their WebView under the id web.
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** Logs in on the older stack's login screen, which keeps the user in UserCenter too. */
    private void oldLogIn(String phone, String password) throws Exception {
        // The username field takes the phone on this screen, and login_deal confirms it.
        Activity old = start(com.qualerix.dianshangbao.ui.LoginActivity.class, new Intent());
        type(old, R.id.username, phone);
        type(old, R.id.password, password);
        tap(old.findViewById(R.id.login_deal));
        assertTrue(follow(old) instanceof MainActivity);
    }

    @Test
    public void olderSettingsLogOutToTheOlderLoginScreen() throws Exception {
        signIn("13330000027", "secret27", "蒋三");
        oldLogIn("13330000027", "secret27");
        // The log-out row opens a dialog whose confirm view logs out to the older LoginActivity.
        Activity settings = start(com.qualerix.dianshangbao.mine.SettingActivity.class, new Intent());
        tap(settings.findViewById(R.id.login_out));
        tap(dialogView(R.id.confirm));
        assertTrue(follow(settings) instanceof com.qualerix.dianshangbao.ui.LoginActivity);
        // The server records this log-out with the same logged_out field as the newer settings do.
        waitFor("the server to record the log-out", () -> server.store.find("user", "phone", "13330000027").has("logged_out"));
    }

    @Test
    public void userCenterRenamesTheUserAndTheCompany() throws Exception {
        signIn("13330000028", "secret28", "沈四");
        Activity center = start(UserCenterActivity.class, new Intent());
        tap(center.findViewById(R.id.user_center_user_name_layout));
        Activity nick = follow(center);
        // The nickname editor saves through the toolbar's right text and closes once the save is
        // done.
        type(nick, R.id.update_target, "小沈");
        tap(nick.findViewById(R.id.common_toolbar_right_text));
        waitFor("the nick saved", nick::isFinishing);
        tap(center.findViewById(R.id.user_center_shop_name_layout));
        Activity shop = follow(center);
        type(shop, R.id.update_target, "沈记商行");
        tap(shop.findViewById(R.id.common_toolbar_right_text));
        waitFor("the company renamed", shop::isFinishing);

        // A fresh user center must show both new names, and the server row holds the new company
        // name.
        Activity again = start(UserCenterActivity.class, new Intent());
        assertEquals("小沈", text(again, R.id.user_center_user_name));
        assertEquals("沈记商行", text(again, R.id.user_center_shop_name));
        assertEquals("沈记商行", server.store.find("user", "phone", "13330000028").get("company_name").getAsString());
    }

    @Test
    public void companyNameChangeShowsOnMyCompany() throws Exception {
        signIn("13330000029", "secret29", "韩五");
        Activity modify = start(ModifyComInfoActivity.class, new Intent());
        // The screen opens with the company name made when the account signed in, and the new name
        // is typed over it.
        assertEquals("韩五的公司", text(modify, R.id.search_text));
        type(modify, R.id.search_text, "韩氏科技");
        tap(modify.findViewById(R.id.right_text));
        waitFor("the save", modify::isFinishing);
        // MycompanyActivity shows the saved name, and the server row holds it too.
        assertEquals("韩氏科技", text(start(MycompanyActivity.class, new Intent()), R.id.com_name));
        assertEquals("韩氏科技", server.store.find("user", "phone", "13330000029").get("company_name").getAsString());
    }

    @Test
    public void myUserInfoShowsTheProfileTheServerKeeps() throws Exception {
        signIn("13330000030", "secret30", "杨六");
        oldLogIn("13330000030", "secret30");
        final Activity info = start(MyUserInfoActivity.class, new Intent());
        // The profile loads from the server, so the name is awaited before reading the phone and
        // company fields.
        waitFor("the profile", () -> "杨六".equals(text(info, R.id.nickname)));
        assertEquals("13330000030", text(info, R.id.mobile));
        assertEquals("杨六的公司", text(info, R.id.com_name));
    }

    @Test
    public void avatarPickedFromTheAlbumBecomesTheProfilePicture() throws Exception {
        signIn("13330000031", "secret31", "朱七");
        // Storage and camera permissions are granted so the chooser can open the album without
        // asking.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity profile = start(MyUserInfomationActivity.class, new Intent());
        // The head row is tapped only after the profile has loaded and the row is shown.
        waitFor("the profile", () -> profile.findViewById(R.id.head_img_re).isShown());
        tap(profile.findViewById(R.id.head_img_re));
        Activity chooser = follow(profile);
        tap(chooser.findViewById(R.id.localBt));
        // The album pick is taken from the queue as an ACTION_PICK intent, so the photo can be
        // returned by hand.
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300 by 200 PNG written to the cache directory plays the picked photo.
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file URI as the pick result starts the upload.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the avatar stored", () -> server.store.find("user", "phone", "13330000031").has("pic"));
        waitFor("the chooser to close", chooser::isFinishing);
        // The stored picture address lies under the server's /upload/ path.
        assertTrue(server.store.find("user", "phone", "13330000031").get("pic").getAsString().startsWith(server.address() + "/upload/"));
    }
}
