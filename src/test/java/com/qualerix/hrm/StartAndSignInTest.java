package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.StartUpActivity;
import com.qualerix.dianshangbao.ui.LoginActivity;
import com.qualerix.dianshangbao.fragment.MailListFragment;
import com.qualerix.dianshangbao.fragment.MessageFragment;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.ui.activity.SplashActivity;
import com.qualerix.hrm.ui.fragment.main.WorkHomeFragment;
import com.qualerix.hrm.ui.fragment.user.NewUserHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Area A: first start, log in by phone, returning user, the older login stack. */
public class StartAndSignInTest extends AppTestBase {

    private Activity launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity logIn(String phone, String password) throws Exception {
        Activity login = start(NewLoginByPhoneActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_by_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.login_by_phone_password)).setText(password);
        login.findViewById(R.id.login_by_phone_confirm_btn).performClick();
        return login;
    }

    @Test
    public void firstStartShowsGuidePagesThenLogin() throws Exception {
        Activity splash = follow(launch());
        assertTrue(splash instanceof SplashActivity);
        ViewPager pager = splash.findViewById(R.id.view_pager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.findViewWithTag(last).performClick();
        assertTrue(follow(splash) instanceof NewLoginByPhoneActivity);
    }

    @Test
    public void logInOpensMainScreenWithItsFourTabs() throws Exception {
        register("13800000001", "secret1");
        Activity main = follow(logIn("13800000001", "secret1"));
        assertTrue(main instanceof MainActivity);
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        Class<?>[] shown = {MessageFragment.class, MailListFragment.class, WorkHomeFragment.class, NewUserHomeFragment.class};
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Object fragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertTrue("tab " + i, shown[i].isInstance(fragment));
        }
    }

    @Test
    public void returningUserGoesStraightToMainScreen() throws Exception {
        // The first start shows the guide pages; signing in then stores the account.
        assertTrue(follow(launch()) instanceof SplashActivity);
        assertTrue(signIn("13800000003", "secret3", "王五") instanceof MainActivity);

        assertTrue(follow(launch()) instanceof MainActivity);
    }

    @Test
    public void olderStartLogsInThroughUserLogin() throws Exception {
        JsonObject param = new JsonObject();
        param.addProperty("userId", register("13800000004", "secret4").getAsJsonObject("data")
                .getAsJsonObject("result").get("id").getAsString());
        param.addProperty("userName", "赵六");
        param.addProperty("companyName", "赵六的公司");
        server.call("company/createCompany", param);
        Activity login = follow(start(StartUpActivity.class, new Intent()));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.username)).setText("13800000004");
        ((EditText) login.findViewById(R.id.password)).setText("secret4");
        login.findViewById(R.id.login_deal).performClick();
        assertTrue(follow(login) instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        register("13800000002", "secret2");
        final Activity login = logIn("13800000002", "wrong");
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
