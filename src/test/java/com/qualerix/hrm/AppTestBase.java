package com.qualerix.hrm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.AppConfig;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ServerStandIn;

/**
 * Runs each test against a fresh server stand-in on this machine, with the app's host setting
 * pointed at it, and offers the steps a user's session takes: start an activity, follow the one it
 * starts, wait for the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ServerStandIn server;

    /**
     * The app keeps its managers in static fields, which outlive one test's Application here (one
     * class loader serves all tests): each test starts them anew, as a new process would.
     */
    @Before
    public void resetSingletons() throws Exception {
        String[][] singletons = {
                {"com.my.baselibrary.manage.datamanage.DataManager", "dataManager"},
                {"com.qualerix.dianshangbao.chat.manage.ChatManager", "instance"},
                {"com.qualerix.dianshangbao.chat.group.manage.GroupChatManager", "instance"},
                {"com.qualerix.dianshangbao.chat.tools.SmileTools", "instance"},
                {"com.qualerix.dianshangbao.photo.PhotoManage", "instance"},
                {"unnamed.VolleyHttpManager", "instance"},
                {"unnamed.WorkReportStore", "instance"},
        };
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field userCenter = UserCenter.class.getDeclaredField("instance");
        userCenter.setAccessible(true);
        Constructor<UserCenter> create = UserCenter.class.getDeclaredConstructor();
        create.setAccessible(true);
        userCenter.set(null, create.newInstance());
        // Pictures picked on one screen are kept in static lists until it sends them.
        com.qualerix.dianshangbao.photo.util.Bimp.tempSelectBitmap.clear();
        com.qualerix.albumlibrary.util.SelectedPics.pics.clear();
    }

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start(0);
        AppConfig.server = server.address();
    }

    @After
    public void stopServer() {
        AppConfig.server = null;
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock too, so delayed posts (a splash delay) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Clicks the view as a user's tap does, once a user could: it is shown, has a width and height,
     * shows a word or a picture, and lies on the screen or inside a scrolling parent.
     */
    protected static void tap(View view) {
        // The screen as drawn: a view just shown is laid out at the next frame.
        if (view.isLayoutRequested()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        String name = describe(view);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " shows no word or picture", readable(view));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        boolean onScreen = at[0] < screen.widthPixels && at[1] < screen.heightPixels
                && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0;
        assertTrue(name + " lies off the screen at " + at[0] + "," + at[1], onScreen || inScrollingParent(view));
        view.performClick();
    }

    private static boolean inScrollingParent(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p.getClass().getName().contains("RecyclerView")
                    || p.getClass().getName().contains("ScrollView")) {
                return true;
            }
        }
        return false;
    }

    private static boolean readable(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0 || t.getHint() != null && t.getHint().length() > 0) {
                return true;
            }
            for (android.graphics.drawable.Drawable d : t.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v.getBackground() != null && !(v instanceof ViewGroup)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isShown() && child.getWidth() > 0 && child.getHeight() > 0 && readable(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String describe(View v) {
        try {
            return v.getClass().getSimpleName() + (v.getId() == View.NO_ID ? ""
                    : " @id/" + v.getResources().getResourceEntryName(v.getId()));
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }

    /** Waits until the activity starts another one, then starts that one as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        assertNotNull(next[0].getComponent());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return start(cls, next[0]);
    }

    /**
     * Registers an account with a company (the user its administrator) through the server's own
     * actions, then logs in on the login screen as the user would; returns the main screen.
     */
    protected Activity signIn(String phone, String password, String name) throws Exception {
        member(phone, password, name);
        return follow(logIn(phone, password));
    }

    /** A registered account with a company of its own, made through the server's own actions. */
    protected JsonObject member(String phone, String password, String name) {
        JsonObject param = new JsonObject();
        param.addProperty("userId", register(phone, password).getAsJsonObject("data")
                .getAsJsonObject("result").get("id").getAsString());
        param.addProperty("userName", name);
        param.addProperty("companyName", name + "的公司");
        server.call("company/createCompany", param);
        return server.store.find("user", "id", param.get("userId").getAsString());
    }

    /** Logs in on the login screen as the user does; returns that screen. */
    protected static Activity logIn(String phone, String password) {
        Activity login = start(NewLoginByPhoneActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_by_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.login_by_phone_password)).setText(password);
        tap(login.findViewById(R.id.login_by_phone_confirm_btn));
        return login;
    }

    /** Registers an account through the server's own registration action. */
    protected JsonObject register(String phone, String password) {
        JsonObject param = new JsonObject();
        param.addProperty("phone", phone);
        param.addProperty("password", password);
        return server.call("specialUser/registUser", param);
    }
}
