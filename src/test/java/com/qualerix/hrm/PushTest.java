/*
 * Drives the app's push, keep-alive and connectivity code under Robolectric by imitating what the
 * platform or an SDK would deliver: a broadcast, a service callback, an alarm firing or a tapped
 * notification. Helpers send the event and then idle the main looper, so receivers and posted work
 * have run before a test asserts. Notifications are read back from the shadow NotificationManager
 * and tapped through their PendingIntent. The screen or service the app asked for is read from the
 * shadow application's queues of started activities and services. Several tests first sign in
 * through the base class and then inspect its server store.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.igexin.sdk.message.GTTransmitMessage;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.base.WaitingActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.multidex.DexWaitInstrumentation;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.StartUpActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.dianshangbao.chat.service.ForegroundService;
import com.qualerix.dianshangbao.chat.service.LongRunningService;
import com.qualerix.dianshangbao.mine.MyUserInfoActivity;
import com.qualerix.dianshangbao.oawork.AnnouncementActivity;
import com.qualerix.dianshangbao.oawork.HeartCareActivity;
import com.qualerix.dianshangbao.oawork.MessageForWaittingWorkActivity;
import com.qualerix.dianshangbao.oawork.MessageNoticeReplyActivity;
import com.qualerix.dianshangbao.support.receiver.OpenAppointActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.pushservice.DemoIntentService;
import com.qualerix.hrm.pushservice.TestPushActivity;
import com.qualerix.hrm.support.service.PollingHomeService;
import com.qualerix.hrm.ui.activity.KeepLiveActivity;
import com.qualerix.hrm.ui.activity.SinglePixelActivity;
import com.qualerix.hrm.ui.activity.WelcomeActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.ApplyStatuActivity;
import com.qualerix.hrm.ui.activity.servicemanage.NotificationCollectorService;
import com.qualerix.hrm.ui.activity.servicemanage.ScreenStateMonitor;
import com.qualerix.hrm.ui.activity.servicemanage.SinglePixelController;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.HttpCallback;

/**
 * Area L: JPush and GeTui messages, their notifications and the screens they open; connectivity
 * receivers; the keep-alive alarms, services and windows; the home polling service.
 */
public class PushTest extends AppTestBase {

    /**
     * Every notification the shadow NotificationManager holds, so a test can count them before and
     * after a push or find one by its title.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Plays the JPush SDK: a custom message arrives as the SDK's broadcast. */
    private static void jpushMessage(String json) {
        // Uses the SDK's own action and extra names so the app's JPush receiver accepts the
        // broadcast; setPackage keeps it to this app's receivers.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        app().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper; idling it runs the receiver, and any
        // notification it posts, before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the GeTui SDK: its service receives a pass-through message. */
    private static DemoIntentService geTuiMessage(String json) {
        // Each call builds and creates a fresh service, then hands it the JSON as the payload
        // bytes of a GeTui pass-through message; the other constructor arguments are fixed strings
        // that no test reads.
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "task", "msg", json.getBytes(),
                app().getPackageName(), "cid"));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Taps the notification with this title as the user would; returns the intent of the screen it starts. */
    private static Intent tap(String title) throws Exception {
        // If several notifications share the title, the loop keeps the last one listed; if none
        // has it, tap stays null and send throws, which fails the test.
        PendingIntent tap = null;
        for (Notification notification : notifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                tap = notification.contentIntent;
            }
        }
        // Clearing first makes getNextStartedActivity report only the start this tap causes, not
        // one left by signing in or by an earlier tap.
        shadowOf(app()).clearNextStartedActivities();
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        // A PendingIntent that does not start an activity itself, for instance one aimed at a
        // receiver, leaves the queue empty, so the intent it wraps is returned instead.
        return started != null ? started : shadowOf(tap).getSavedIntent();
    }

    /**
     * The fixed sessions must exist before the push, because the type-3 message is expected to
     * update one of them, the session whose im_no is -10003, with the message content.
     */
    @Test
    public void jpushMessagePostsNotificationAndFillsItsSession() throws Exception {
        // The sign-in must end on the main screen, whose message list this test reads.
        assertTrue(signIn("13130000001", "secret1", "推送甲") instanceof MainActivity);
        // The message list first fills its fixed system sessions.
        waitFor("the system sessions", () -> ChatManager.getIns().getMsgSession().size() >= 5);
        jpushMessage("{\"type\":3,\"title\":\"工作报告\",\"content\":\"张三提交了日报\",\"push_time\":1600}");

        assertEquals(MainActivity.class.getName(), tap("工作报告").getComponent().getClassName());
        boolean found = false;
        for (ChatSessionEntity session : ChatManager.getIns().getMsgSession()) {
            // The |= keeps found true once any session matches both the id and the text, so the
            // sessions may be in any order.
            found |= "-10003".equals(session.getIm_no()) && "张三提交了日报".equals(session.getMsg());
        }
        assertTrue(found);
    }

    /**
     * The client id must reach both the signed-in user's server record and the local system
     * settings.
     */
    @Test
    public void geTuiClientIdIsUploadedForTheSignedInUser() throws Exception {
        signIn("13130000002", "secret2", "推送乙");
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        service.onReceiveClientId(service, "cid-13130000002");
        // The && guards get: the field is read only once the record has it, since the upload
        // arrives asynchronously.
        waitFor("the upload", () -> server.store.find("user", "phone", "13130000002")
                .has("registration_id") && server.store.find("user", "phone", "13130000002")
                .get("registration_id").getAsString().equals("cid-13130000002"));
        assertEquals("cid-13130000002", DataManager.getInstance(BaseApplication.getInstance())
                .getSystemSettingManager().getNotifactionId());
    }

    /**
     * Each GeTui type picks its own target screen and, where checked here, the extras it passes
     * on.
     */
    @Test
    public void geTuiNotificationsOpenTheScreenOfTheirType() throws Exception {
        signIn("13130000003", "secret3", "推送丙");
        geTuiMessage("{\"type\":7,\"title\":\"公告\",\"content\":\"明天放假\"}");
        Intent announcements = tap("公告");
        assertEquals(AnnouncementActivity.class.getName(), announcements.getComponent().getClassName());
        // Starting the screen with the very intent the notification carried shows that it opens
        // from a push.
        assertTrue(start(AnnouncementActivity.class, announcements).getWindow().getDecorView().isShown());

        // A reply (type 2 maps to 10001) opens the replies with type 0.
        geTuiMessage("{\"type\":2,\"title\":\"回复\",\"content\":\"李四回复了你\"}");
        Intent reply = tap("回复");
        assertEquals(MessageNoticeReplyActivity.class.getName(), reply.getComponent().getClassName());
        // -1 is the fallback for a missing extra, so a reply intent without "type" fails here.
        assertEquals(0, reply.getIntExtra("type", -1));
    }

    /**
     * With no signed-in user the two SDK paths differ: a JPush tap lands on StartUpActivity, a
     * GeTui tap on WelcomeActivity.
     */
    @Test
    public void pushesWhileSignedOutOpenTheStart() throws Exception {
        jpushMessage("{\"type\":1,\"title\":\"待办\",\"content\":\"请审批\",\"push_time\":1600}");
        assertEquals(StartUpActivity.class.getName(), tap("待办").getComponent().getClassName());

        geTuiMessage("{\"type\":7,\"title\":\"公告\",\"content\":\"明天放假\",\"to_user_id\":\"u9\"}");
        assertEquals(WelcomeActivity.class.getName(), tap("公告").getComponent().getClassName());
        // The addressee is kept for after the login.
        assertEquals("u9", UserCenter.getIns().getImno());
    }

    @Test
    public void openAppointPostsNotificationForItsPushAndTestScreenSaysGoodbye() throws Exception {
        // Gson builds the push model from JSON with no title, so the notification is looked up by
        // its content, which the test expects to appear as its title.
        Intent intent = new Intent().putExtra("pushdata",
                new Gson().fromJson("{\"type\":1,\"content\":\"请完善资料\"}", JpushMessageModel.class));
        start(OpenAppointActivity.class, intent);
        Intent target = tap("请完善资料");
        assertEquals(MyUserInfoActivity.class.getName(), target.getComponent().getClassName());
        // The extra proid is expected to carry the fixed value sds for this push.
        assertEquals("sds", target.getStringExtra("proid"));

        // setup() runs create, start and resume, and destroy then ends the screen; the toast read
        // next is the one it shows on the way out.
        Robolectric.buildActivity(TestPushActivity.class).setup().destroy();
        assertEquals("aaa--1", ShadowToast.getTextOfLatestToast());
    }

    /** The next service start of this class that the app asked for, or null. */
    private static Intent startedService(Class<?> cls) {
        // Pulls intents off the shadow's queue of started services until one names this class;
        // others taken off on the way are dropped, so a later call cannot see them. Returns null
        // once the queue is empty.
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Lets the alarm clock fire the latest alarm the app set. */
    private static void fireAlarm() throws Exception {
        // The alarm's PendingIntent is sent directly, with no clock advance; the idle then runs
        // whatever receiver or service it targets.
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signing in starts LongRunningService; the test runs that start and then expects the alarm it
     * sets to request another start.
     */
    @Test
    public void mainScreenKeepsChatAliveThroughLongRunningService() throws Exception {
        signIn("13130000005", "secret5", "推送戊");
        Intent start = startedService(LongRunningService.class);
        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1, the point where
        // the service is expected to schedule its alarm.
        Robolectric.buildService(LongRunningService.class, start).create().startCommand(0, 1);
        // Four minutes later the alarm wakes ChatAlarmReceiver, which starts the service again.
        fireAlarm();
        assertTrue(startedService(LongRunningService.class) != null);
    }

    /**
     * A boot broadcast must bring up the launcher screen and ForegroundService, and that service
     * must post its ongoing notification.
     */
    @Test
    public void bootStartsTheAppAndItsKeepAliveServices() throws Exception {
        // Cleared so that only services requested by the boot broadcast are found below.
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app()).getNextStartedActivity();
        // The launcher component comes from the package manager rather than a class name, so the
        // check follows whichever screen the manifest marks as launcher.
        assertEquals(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent(),
                launch.getComponent());
        assertTrue(startedService(ForegroundService.class) != null);

        Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        // get(0) takes the first notification the shadow holds; with no sign-in in this test, the
        // service's notification is expected to be the only one.
        assertEquals("正在运行", shadowOf(notifications().get(0)).getContentText());
        // Its own repeating wakeup only checks the connection: no service is restarted.
        shadowOf(app()).clearStartedServices();
        fireAlarm();
        // Because the queue was cleared just before firing, any service start seen here would have
        // come from the alarm.
        assertEquals(null, shadowOf(app()).getNextStartedService());
    }

    @Test
    public void screenOffShowsTheOnePixelWindowUntilTheScreenIsOn() throws Exception {
        // SinglePixelController.instance is a static field that can outlive a test; it is cleared
        // before getInstance so this test's controller starts fresh.
        SinglePixelController.instance = null;
        final SinglePixelController pixel = SinglePixelController.getInstance(app());
        // The callback wires screen events to the controller by hand: screen off shows the
        // one-pixel screen, screen on finishes it.
        new ScreenStateMonitor(app()).registerListener(new ScreenStateMonitor.ScreenStateCallback() {
            @Override
            public void onScreenOn() {
                pixel.finishActivity();
            }

            @Override
            public void onScreenOff() {
                pixel.startActivity();
            }
        });
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(SinglePixelActivity.class.getName(), shown.getComponent().getClassName());
        Activity window = start(SinglePixelActivity.class, shown);
        // The started screen sizes its window to a width of one pixel.
        assertEquals(1, window.getWindow().getAttributes().width);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // After screen on, the controller must have called finish on the same screen it showed.
        assertTrue(window.isFinishing());

        // KeepLiveActivity is checked separately: its window is 20 pixels wide.
        assertEquals(20, start(KeepLiveActivity.class, new Intent()).getWindow().getAttributes().width);
    }

    @Test
    public void waitingScreenPassesOnToItsTargetOnceTheDexIsThere() throws Exception {
        // WaitingActivity reads the class name in the extra target, finishes and starts that
        // class; DexWaitInstrumentation must also build an instance from the same name.
        String target = TestPushActivity.class.getName();
        Activity waiting = start(WaitingActivity.class, new Intent().putExtra("target", target));
        // Finishing is the sign that the screen has handed over; the started intent is then read
        // from the waiting screen's shadow.
        waitFor("the target screen", () -> waiting.isFinishing());
        assertEquals(target, shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());

        // newActivity is called directly with the test's class loader, so it resolves the name
        // from classes already on the classpath.
        Activity created = new DexWaitInstrumentation().newActivity(getClass().getClassLoader(), target, new Intent());
        assertTrue(created instanceof TestPushActivity);
    }

    @Test
    public void homePollingAsksForTheCompanyOfItsVisitId() throws Exception {
        signIn("13130000006", "secret6", "推送己");
        String visitId = DataManager.getInstance(app()).getUser().getVisit_id();
        // A one-slot array lets the anonymous callback store the response, since Java only lets it
        // capture effectively final locals.
        final Object[] answer = new Object[1];
        ServiceController<PollingHomeService> polling = Robolectric.buildService(PollingHomeService.class).create();
        // The listener is set on the service's own http manager before binding, so the first
        // polling response lands in answer.
        polling.get().getVolleyHttpManager().setVolleyHttpListener(new HttpCallback() {
            @Override
            public void onHttpResponse(int what, Object response) {
                answer[0] = response;
            }

            @Override
            public void onHttpResponseFail(int what, VolleyError error) {
            }
        });
        // Binding with the user's visit_id is what starts the polling; the returned binder reaches
        // the service so it can be stopped.
        PollingHomeService.PollingHomeBinder binder = (PollingHomeService.PollingHomeBinder) polling.get()
                .onBind(new Intent().putExtra("visit_id", visitId));
        waitFor("the polling answer", () -> answer[0] != null);
        // Polling is stopped and the service destroyed before the assertion, so no further request
        // runs after the test.
        binder.getService().finishPolling();
        polling.destroy();
        // The response text doubles as the failure message; the test expects the company named
        // after this user, 推送己的公司.
        assertTrue(answer[0].toString(), answer[0].toString().contains("推送己的公司"));
    }

    @Test
    public void badPushesPostNothingAndAnEmptyClientIdIsNotUploaded() throws Exception {
        signIn("13130000007", "secret7", "推送庚");
        // Counting before, instead of expecting zero, lets notifications already present stay
        // without breaking the check.
        int before = notifications().size();
        geTuiMessage("not json");
        // Neither a non-JSON GeTui payload nor a truncated JPush JSON may post a notification.
        jpushMessage("{\"type\":");
        assertEquals(before, notifications().size());

        // The record is kept as a string because the store hands back a live object; comparing
        // strings afterwards shows that no field was added or changed.
        String account = server.store.find("user", "phone", "13130000007").toString();
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        service.onReceiveClientId(service, "");
        assertEquals("", DataManager.getInstance(app()).getSystemSettingManager().getNotifactionId());
        assertEquals(account, server.store.find("user", "phone", "13130000007").toString());
    }

    /** Android's connectivity broadcast after the network changed to the given state. */
    private static void network(boolean connected) {
        // Sets wifi to the given state with mobile always disconnected and makes wifi the active
        // network only when connected, then broadcasts CONNECTIVITY_ACTION and idles so every
        // connectivity receiver has run. With connected false, getActiveNetworkInfo returns null,
        // as it does when no network is up.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageListShowsWhenTheNetworkIsLost() throws Exception {
        // The main screen's no-network banner follows the two broadcasts: visible after the loss,
        // gone after the return.
        Activity main = signIn("13130000004", "secret4", "推送丁");
        View noNetwork = main.findViewById(R.id.message_no_network_layout);
        network(false);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        network(true);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void bothReceiverFrontsTellTheirListeners() {
        final List<String> heard = new ArrayList<>();
        // Both ReceiverFront classes keep listeners under a key; the same key push-test is used
        // for each and removed in the finally, so these listeners cannot hear later tests.
        com.qualerix.dianshangbao.net.ReceiverFront.addNetStateLinstener("push-test", c -> heard.add("app " + c));
        com.my.baselibrary.net.ReceiverFront.addNetStateLinstener("push-test", c -> heard.add("library " + c));
        try {
            network(false);
            network(true);
        } finally {
            com.qualerix.dianshangbao.net.ReceiverFront.removeNetStateLinstener("push-test");
            com.my.baselibrary.net.ReceiverFront.removeNetStateLinstener("push-test");
        }
        // The two fronts may be told in either order, so the list is sorted; sorting also means
        // the test checks that each front heard false and true, not in which order.
        Collections.sort(heard);
        assertEquals(Arrays.asList("app false", "app true", "library false", "library true"), heard);
    }

    /**
     * Three GeTui types posted back to back must each keep their own notification and open their
     * own screen.
     */
    @Test
    public void geTuiWorkCareAndJoinNotificationsOpenTheirScreens() throws Exception {
        signIn("13130000008", "secret8", "推送辛");
        geTuiMessage("{\"type\":1,\"title\":\"待办事项\",\"content\":\"请审批请假\"}");
        // Types 11 and 12 map to 10002, the heart-rate care.
        geTuiMessage("{\"type\":11,\"title\":\"关怀\",\"content\":\"心率偏高\"}");
        geTuiMessage("{\"type\":8,\"title\":\"加入结果\",\"content\":\"申请已通过\"}");
        Intent work = tap("待办事项");
        assertEquals(MessageForWaittingWorkActivity.class.getName(), work.getComponent().getClassName());
        Intent care = tap("关怀");
        assertEquals(HeartCareActivity.class.getName(), care.getComponent().getClassName());
        Intent join = tap("加入结果");
        assertEquals(ApplyStatuActivity.class.getName(), join.getComponent().getClassName());
        // The join result passes its push type, 8, on to ApplyStatuActivity.
        assertEquals(8, join.getIntExtra("type", -1));
        assertTrue(start(MessageForWaittingWorkActivity.class, work).getWindow().getDecorView().isShown());
        assertTrue(start(HeartCareActivity.class, care).getWindow().getDecorView().isShown());
        assertTrue(start(ApplyStatuActivity.class, join).getWindow().getDecorView().isShown());
    }

    @Test
    public void bootAsksForTheHostMonitorAndUnlockingStartsNothing() throws Exception {
        // Cleared so that the null below proves USER_PRESENT itself started nothing.
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());

        // PhoneStatReceiver names the monitor service only as "package/class".
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Drains every service start the boot caused; flattenToString gives the full package/class
        // form that the expected string uses.
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(next.getComponent().flattenToString());
        }
        assertTrue(started.toString(), started.contains(app().getPackageName()
                + "/com.qualerix.dianshangbao.chat.service.HostMonitor"));
    }

    @Test
    public void notificationListenerLogsWhatIsPostedAndRemoved() {
        // Built with the listener service's interface intent and bound, the way the system binds a
        // notification listener.
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class,
                new Intent(NotificationListenerService.SERVICE_INTERFACE)).create().bind().get();
        Notification notification = new Notification();
        // A notification of this app with id 7, no tag and post time 1600 ms is all the listener
        // needs, since it only logs it.
        StatusBarNotification posted = new StatusBarNotification(app().getPackageName(), app().getPackageName(),
                7, null, android.os.Process.myUid(), android.os.Process.myPid(), 0, notification,
                android.os.Process.myUserHandle(), 1600L);
        listener.onNotificationPosted(posted);
        listener.onNotificationRemoved(posted);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zpf")) {
            logged.add(item.msg);
        }
        // The posted entry must come before the removed one, and each ends in the
        // StatusBarNotification's own toString.
        assertEquals(Arrays.asList("open-----" + posted, "shut-----" + posted), logged);
    }

    /**
     * Two crash handlers are driven into their exit path under a SecurityManager that records and
     * blocks System.exit, so the JVM running the tests stays up.
     */
    @Test
    public void crashHandlersWhoseLogCannotBeWrittenStillEndTheProcess() throws Exception {
        // Both handlers write their log to a fixed /sdcard path before ending the process; this
        // host has no /sdcard, so the write fails, and each handler still ends the process (the
        // older one first schedules the restart and closes the screens). The end is caught here.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.my.baselibrary.base.CrashHandler);
        // A resumed screen is started so that the end of the test can see the handler close it.
        Activity screen = start(TestPushActivity.class, new Intent());
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped for an in-memory stream with autoflush, so the handlers' output
        // can be searched after they run.
        System.setErr(new PrintStream(printed, true));
        // Synchronized because the crashing thread records its exit while the test thread later
        // reads the list.
        List<Integer> exits = Collections.synchronizedList(new ArrayList<>());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so installing this manager blocks neither
            // setSecurityManager in the finally nor any other call the handlers make.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing from checkExit cancels the exit; the status is recorded first so the
                // test knows which code each handler used.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // An uncaught exception on a thread reaches the handler the app's start installed.
            Thread crash = new Thread(() -> {
                // The exception escapes the thread's run, so the JVM hands it to the default
                // handler on that thread.
                throw new IllegalStateException("push test crash");
            });
            crash.start();
            // join returns only after the thread, and with it the handler, has finished, so exits
            // is complete when read next.
            crash.join();
            assertEquals(Arrays.asList(0), exits);
            // The other handler is installed by nothing that runs here: handed an exception as Java would.
            try {
                // getInstance is called directly and uncaughtException is run on the test thread;
                // its blocked exit surfaces here as the SecurityException caught below.
                com.qualerix.dianshangbao.base.CrashHandler.getInstance(app())
                        .uncaughtException(Thread.currentThread(), new IllegalStateException("push test crash"));
            } catch (SecurityException ended) {
            }
        } finally {
            // Restored in finally so that a failed assertion cannot leave later tests with the
            // blocking manager or the captured stderr.
            System.setSecurityManager(before);
            System.setErr(err);
        }
        // Each handler's failed write must name its own file in what it printed.
        assertTrue(printed.toString(), printed.toString().contains("/sdcard/hrmerr.txt"));
        assertTrue(printed.toString(), printed.toString().contains("/sdcard/dsberr.txt"));
        // The installed handler exited with 0 and the directly invoked one with 1, in that order.
        assertEquals(Arrays.asList(0, 1), exits);
        // A handler also killed the process through android.os.Process, which the shadow records
        // instead of ending the JVM.
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        // A scheduled alarm must remain: the restart one handler sets before ending.
        assertNotNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(screen.isFinishing());
    }
}
