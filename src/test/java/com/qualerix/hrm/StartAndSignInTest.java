/*
 * Drives the app under Robolectric through its start and sign-in flows: the launch intent, guide
 * pages, phone login, the older login screens, the trial timeout, a wrong password, the camera
 * scanner and the scanned web page. Each test opens a screen with the base class helpers, types or
 * taps, then checks which activity it opened next. Two private helpers are shared: openSettings
 * needs a main screen with its tab host, and tasteLogIn returns that main screen after the trial
 * login. Some steps idle the main looper so posted work and fake time run before the checks.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtarix.CapturesActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.StartUpActivity;
import com.qualerix.dianshangbao.chat.tools.ScanShowActivity;
import com.qualerix.dianshangbao.ui.LoginActivity;
import com.qualerix.dianshangbao.fragment.MailListFragment;
import com.qualerix.dianshangbao.fragment.MessageFragment;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.ui.activity.SplashActivity;
import com.qualerix.hrm.ui.activity.WelcomeActivity;
import com.qualerix.hrm.ui.activity.login.LoginByOthersActivity;
import com.qualerix.hrm.ui.activity.user.SettingActivity;
import com.qualerix.hrm.ui.fragment.main.WorkHomeFragment;
import com.qualerix.hrm.ui.fragment.user.NewUserHomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area A: first start, log in by phone, returning user, the older login stack. */
public class StartAndSignInTest extends AppTestBase {

    /**
     * Starts whatever activity the manifest marks as launcher, so the test follows the real entry
     * point instead of a named class.
     */
    private Activity launch() {
        // Phone state is granted up front so the start screen does not stop at a permission
        // prompt; the cancelled prompt has its own test.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            // asSubclass throws ClassCastException if the launcher is not an Activity.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded fails the test as an assertion rather than a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Opens 设置 from the me tab as the user does; the user stays signed in. */
    private static void openSettings(Activity main) throws Exception {
        // Index 3 is the fourth tab, which logInOpensMainScreenWithItsFourTabs checks holds
        // NewUserHomeFragment.
        tap(((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
        // A one-slot array lets the lambda pass the found row out, since lambdas capture only
        // effectively final locals.
        View[] settings = new View[1];
        waitFor("the me tab's 设置", () -> {
            ArrayList<View> found = new ArrayList<>();
            // Searching the whole window finds the label in any nested layout; the exact text
            // check below drops labels that only contain it.
            main.getWindow().getDecorView().findViewsWithText(found, "设置", View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                // the rows as drawn: the me tab rebuilds them when its counts arrive
                if (v.isShown() && !v.isLayoutRequested() && "设置".equals(((TextView) v).getText().toString())) {
                    // The parent row is kept for the tap, not the label; if several rows match,
                    // the last one wins.
                    settings[0] = (View) v.getParent();
                }
            }
            // waitFor repeats this check until it holds; once set, settings[0] stays set.
            return settings[0] != null;
        });
        tap(settings[0]);
        assertTrue(follow(main) instanceof SettingActivity);
        // Opening settings must not have signed the user out.
        assertTrue(DataManager.getInstance(app()).isLogin());
    }

    /** Logs in with the trial account on the older login screen, which then closes; returns the main screen. */
    private static Activity tasteLogIn() throws Exception {
        // setup() runs create through resume; the controller is kept so the screen can be torn
        // down afterwards.
        ActivityController<LoginByOthersActivity> others = Robolectric.buildActivity(LoginByOthersActivity.class, new Intent()).setup();
        tap(others.get().findViewById(R.id.login_taste_layout));
        Activity main = follow(others.get());
        assertTrue(main instanceof MainActivity);
        // Runs the rest of the lifecycle to match the login screen closing once the main screen is
        // up.
        others.pause().stop().destroy();
        return main;
    }

    @Test
    public void firstStartShowsGuidePagesThenLogin() throws Exception {
        // On a fresh install the launcher forwards to the guide pages.
        Activity splash = follow(launch());
        assertTrue(splash instanceof SplashActivity);
        ViewPager pager = splash.findViewById(R.id.view_pager);
        // Index of the last guide page; with 3 pages, last is 2.
        int last = pager.getAdapter().getCount() - 1;
        // false jumps without a scroll animation, so no animation time has to pass.
        pager.setCurrentItem(last, false);
        // Idling lets the pager build the page views for the new position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test expects the view tagged with the last index to be the one that leads on to
        // login.
        tap(pager.findViewWithTag(last));
        assertTrue(follow(splash) instanceof NewLoginByPhoneActivity);
    }

    @Test
    public void logInOpensMainScreenWithItsFourTabs() throws Exception {
        register("13800000001", "secret1");
        Activity main = follow(logIn("13800000001", "secret1"));
        assertTrue(main instanceof MainActivity);
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        // Expected fragment class for each tab index, in tab order.
        Class<?>[] shown = {MessageFragment.class, MailListFragment.class, WorkHomeFragment.class, NewUserHomeFragment.class};
        for (int i = 0; i < 4; i++) {
            tap(tabs.getTabWidget().getChildTabViewAt(i));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The fragment is looked up under the current tab tag, as FragmentTabHost adds each
            // tab fragment under its tab tag.
            Object fragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertTrue("tab " + i, shown[i].isInstance(fragment));
        }
        openSettings(main);
    }

    @Test
    public void workTabListsItsEntriesAndATileOpensItsScreen() throws Exception {
        Activity main = signIn("13800000009", "secret9", "周九");
        tap(((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
        // 50 ms of fake time lets the work tab lay out its grid before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        android.widget.GridView entries = main.findViewById(R.id.work_home_oa_application);
        // Seven entries; the fourth, at position 3, must be the one labelled 任务.
        assertEquals(7, entries.getAdapter().getCount());
        View task = entries.getChildAt(3);
        // Visible with a height, so the click matches what a user could tap.
        assertTrue(task.isShown() && task.getHeight() > 0);
        assertEquals("任务", ((TextView) task.findViewById(R.id.item_quick_entry_name)).getText().toString());
        // Position and id are both 3, the index of the task entry.
        entries.performItemClick(task, 3, 3);
        assertTrue(follow(main) instanceof com.qualerix.dianshangbao.oawork.TaskListActivity);
    }

    @Test
    public void returningUserGoesStraightToMainScreen() throws Exception {
        // The first start shows the guide pages; signing in then stores the account.
        assertTrue(follow(launch()) instanceof SplashActivity);
        assertTrue(signIn("13800000003", "secret3", "王五") instanceof MainActivity);

        // The second launch finds the stored account and skips both guide pages and login.
        assertTrue(follow(launch()) instanceof MainActivity);
    }

    @Test
    public void welcomeGoesOnWhenThePhonePermissionRequestIsCancelled() throws Exception {
        // The launcher intent is reused but WelcomeActivity is started directly, without the phone
        // permission granted.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        // The request code is kept so the result can be sent back under the same code.
        int asked = shadowOf(welcome).getLastRequestedPermission().requestCode;
        // Android's prompt is the screen started first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivity().getAction());
        // An interrupted request comes back with no permissions and no results.
        welcome.onRequestPermissionsResult(asked, new String[0], new int[0]);
        // With no answer at all the welcome screen still moves on to the guide pages.
        assertTrue(follow(welcome) instanceof SplashActivity);
    }

    @Test
    public void olderStartLogsInThroughUserLogin() throws Exception {
        member("13800000004", "secret4", "赵六");
        // StartUpActivity opens the older stack, which must lead to LoginActivity.
        Activity login = follow(start(StartUpActivity.class, new Intent()));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.username)).setText("13800000004");
        ((EditText) login.findViewById(R.id.password)).setText("secret4");
        // Credentials are typed into the fields before the confirm tap so the login reads them.
        tap(login.findViewById(R.id.login_deal));
        Activity main = follow(login);
        assertTrue(main instanceof MainActivity);
        openSettings(main);
    }

    @Test
    public void settingsOpenAfterTheTrialAndTheStoreLogin() throws Exception {
        // The trial login first, then a second login on a fresh store login screen.
        openSettings(tasteLogIn());
        // An account with a phone on record goes from the store login to the main screen.
        member("13800000005", "secret5", "钱七");
        Activity others = start(LoginByOthersActivity.class, new Intent());
        ((EditText) others.findViewById(R.id.login_store_name)).setText("钱七的公司");
        ((EditText) others.findViewById(R.id.login_username)).setText("钱七");
        ((EditText) others.findViewById(R.id.login_password)).setText("secret5");
        // Store name, user name and password are all filled before confirming.
        tap(others.findViewById(R.id.login_by_others_confirm_btn));
        Activity main = follow(others);
        assertTrue(main instanceof MainActivity);
        openSettings(main);
    }

    @Test
    public void trialUserRestingOnTheMainScreenIsLoggedOutAfterFifteenMinutes() throws Exception {
        Activity main = tasteLogIn();
        // Robolectric reports no running tasks by default, so a fake task naming the main screen
        // as top is installed.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName(); // what Android reports as the front screen
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Any dialog already shown is remembered, so the checks below see only a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        // At 14 minutes nothing new has appeared.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // One more minute reaches 15, when the timeout tip must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("体验超时", ((TextView) tip.findViewById(R.id.tip_title)).getText().toString());
        // Dismissing the tip sends the user to phone login and closes the main screen.
        tap(tip.findViewById(R.id.i_know));
        assertTrue(follow(main) instanceof NewLoginByPhoneActivity);
        assertTrue(main.isFinishing());
        // The log-out is waited for, as the test does not assume it has finished when the tap
        // returns.
        waitFor("the local log-out", () -> !DataManager.getInstance(app()).isLogin());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        register("13800000002", "secret2");
        final Activity login = logIn("13800000002", "wrong");
        // The toast appears only after the server answers, so it is polled for.
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void scannerOpensTheCameraOnceGrantedAndReadsACodeAfterTheScreenWasOff() throws Exception {
        // First use: the scanner asks for the camera and pauses behind Android's prompt; the user grants it.
        ActivityController<CapturesActivity> controller = Robolectric.buildActivity(CapturesActivity.class, new Intent()).setup();
        // setup() has already resumed the scanner, which asked for the camera during start.
        CapturesActivity scanner = controller.get();
        int asked = shadowOf(scanner).getLastRequestedPermission().requestCode;
        // Pausing stands for Android's prompt covering the scanner.
        controller.pause();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The grant array lines up with the permission array by index.
        scanner.onRequestPermissionsResult(asked, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Once granted, the scanner must stay open instead of closing.
        assertFalse(scanner.isFinishing());
        // Robolectric creates no real surface, so the surface callback is called by hand; the
        // scanner's handler is expected only after it.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        assertNotNull(scanner.getHandler());
        // The screen goes off and on, then a code is read.
        controller.pause().resume();
        // A message with what 2 and the read text as obj is sent to the scanner's handler.
        scanner.getHandler().obtainMessage(2, "会议室B-101").sendToTarget();
        // The read code must open the screen that shows it.
        assertTrue(follow(scanner) instanceof ScanShowActivity);
    }

    @Test
    public void scannedPageKeepsToItsHostAndSendsOtherLinksToTheBrowser() throws Exception {
        Activity page = start(com.qualerix.dianshangbao.chat.ScanCodeActivity.class,
                new Intent().putExtra("url", "https://oa.example/scan/login?code=7"));
        android.webkit.WebView web = page.findViewById(R.id.scan_webview);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the test server's own host.
        String own = server.address() + "/scan/confirm?code=7";
        // true means the client handled the link itself; the check below shows the page loaded it.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // A link to another host is also handled, but the page's last load stays the same.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // Instead, that link goes out as an ACTION_VIEW intent carrying the URL.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }
}
