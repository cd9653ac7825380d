/*
 * Exercises work reports and tasks end to end: each test signs users in, drives the real screens
 * through taps, text and dialog buttons, then checks both what the screens show and the rows in
 * the test server's store. Data that a test only needs as a starting point is posted straight to
 * the server with the same parameters the screens send, and then a second user logs in to see it.
 * The list helpers return -1 while a tab, list or adapter does not exist yet, so they can sit
 * inside waitFor polls until loading is done. The test must set any static state the screens
 * share, such as the submit debounce and the picture selection.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.DailyDetailActivity;
import com.qualerix.dianshangbao.oawork.PosttaskActivity;
import com.qualerix.dianshangbao.oawork.ReceiveReplyActivity;
import com.qualerix.dianshangbao.oawork.ReportSearchActivity;
import com.qualerix.dianshangbao.oawork.TaskDetailActivity;
import com.qualerix.dianshangbao.oawork.TaskListActivity;
import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.oawork.WriteDailyActivity;
import com.qualerix.dianshangbao.oawork.dailyManageActivity;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area F: work reports (write, list, read, comment, like, withdraw, search) and tasks. */
public class ReportTest extends AppTestBase {

    /**
     * Every user here has the password pw followed by the phone, so a phone alone is enough to log
     * any of them in.
     */
    private static final String BOSS = "13070000001";

    /** Registers a colleague in the boss's company (as joining it would leave them). */
    private JsonObject colleague(String phone, String name) {
        // The boss's record must already exist, since visit_id and company_name are copied from
        // it; the edits go to the live store object, which is how the server sees them.
        register(phone, "pw" + phone);
        JsonObject user = server.store.find("user", "phone", phone);
        JsonObject boss = server.store.find("user", "phone", BOSS);
        user.addProperty("visit_id", boss.get("visit_id").getAsString());
        user.addProperty("company_name", boss.get("company_name").getAsString());
        user.addProperty("name", name);
        return user;
    }

    private JsonObject boss() throws Exception {
        // Signs the boss in under the shared password rule and returns the boss's live record from
        // the store.
        signIn(BOSS, "pw" + BOSS, "张经理");
        return server.store.find("user", "phone", BOSS);
    }

    /** Logs in on the login screen as a registered user; returns the main screen. */
    private Activity logIn(String phone) throws Exception {
        // The two-argument logIn from the base class fills in the login screen; follow returns the
        // screen it moves on to.
        return follow(logIn(phone, "pw" + phone));
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The contact picker's answer: the chosen colleagues as JSON under "result". */
    private static Intent picked(JsonObject... users) {
        // The list goes into the extra as a JSON string, the form the picker's result takes.
        return new Intent().putExtra("result", people(users).toString());
    }

    private static JsonArray people(JsonObject... users) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id(u));
            m.addProperty("name", u.get("name").getAsString());
            m.addProperty("type", 0);
            list.add(m);
        }
        return list;
    }

    /** Answers the contact picker that the screen started for a result. */
    private static void answerPicker(Activity screen, JsonObject... users) {
        // Takes the next activity the screen started for a result and checks that it is the
        // contact picker before answering it with RESULT_OK.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ContactsListActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, picked(users));
        // Idling lets the result's handling run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the member grid's "请选择" entry and answers the contact picker with the colleagues. */
    private static void pick(Activity screen, JsonObject... users) {
        GridView grid = screen.findViewById(R.id.picGridView);
        // The entry that opens the picker is the grid's last cell, at position count - 1.
        tap(shownRow(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.item_re));
        answerPicker(screen, users);
    }

    /** The writing screen's three-second debounce is static: an earlier test's submit must not count. */
    private static void allowSubmit() throws Exception {
        // getDeclaredField with setAccessible reaches the field whatever its access, and set(null,
        // ...) works because it is static; 0 puts the last submit so far in the past that the
        // three-second check passes.
        java.lang.reflect.Field last = WriteDailyActivity.class.getDeclaredField("lastSubmitTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    private static void confirmLatestDialog(int confirmId) {
        // Idling first lets a dialog shown by posted work appear before the latest one is read;
        // idling after runs the confirm's handling.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(confirmId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A report the writer sent to the colleagues (as WriteDailyActivity posts it). */
    private JsonObject report(JsonObject writer, String text, JsonObject... to) {
        JsonObject p = new JsonObject();
        p.addProperty("visit_id", writer.get("visit_id").getAsString());
        p.addProperty("user_id", id(writer));
        p.addProperty("work_log_type", 1);
        JsonObject content = new JsonObject();
        content.addProperty("sum_con", text);
        p.add("content", content);
        p.add("send_to_person", people(to));
        server.call("WorkLog/add", p);
        // Returns the last work_log row, the one WorkLog/add just appended; it is the live object,
        // so later changes made through the app show up in it.
        return server.store.table("work_log").get(server.store.table("work_log").size() - 1);
    }

    /** A comment the user wrote on the report of its writer (as DailyDetailActivity posts it). */
    private void reply(JsonObject user, JsonObject log, JsonObject writer, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("visit_id", user.get("visit_id").getAsString());
        p.addProperty("user_id", id(user));
        // scene_type 1 with pid, the report id, ties the reply to this report; pid_uid is the
        // report's writer.
        p.addProperty("scene_type", 1);
        p.addProperty("pid", log.get("id").getAsString());
        p.addProperty("pid_uid", id(writer));
        p.addProperty("reply_con", text);
        server.call("Reply/add", p);
    }

    /** A task the poster gave the executor (as PosttaskActivity posts it). */
    private JsonObject task(JsonObject poster, String title, JsonObject executor) {
        JsonObject p = new JsonObject();
        p.addProperty("visit_id", poster.get("visit_id").getAsString());
        p.addProperty("user_id", id(poster));
        p.addProperty("title", title);
        p.addProperty("content", title + "的内容");
        p.addProperty("start_date", "2026-12-16 00:00");
        p.addProperty("expire_date", "2026-12-20 00:00");
        // A single executor id goes into send_to_person as a plain string, unlike the JSON list a
        // report uses.
        p.addProperty("send_to_person", id(executor));
        server.call("TaskInfo/add", p);
        // Like report, returns the row just appended, live, so tests can watch fields such as
        // task_person change.
        return server.store.table("task").get(server.store.table("task").size() - 1);
    }

    /** The list view of the report (or task) tab whose fragment argument "type" is given. */
    private static <T extends View> T tab(Activity screen, int type, int viewId) {
        // Fragments are matched by their "type" argument; one whose view is not yet created is
        // skipped, so the result stays null until that tab has been shown.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView().findViewById(viewId);
            }
        }
        return null;
    }

    private static int groups(ExpandableListView list) {
        // -1 means not there yet, which a poll on == 0 or == 1 never takes for an empty list.
        return list == null || list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getGroupCount();
    }

    private static int rows(ListView list) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        // Header and footer views are not counted: for a HeaderViewListAdapter only the wrapped
        // adapter's rows are, so ten replies under a load-more footer count as 10.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    /** The first report row of an expandable report list, as the list shows it. */
    private static View firstRow(ExpandableListView list) {
        // Group 0, child 0 is turned into the flat position the list uses, which counts the group
        // row before it, and the row shown there is returned.
        return shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
    }

    /** The list's row at the position as the list shows it, scrolled to. */
    private static View shownRow(AdapterView<?> list, int position) {
        // setSelection scrolls and the idle lets the list lay out, so the row has a child view;
        // the child index is the position minus the first visible one, e.g. position 12 with 9
        // first visible is child 3.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list's last row (its load-more footer), scrolled to as a user's drag does. */
    private static ViewGroup lastRow(ListView list) {
        // Scrolls half a list height at a time, idling for layout, until the last adapter position
        // is visible; the last child is then that final row.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (ViewGroup) list.getChildAt(list.getChildCount() - 1);
    }

    // ------------------------------------------------------------------ reports

    @Test
    public void writeDailyReportReachesColleague() throws Exception {
        boss();
        JsonObject li = colleague("13070000002", "李四");
        allowSubmit();
        Activity manage = start(dailyManageActivity.class, new Intent());
        tap(manage.findViewById(R.id.daily_manage_write_daily));
        // follow returns the screen the manage screen started, here the writing screen.
        Activity write = follow(manage);
        assertTrue(write instanceof WriteDailyActivity);
        ((EditText) write.findViewById(R.id.job_text)).setText("完成了考勤模块");
        pick(write, li);
        // A picture chosen in the album (which fills the shared selection).
        File picture = new File(app().getCacheDir(), "whiteboard.png");
        // A real 40 by 30 PNG is written to the cache, so the picture path points at a readable
        // file when the report uploads it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.setImagePath(picture.getPath());
        // Adding to Bimp.tempSelectBitmap takes the place of the album; the report is then
        // expected to carry exactly this one image.
        Bimp.tempSelectBitmap.add(item);
        // login_deal is the submit button on this screen.
        tap(write.findViewById(R.id.login_deal));
        waitFor("the report stored", () -> server.store.table("work_log").size() == 1);
        JsonObject log = server.store.table("work_log").get(0);
        // getAsString reads a stored number 1 and a string "1" alike, so either form passes.
        assertEquals("1", log.get("work_log_type").getAsString());
        assertEquals(1, log.getAsJsonArray("img").size());
        assertEquals(id(li), log.getAsJsonArray("send_to_person").get(0).getAsJsonObject().get("id").getAsString());
        waitFor("the screen to close", write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftIsKeptWhenLeavingAndRestored() throws Exception {
        boss();
        // ribao 2 selects the weekly form; the draft is kept per value of ribao.
        Intent weekly = new Intent().putExtra("ribao", 2);
        ActivityController<WriteDailyActivity> first = Robolectric.buildActivity(WriteDailyActivity.class, weekly).setup();
        ((EditText) first.get().findViewById(R.id.job_text)).setText("本周上线了汇报");
        ((EditText) first.get().findViewById(R.id.experience_job_text)).setText("多写测试");
        // The full pause, stop, destroy path runs so that the screen's own lifecycle saves the
        // draft, not a call from the test.
        first.pause().stop().destroy();

        WriteDailyActivity again = start(WriteDailyActivity.class, weekly);
        assertEquals("本周上线了汇报", ((EditText) again.findViewById(R.id.job_text)).getText().toString());
        assertEquals("多写测试", ((EditText) again.findViewById(R.id.experience_job_text)).getText().toString());
        // A daily report has its own (empty) draft.
        WriteDailyActivity daily = start(WriteDailyActivity.class, new Intent().putExtra("ribao", 1));
        assertEquals("", ((EditText) daily.findViewById(R.id.job_text)).getText().toString());
    }

    @Test
    public void recipientSeesUnreadReportAndMarksAllRead() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject log = report(boss, "周一的总结", li);
        logIn("13070000002");
        // type 3 goes in as the screen's extra; inside, the tab fragments carry type 2 for
        // received and 1 for sent reports.
        Activity list = start(WorkreportActivity.class, new Intent().putExtra("type", 3));
        waitFor("the received reports", () -> groups(tab(list, 2, R.id.daily_list_view)) == 1);
        // The unread count shows the one report sent to this user.
        assertEquals("1", ((TextView) list.findViewById(R.id.work_report_receive_count)).getText().toString());
        View row = firstRow(tab(list, 2, R.id.daily_list_view));
        assertEquals("张经理日报", ((TextView) row.findViewById(R.id.work_report_name)).getText().toString());
        // What I sent myself is empty.
        waitFor("the sent reports", () -> tab(list, 1, R.id.no_data_tip).getVisibility() == View.VISIBLE);

        // work_deal is the received tab's mark-all-read control.
        View markAll = tab(list, 2, R.id.work_deal);
        assertEquals(View.VISIBLE, markAll.getVisibility());
        tap(markAll);
        confirmLatestDialog(R.id.confirm);
        // read_by is read from the live log object; one entry means the recipient's read reached
        // the server.
        waitFor("the report marked read", () -> log.getAsJsonArray("read_by").size() == 1);
        waitFor("the count gone", () -> list.findViewById(R.id.work_report_receive_count).getVisibility() == View.GONE);
    }

    @Test
    public void detailTakesCommentsLikesAndDeletesOwnReply() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject log = report(boss, "周二的总结", li);
        logIn("13070000002");
        Activity list = start(WorkreportActivity.class, new Intent());
        waitFor("the received reports", () -> groups(tab(list, 2, R.id.daily_list_view)) == 1);
        // re_item_li is the row's clickable area that opens the detail.
        tap(firstRow(tab(list, 2, R.id.daily_list_view)).findViewById(R.id.re_item_li));
        Activity detail = follow(list);
        assertTrue(detail instanceof DailyDetailActivity);
        waitFor("the report shown", () -> "周二的总结".equals(((TextView) detail.findViewById(R.id.total_zj)).getText().toString()));
        // Opening the detail is enough to mark the report read; no button is pressed.
        waitFor("the report marked read", () -> log.getAsJsonArray("read_by").size() == 1);
        assertEquals("接收人:李四", ((TextView) detail.findViewById(R.id.receive_name_text)).getText().toString());

        // Comment.
        tap(detail.findViewById(R.id.daily_re_comment));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_edit)).setText("写得好");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        waitFor("the comment stored", () -> server.store.table("reply").size() == 1);
        JsonObject reply = server.store.table("reply").get(0);
        // The comment's receiver is the report's writer, the boss.
        assertEquals(id(boss), reply.get("receive_uid").getAsString());
        ListView replies = detail.findViewById(R.id.morecomment_list);
        waitFor("the comment shown", () -> rows(replies) == 1);
        waitFor("the count", () -> "评论(1)".equals(((TextView) detail.findViewById(R.id.comment_num)).getText().toString()));

        // Like, then take it back.
        tap(detail.findViewById(R.id.daily_re_prase));
        waitFor("the like stored", () -> server.store.table("like").size() == 1);
        // 取消 on the like button means the like is on and the next tap takes it back.
        waitFor("the like shown", () -> "取消".equals(((TextView) detail.findViewById(R.id.daily_img_prase)).getText().toString()));
        tap(detail.findViewById(R.id.daily_re_prase));
        waitFor("the like removed", () -> server.store.table("like").isEmpty());

        // Delete my own reply.
        tap(shownRow(replies, replies.getHeaderViewsCount()));
        // The row tap at the header-view count reaches the first reply, this user's own; its popup
        // is confirmed with confirm_popup_confirm.
        confirmLatestDialog(R.id.confirm_popup_confirm);
        waitFor("the reply deleted", () -> server.store.table("reply").isEmpty());
    }

    @Test
    public void detailLoadsEachFurtherPageOfRepliesOnceThenSaysNoMore() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject log = report(boss, "周三的总结", li);
        // Twelve replies make two pages: ten on the first load and two more after one tap on the
        // load-more footer.
        for (int i = 1; i <= 12; i++) {
            reply(boss, log, boss, "第" + i + "条");
        }
        logIn("13070000002");
        Activity detail = start(DailyDetailActivity.class, new Intent().putExtra("id", log.get("id").getAsString()));
        ListView replies = detail.findViewById(R.id.morecomment_list);
        waitFor("the first ten replies", () -> rows(replies) == 10);
        // lastRow returns the footer; tapping it asks for the next page.
        tap(lastRow(replies));
        waitFor("the last two added", () -> rows(replies) == 12);
        // The footer is looked up again after the new rows have been added.
        ViewGroup footer = lastRow(replies);
        tap(footer);
        // Child 1 of the footer is its text; the second tap must only change it to 没有更多数据了 and add
        // no rows.
        waitFor("no more replies", () -> "没有更多数据了".equals(((TextView) footer.getChildAt(1)).getText().toString()));
        assertEquals(12, rows(replies));
    }

    @Test
    public void commentOnADetailThatFailedToLoadIsRefusedWithoutACrash() throws Exception {
        boss();
        // id 999 names no report, so the detail's load fails; the test waits for the comment bar,
        // not for content.
        Activity detail = start(DailyDetailActivity.class, new Intent().putExtra("id", "999"));
        waitFor("the comment bar after the failed load", () -> detail.findViewById(R.id.comment_relative).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.daily_re_comment));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_edit)).setText("写得好");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        shadowOf(Looper.getMainLooper()).idle();
        // The comment is refused with 请求失败 and nothing reaches the reply table.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("reply").isEmpty());
    }

    @Test
    public void pictureUploadWithoutASignedInUserEndsInItsErrorCallback() throws Exception {
        // A one-slot array again lets the anonymous callback record the failure.
        Exception[] failed = new Exception[1];
        // uploadAvatar gets an empty list and 1 while no user is signed in; the assertion follows
        // with no wait, so onError must run before the call returns.
        unnamed.AvatarUploader.getIns().uploadAvatar(new java.util.ArrayList<>(), 1,
                new com.qualerix.dianshangbao.net.HttpCallbacks.ResultCallback<String>() {
                    @Override
                    public void onError(okhttp3.Request request, Exception e) {
                        failed[0] = e;
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
        assertTrue(failed[0] != null);
    }

    @Test
    public void writerWithdrawsReportAndItLeavesTheRecipientsList() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject log = report(boss, "要撤回的日报", li);
        Activity list = start(WorkreportActivity.class, new Intent());
        waitFor("the sent reports", () -> groups(tab(list, 1, R.id.daily_list_view)) == 1);
        // A long press on the sent row offers withdrawal, confirmed through the popup.
        firstRow(tab(list, 1, R.id.daily_list_view)).findViewById(R.id.re_item_li).performLongClick();
        confirmLatestDialog(R.id.confirm_popup_confirm);
        // Withdrawing sets is_del to 1 on the row, which stays in the table.
        waitFor("the report withdrawn", () -> "1".equals(log.get("is_del").getAsString()));
        waitFor("the row gone", () -> groups(tab(list, 1, R.id.daily_list_view)) == 0);

        logIn("13070000002");
        Activity theirs = start(WorkreportActivity.class, new Intent());
        // The recipient's received tab must then be empty, with its no-data tip shown.
        waitFor("the empty received list", () -> tab(theirs, 2, R.id.no_data_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recipientFindsReportBySearch() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        report(boss, "数据库迁移完成", li);
        report(boss, "写了周报模板", li);
        logIn("13070000002");
        Activity list = start(WorkreportActivity.class, new Intent());
        // title_set in the title bar opens the search screen.
        tap(list.findViewById(R.id.title_set));
        Activity search = follow(list);
        assertTrue(search instanceof ReportSearchActivity);
        EditText input = search.findViewById(R.id.oa_search_input);
        input.requestFocus();
        // Robolectric's activity answers getCurrentFocus from its shadow, not from the window.
        shadowOf(search).setCurrentFocus(input);
        input.setText("迁移");
        // The keyboard's action key (a search key, on a single line) searches.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // onEditorAction plays the keyboard's search key on the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ExpandableListView found = search.findViewById(R.id.daily_list_view);
        // One group with one child is the single match; the other report does not contain 迁移.
        waitFor("the search result", () -> groups(found) == 1 && found.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertTrue(((TextView) firstRow(found).findViewById(R.id.work_content)).getText().toString().contains("数据库迁移完成"));
    }

    @Test
    public void searchResultsGetNoPageOfAnEditedButUnsearchedWord() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        report(boss, "数据库迁移完成", li);
        // The eleven other reports all contain 周报, so a page fetched under the edited word would
        // add rows to the results.
        for (int i = 0; i < 11; i++) {
            report(boss, "周报第" + i + "篇", li);
        }
        logIn("13070000002");
        Activity list = start(WorkreportActivity.class, new Intent());
        tap(list.findViewById(R.id.title_set));
        Activity search = follow(list);
        EditText input = search.findViewById(R.id.oa_search_input);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input);
        input.setText("迁移");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ExpandableListView found = search.findViewById(R.id.daily_list_view);
        waitFor("the search result", () -> groups(found) == 1 && found.getExpandableListAdapter().getChildrenCount(0) == 1);
        // The user types another word without searching it, then drags the results up to their end.
        input.setText("周报");
        // An upward drag of 200 pixels over 150 ms (down at y 300, moves to 250 and then 100, up
        // at 100) pulls the list past its end and triggers load-more.
        found.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        found.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 100, 250, 0));
        found.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_MOVE, 100, 100, 0));
        found.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 150, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        TextView footer = search.findViewById(R.id.cube_views_load_more_default_footer_text_view);
        // The wait ends when the footer says 已经到底了 or the child count changes; the assertion then
        // requires that the count stayed at 1.
        waitFor("the next page", () -> "已经到底了".equals(footer.getText().toString()) || found.getExpandableListAdapter().getChildrenCount(0) != 1);
        assertEquals(1, found.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void writerSeesRepliedReportsInReceivedReplies() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject log = report(boss, "有回复的日报", li);
        // The second report gets no reply, so only one row may show.
        report(boss, "没有回复的日报", li);
        reply(li, log, boss, "收到");

        Activity replies = start(ReceiveReplyActivity.class, new Intent());
        ListView list = replies.findViewById(R.id.work_report_list);
        waitFor("the replied report", () -> rows(list) == 1);
        // The row is built straight from the wrapped adapter, which needs no scrolling and skips
        // header views.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // 评论(1) counts the one reply on that report.
        assertEquals("评论(1)", ((TextView) row.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void reportWithoutRecipientIsRefused() throws Exception {
        boss();
        allowSubmit();
        Activity write = start(WriteDailyActivity.class, new Intent().putExtra("ribao", 1));
        ((EditText) write.findViewById(R.id.job_text)).setText("只写了内容");
        tap(write.findViewById(R.id.login_deal));
        // With no member picked, the submit is refused with a toast before anything is posted.
        assertEquals("请选择添加联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("work_log").isEmpty());
    }

    // ------------------------------------------------------------------ tasks

    @Test
    public void postedTaskReachesTheExecutorsTabs() throws Exception {
        boss();
        JsonObject li = colleague("13070000002", "李四");
        Activity tasks = start(TaskListActivity.class, new Intent());
        // title_set on the task list opens the posting screen.
        tap(tasks.findViewById(R.id.title_set));
        Activity post = follow(tasks);
        assertTrue(post instanceof PosttaskActivity);
        ((EditText) post.findViewById(R.id.task_title)).setText("整理合同");
        ((EditText) post.findViewById(R.id.task_content)).setText("把本月的合同归档");
        pick(post, li);
        tap(post.findViewById(R.id.task_end_date_re));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
        // The end-date popup is confirmed through its 确定 text, which fills in the end date before
        // the submit.
        clickText(picker.getContentView(), "确定");
        tap(post.findViewById(R.id.login_deal));
        waitFor("the task stored", () -> server.store.table("task").size() == 1);
        // task_person holds the executor's id as a string.
        assertEquals(id(li), server.store.table("task").get(0).get("task_person").getAsString());
        waitFor("the screen to close", post::isFinishing);

        logIn("13070000002");
        Activity theirs = start(TaskListActivity.class, new Intent());
        waitFor("the received task", () -> rows(tab(theirs, 1, R.id.task_list)) == 1);
        // wait_re switches to the waiting tab, whose fragment has type 3; the received one has
        // type 1.
        tap(theirs.findViewById(R.id.wait_re));
        waitFor("the waiting task", () -> rows(tab(theirs, 3, R.id.task_list)) == 1);
        ListView received = tab(theirs, 1, R.id.task_list);
        // Built through the wrapped adapter so the row exists without scrolling.
        View row = ((HeaderViewListAdapter) received.getAdapter()).getWrappedAdapter().getView(0, null, received);
        assertEquals("整理合同", ((TextView) row.findViewById(R.id.task_content)).getText().toString());
        // The row names the poster behind the 发起人 label.
        assertEquals("发起人:张经理", ((TextView) row.findViewById(R.id.userinfo)).getText().toString());
    }

    @Test
    public void executorRepliesAndForwardsThenNewExecutorFinishes() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject wang = colleague("13070000003", "王五");
        JsonObject task = task(boss, "盘点库存", li);
        // The task id travels in the extra leave_apply_id, the key the task detail reads.
        Intent open = new Intent().putExtra("leave_apply_id", task.get("id").getAsString());

        logIn("13070000002");
        Activity detail = start(TaskDetailActivity.class, open);
        waitFor("the task shown", () -> "盘点库存".equals(((TextView) detail.findViewById(R.id.approval_leave_type)).getText().toString()));
        // approval_leave_reply opens a popup window, not a dialog, so its content view is read
        // from the shadow application.
        tap(detail.findViewById(R.id.approval_leave_reply));
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.comment_edit)).setText("明天开始");
        tap(popup.findViewById(R.id.send));
        waitFor("the reply stored", () -> server.store.table("reply").size() == 1);
        // 回复(1) counts the one stored reply.
        waitFor("the reply shown", () -> "回复(1)".equals(((TextView) detail.findViewById(R.id.approval_leave_commit_numbers)).getText().toString()));

        // approval_leave_not_agree is the forward action here; it opens the contact picker, which
        // is answered with 王五.
        tap(detail.findViewById(R.id.approval_leave_not_agree));
        answerPicker(detail, wang);
        // task is the live store row, so its task_person turns into 王五's id once the forward is
        // saved.
        waitFor("the task forwarded", () -> id(wang).equals(task.get("task_person").getAsString()));

        logIn("13070000003");
        Activity hers = start(TaskDetailActivity.class, open);
        // The new executor waits for the finish button to appear.
        waitFor("the finish button", () -> hers.findViewById(R.id.approval_leave_agree).getVisibility() == View.VISIBLE);
        tap(hers.findViewById(R.id.approval_leave_agree));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.approval_dialog_input)).setText("已盘点");
        // The finish note is typed into the dialog before approval_dialog_confirm sends it.
        confirmLatestDialog(R.id.approval_dialog_confirm);
        waitFor("the task finished", () -> task.get("is_finish").getAsInt() == 1);
        waitFor("the state shown", () -> "已处理".equals(((TextView) hers.findViewById(R.id.approval_leave_state)).getText().toString()));
    }

    @Test
    public void posterWithdrawsOpenTaskAndItLeavesTheWaitingTab() throws Exception {
        JsonObject boss = boss();
        JsonObject li = colleague("13070000002", "李四");
        JsonObject task = task(boss, "写年终总结", li);
        Activity detail = start(TaskDetailActivity.class, new Intent().putExtra("leave_apply_id", task.get("id").getAsString()));
        // For the poster, the withdraw button shows while the finish button stays hidden.
        waitFor("the withdraw button", () -> detail.findViewById(R.id.approval_del).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.approval_leave_agree).getVisibility());
        tap(detail.findViewById(R.id.approval_del));
        confirmLatestDialog(R.id.confirm);
        // Withdrawing sets is_withdraw to 1 on the task row.
        waitFor("the task withdrawn", () -> task.get("is_withdraw").getAsInt() == 1);

        logIn("13070000002");
        Activity theirs = start(TaskListActivity.class, new Intent());
        tap(theirs.findViewById(R.id.wait_re));
        // tab returns null until the waiting tab's fragment has a view, hence the null check
        // before its tip is read.
        waitFor("the empty waiting tab", () -> tab(theirs, 3, R.id.no_data_tip) != null
                && tab(theirs, 3, R.id.no_data_tip).getVisibility() == View.VISIBLE);
    }

    /**
     * Walks the view tree depth first and taps every TextView whose text equals the given one; a
     * match is not searched further, but its siblings still are, so two matching views would both
     * be tapped.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            tap(root);
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
