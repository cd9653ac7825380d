package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.oawork.AnnouncementActivity;
import com.qualerix.dianshangbao.oawork.AnnouncementCreateActivity;
import com.qualerix.dianshangbao.oawork.AnnouncementDetailActivity;
import com.qualerix.dianshangbao.oawork.AnnouncementInfoActivity;
import com.qualerix.dianshangbao.oawork.contact.ContactsActivity;
import com.qualerix.dianshangbao.oawork.contact.model.Contact;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;

import java.util.ArrayList;
import java.util.List;

import com.qualerix.dianshangbao.oawork.HeartCareActivity;
import com.qualerix.dianshangbao.oawork.MessageForCompanyActivity;
import com.qualerix.dianshangbao.oawork.MessageForWaittingWorkActivity;
import com.qualerix.dianshangbao.oawork.MessageNoticeActivity;
import com.qualerix.dianshangbao.oawork.MessageNoticeReplyActivity;
import com.qualerix.dianshangbao.oawork.MessageSettingActivity;
import com.qualerix.dianshangbao.oawork.NoticeReplyActivity;
import com.my.baselibrary.manage.datamanage.DataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Area G: announcements and the message centre. */
public class NoticeTest extends AppTestBase {

    @Test
    public void adminPostsAnnouncementThatShowsInListAndDetail() throws Exception {
        signIn("13080000001", "secret1", "林一");
        final AnnouncementActivity list = start(AnnouncementActivity.class, new Intent());
        // The toolbar's right text on the list opens the create screen, which follow() hands back.
        tap(list.findViewById(R.id.common_toolbar_right_text));
        final Activity create = follow(list);
        assertTrue(create instanceof AnnouncementCreateActivity);
        ((EditText) create.findViewById(R.id.annoucement_title)).setText("放假通知");
        ((EditText) create.findViewById(R.id.announcement_content)).setText("周五放假");
        // The department row starts the contacts picker; its intent is captured so the picker can
        // be started by hand and its result fed back to the create screen.
        tap(create.findViewById(R.id.re_add_Department));
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), picker.getComponent().getClassName());
        // Departments come from the company's web console, not from the app.
        JsonObject dept = new JsonObject();
        // pid is the company's visit id and depth is 2, which places the department directly under
        // the company.
        dept.addProperty("visit_id", me("visit"));
        dept.addProperty("name", "行政部");
        dept.addProperty("pid", me("visit"));
        dept.addProperty("depth", 2);
        server.store.insert("dept", dept);
        Activity contacts = start(ContactsActivity.class, picker);
        final ListView depts = contacts.findViewById(R.id.country_lvcountry);
        waitFor("the departments", () -> depts.getAdapter() != null && depts.getAdapter().getCount() > 0);
        // Clicks the row view at position 0, the only department inserted.
        depts.performItemClick(depts.getAdapter().getView(0, null, depts), 0, 0);
        // The picker's confirm sets its result intent, which the next line passes to the create
        // screen as if the picker had returned.
        tap(contacts.findViewById(R.id.right_text));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        // Picking every department of the company shows the whole company as the recipient.
        assertEquals("示例公司", ((TextView) create.findViewById(R.id.tv_announcement_accept)).getText().toString().trim());

        // Posting finishes the create screen once the server has taken the announcement.
        tap(create.findViewById(R.id.common_toolbar_right_text));
        waitFor("the announcement posted", create::isFinishing);
        // The only announcement row; its signature is the poster's name, which no field on the
        // screen was filled with.
        JsonObject stored = server.store.table("announcement").get(0);
        assertEquals("林一", stored.get("signature").getAsString());

        // Returns RESULT_OK to the list for the create screen it started for a result, the way the
        // list learns that something was posted.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        final ListView rows = list.findViewById(R.id.lv_announcement);
        // The count includes the list's header and footer views, so more than 2 means at least one
        // announcement has loaded; position 0 is the header, so 1 is the first announcement.
        waitFor("the list", () -> rows.getAdapter().getCount() > 2);
        rows.performItemClick(null, 1, 0);
        Activity detail = follow(list);
        assertTrue(detail instanceof AnnouncementDetailActivity);
        final TextView title = detail.findViewById(R.id.title);
        waitFor("the detail", () -> title.getText().length() > 0);
        assertEquals("放假通知", title.getText().toString());
        // The detail names the department stored as recipient, not the company shown on the create
        // screen.
        assertEquals("接收部门:行政部", ((TextView) detail.findViewById(R.id.receive_depart)).getText().toString());
    }

    /** The signed-in user posts an announcement to the department through the server, as the create screen does. */
    private void post(String title, String deptId) {
        // Goes straight to the server's addAnnouncement; the assert on code "0" makes a failing
        // fixture stop the test here rather than later.
        JsonObject param = new JsonObject();
        param.addProperty("visit_id", me("visit"));
        param.addProperty("userId", me("id"));
        param.addProperty("title", title);
        param.addProperty("content", title + "的内容");
        param.addProperty("signature", "行政");
        // The id is spliced into JSON text, so it must contain no quote characters; ids here come
        // from dept().
        param.add("recipientDept", new Gson().fromJson("[{\"id\":\"" + deptId + "\",\"name\":\"部门\"}]", com.google.gson.JsonArray.class));
        assertEquals("0", server.call("announcement/addAnnouncement", param).get("code").getAsString());
    }

    /** A department of the signed-in user's company, as the web console adds it; returns its id. */
    private String dept(String name) {
        JsonObject dept = new JsonObject();
        dept.addProperty("visit_id", me("visit"));
        dept.addProperty("name", name);
        dept.addProperty("pid", me("visit"));
        dept.addProperty("depth", 2);
        // Returns the id the store assigned when inserting the row.
        return server.store.insert("dept", dept).get("id").getAsString();
    }

    /** The signed-in user's "id" or company ("visit"). */
    private static String me(String field) {
        com.my.baselibrary.manage.datamanage.beans.User user = DataManager.getInstance(app()).getUser();
        // Any field other than "id" returns the company's visit id.
        return field.equals("id") ? user.getUser_id() : user.getVisit_id();
    }

    @Test
    public void companyMessagesListAnnouncementsAndOpenTheirDetail() throws Exception {
        signIn("13080000002", "secret2", "林二");
        post("年会安排", dept("行政部"));
        Bundle extras = new Bundle();
        // The type and userid extras that open the company-messages session.
        extras.putInt("type", 7);
        extras.putString("userid", "-10007");
        final Activity messages = start(MessageForCompanyActivity.class, new Intent().putExtras(extras));
        final ListView rows = messages.findViewById(R.id.message_for_company_small_image_list_view);
        waitFor("the company's messages", () -> rows.getAdapter().getCount() > 2);
        rows.performItemClick(null, 0, 0);
        Activity detail = follow(messages);
        final TextView title = detail.findViewById(R.id.title);
        waitFor("the detail", () -> title.getText().length() > 0);
        assertEquals("年会安排", title.getText().toString());
    }

    @Test
    public void refreshAfterAnnouncementsWereDeletedShowsTheEmptyList() throws Exception {
        signIn("13080000009", "secret9", "林九");
        post("旧公告", dept("行政部"));
        AnnouncementActivity list = start(AnnouncementActivity.class, new Intent());
        final ListView rows = list.findViewById(R.id.lv_announcement);
        // Waits for the announcement to show before the server's table is emptied.
        waitFor("the list", () -> rows.getAdapter().getCount() > 2);
        // Deleted on the company's web console.
        server.store.table("announcement").clear();
        // Pull the list down.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 200, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 300, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        // The wrapped adapter is checked because the header and footer keep the outer adapter's
        // count above zero.
        waitFor("the empty list", () -> ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 0);
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.iv_announcement_empty).getVisibility());
    }

    /** A colleague who joined the signed-in administrator's company; returns the colleague's id. */
    private String colleague(String phone, String name) {
        // Registers a second user, applies to the signed-in user's company, and approves that
        // application by the id found under the applicant's user_id.
        String id = register(phone, "pw").getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", id);
        apply.addProperty("visit_id", me("visit"));
        apply.addProperty("userName", name);
        apply.addProperty("remark", "");
        // Uses me("visit"), so this must run while the company's administrator is signed in.
        server.call("company/createCompanyApplication", apply);
        JsonObject agree = new JsonObject();
        agree.addProperty("id", server.store.find("company_apply", "user_id", id).get("id").getAsString());
        agree.addProperty("is_Agree", "1");
        server.call("company/approveApplication", agree);
        return id;
    }

    /** A report of the signed-in user, sent to the colleague, who comments on it; returns its id. */
    private String reportAnsweredBy(String other, String summary, String text) {
        JsonObject report = new JsonObject();
        // A report of type "1" from the signed-in user, sent to one person.
        report.addProperty("user_id", me("id"));
        report.addProperty("work_log_type", "1");
        JsonObject content = new JsonObject();
        content.addProperty("sum_con", summary);
        report.add("content", content);
        JsonObject to = new JsonObject();
        to.addProperty("id", other);
        com.google.gson.JsonArray persons = new com.google.gson.JsonArray();
        persons.add(to);
        report.add("send_to_person", persons);
        // The returned result is the report's id, which the comment below points at through pid.
        String reportId = server.call("WorkLog/add", report).getAsJsonObject("data").get("result").getAsString();
        JsonObject comment = new JsonObject();
        comment.addProperty("visit_id", me("visit"));
        // Scene 1 with pid_uid set to the report's author, so the comment is a reply to that
        // author on this report.
        comment.addProperty("scene_type", 1);
        comment.addProperty("user_id", other);
        comment.addProperty("pid", reportId);
        comment.addProperty("pid_uid", me("id"));
        comment.addProperty("reply_con", text);
        server.call("Reply/add", comment);
        return reportId;
    }

    @Test
    public void receivedReplyIsListedAndAnsweredOnItsReport() throws Exception {
        signIn("13080000003", "secret3", "林三");
        String other = colleague("13080000004", "林四");
        String reportId = reportAnsweredBy(other, "今天完成了报表", "辛苦了");

        // The messages tab opens the reply centre for the reminder session this way.
        Bundle extras = new Bundle();
        // The messages tab opens the reply centre with type 0 and userid "10001", and the test
        // does the same.
        extras.putInt("type", 0);
        extras.putString("userid", "10001");
        final Activity replies = start(MessageNoticeReplyActivity.class, new Intent().putExtras(extras));
        final ListView rows = replies.findViewById(R.id.message_notice_listview);
        waitFor("the replies", () -> rows.getAdapter().getCount() > 2);
        // Position 1 is the first reply after the header; onScreen returns the laid-out row so its
        // own views can be read and tapped.
        android.view.View row = onScreen(rows, 1);
        assertEquals("林四回复林三: 辛苦了", ((TextView) row.findViewById(R.id.reply_title)).getText().toString());
        assertEquals("回复林三的汇报: 今天完成了报表", ((TextView) row.findViewById(R.id.reply_content)).getText().toString());
        tap(row.findViewById(R.id.comment));
        Activity answer = follow(replies);
        assertTrue(answer instanceof NoticeReplyActivity);
        // Only spaces: the server refuses, and the screen stays with what was typed.
        ((EditText) answer.findViewById(R.id.reply_text)).setText("  ");
        tap(answer.findViewById(R.id.right_text));
        // Waits for the refusal toast; the screen must not finish and must keep the spaces.
        waitFor("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(answer.isFinishing());
        assertEquals("  ", ((EditText) answer.findViewById(R.id.reply_text)).getText().toString());
        ((EditText) answer.findViewById(R.id.reply_text)).setText("谢谢");
        tap(answer.findViewById(R.id.right_text));
        waitFor("the answer sent", answer::isFinishing);
        // The sent answer is found by its text; it goes to the colleague who commented, on the
        // same report.
        JsonObject sent = server.store.find("reply", "reply_con", "谢谢");
        assertEquals(other, sent.get("receive_uid").getAsString());
        assertEquals(reportId, sent.get("pid").getAsString());
    }

    @Test
    public void repliesOnTaskAndApprovalAreAnsweredThroughTheirScenesActions() throws Exception {
        signIn("13800000006", "secret6", "陈六");
        String other = colleague("13800000007", "陈七");
        JsonObject task = new JsonObject();
        task.addProperty("user_id", me("id"));
        task.addProperty("title", "整理档案");
        task.addProperty("content", "本周内整理完");
        task.addProperty("send_to_person", other);
        task.addProperty("start_date", "2026-12-01");
        task.addProperty("expire_date", "2026-12-05");
        // A task from the signed-in user to the colleague, who then replies to it without
        // agreeing.
        String taskId = server.call("TaskInfo/add", task).getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject onTask = new JsonObject();
        onTask.addProperty("user_id", other);
        onTask.addProperty("pid", taskId);
        onTask.addProperty("is_agree", "0");
        onTask.addProperty("reply_con", "需要帮手");
        server.call("TaskInfo/reply", onTask);
        JsonObject flow = new JsonObject();
        flow.addProperty("user_id", other);
        flow.addProperty("visit_id", me("visit"));
        flow.addProperty("flow_type_id", "2");
        flow.addProperty("content", "出差北京");
        flow.addProperty("send_to_person", me("id"));
        flow.add("multiple", new Gson().fromJson("[{\"name\":\"天数\",\"value\":\"2\"}]", com.google.gson.JsonArray.class));
        // An approval flow from the colleague sent to the signed-in user, with one extra named
        // value.
        String flowId = server.call("FlowInfo/add", flow).getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject onFlow = new JsonObject();
        onFlow.addProperty("user_id", other);
        onFlow.addProperty("visit_id", me("visit"));
        // Scene 3 with receive_uid set marks this as a reply on the approval addressed to the
        // signed-in user.
        onFlow.addProperty("scene_type", "3");
        onFlow.addProperty("pid", flowId);
        onFlow.addProperty("is_agree", "0");
        onFlow.addProperty("reply_con", "请尽快审批");
        onFlow.addProperty("receive_uid", me("id"));
        server.call("FlowInfo/reply", onFlow);

        Bundle extras = new Bundle();
        extras.putInt("type", 0);
        extras.putString("userid", "10001");
        Activity replies = start(MessageNoticeReplyActivity.class, new Intent().putExtras(extras));
        // Both replies are listed in the same centre, and each is answered from its own row.
        answer(replies, "需要帮手", "我来帮忙");
        answer(replies, "请尽快审批", "马上处理");
        // A task answer is stored in the "reply" table, while an approval answer goes to
        // "flow_reply", each keeping the original's pid and addressed back to the colleague.
        JsonObject onTaskSent = server.store.find("reply", "reply_con", "我来帮忙");
        assertEquals(taskId, onTaskSent.get("pid").getAsString());
        assertEquals(other, onTaskSent.get("receive_uid").getAsString());
        JsonObject onFlowSent = server.store.find("flow_reply", "reply_con", "马上处理");
        assertEquals(flowId, onFlowSent.get("pid").getAsString());
        assertEquals(other, onFlowSent.get("receive_uid").getAsString());
    }

    /** Answers the listed reply that says `received` with `text` on the reply screen. */
    private static void answer(Activity replies, String received, String text) throws Exception {
        // Only rows already laid out are scanned, and when several match the last one wins; the
        // array carries the match out of the lambda.
        final ListView rows = replies.findViewById(R.id.message_notice_listview);
        final android.view.View[] row = new android.view.View[1];
        waitFor("the reply " + received, () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                android.view.View view = rows.getChildAt(i);
                if (texts(view).contains(received)) {
                    row[0] = view;
                }
            }
            return row[0] != null;
        });
        // The row's comment button opens the answer screen, which finishes once the answer has
        // been sent.
        tap(row[0].findViewById(R.id.comment));
        Activity answer = follow(replies);
        ((EditText) answer.findViewById(R.id.reply_text)).setText(text);
        tap(answer.findViewById(R.id.right_text));
        waitFor("the answer sent", answer::isFinishing);
    }

    @Test
    public void openingReplyCentreMarksReceivedRepliesRead() throws Exception {
        signIn("13800000003", "secret3", "陈三");
        String other = colleague("13800000004", "陈四");
        reportAnsweredBy(other, "周报", "收到");
        final JsonObject reply = server.store.find("reply", "reply_con", "收到");
        // Freshly stored as "0"; opening the centre alone must flip it to "1".
        assertEquals("0", reply.get("is_read").getAsString());

        Bundle extras = new Bundle();
        extras.putInt("type", 0);
        extras.putString("userid", "10001");
        start(MessageNoticeReplyActivity.class, new Intent().putExtras(extras));
        waitFor("the reply marked read", () -> "1".equals(reply.get("is_read").getAsString()));
        // Opened again, the reply shows without its unread dot.
        Activity again = start(MessageNoticeReplyActivity.class, new Intent().putExtras(extras));
        final ListView rows = again.findViewById(R.id.message_notice_listview);
        waitFor("the replies", () -> rows.getAdapter().getCount() > 2);
        // Position 1 is the reply after the header; a read reply has its unread dot gone.
        assertEquals(android.view.View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.tip_img).getVisibility());
    }

    @Test
    public void muteAndPinAreKeptWhenTheSettingsOpenAgain() throws Exception {
        signIn("13080000005", "secret5", "林五");
        Bundle extras = new Bundle();
        // Type 3 with userid and im_no both "-10003" are the extras the settings screen is opened
        // with.
        extras.putInt("type", 3);
        extras.putString("userid", "-10003");
        extras.putString("im_no", "-10003");
        Activity settings = start(MessageSettingActivity.class, new Intent().putExtras(extras));
        tap(settings.findViewById(R.id.message_setting_disturb));
        tap(settings.findViewById(R.id.message_setting_top));
        // Waits until a push_set row exists and holds ignoreScene, showing the toggles reached the
        // server.
        waitFor("the push setting stored", () -> server.store.table("push_set").size() > 0
                && server.store.table("push_set").get(0).has("ignoreScene"));
        // The screen is finished so the second one has to load its state again instead of reusing
        // this one.
        settings.finish();

        Activity again = start(MessageSettingActivity.class, new Intent().putExtras(extras));
        // Both toggles reopen in the on state, read from the drawable resource each ImageView was
        // given.
        assertEquals(R.drawable.message_on, drawn(again, R.id.message_setting_disturb));
        assertEquals(R.drawable.message_on, drawn(again, R.id.message_setting_top));
        // The screen sends "1" for a scene made quiet; the server keeps it as sent.
        assertEquals("1", server.store.table("push_set").get(0).getAsJsonObject("ignoreScene").get("2-2").getAsString());
    }

    private static int drawn(Activity activity, int id) {
        // The drawable's shadow gives the resource id it was inflated from, which is compared with
        // R.drawable values.
        return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messagesTabQuickMenuReachesEachScreen() throws Exception {
        // The camera permission is granted beforehand so the scan entry can start its screen
        // without a permission prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity main = signIn("13080000006", "secret6", "林六");
        String[] screens = {"ChatContactsActivity", "dailyManageActivity", "ApprovalHomeActivity",
                "PosttaskActivity", "CaptureActivity", "AnnouncementCreateActivity"};
        // The menu is reopened for each entry because tapping an entry closes it; entry i must
        // start screens[i].
        for (int i = 0; i < screens.length; i++) {
            tap(main.findViewById(R.id.home_new_chat_iv));
            // Runs pending main-thread work so the popup is showing before it is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.widget.PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
            android.view.ViewGroup items = menu.getContentView().findViewById(R.id.parent_id);
            assertEquals(screens.length, items.getChildCount());
            tap(items.getChildAt(i));
            Intent next = shadowOf(main).getNextStartedActivity();
            // endsWith with a leading dot matches the whole simple class name, not just a suffix
            // of it.
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    @Test
    public void appMessagesShowPendingJoinRequestAndOpenItsReview() throws Exception {
        signIn("13080000007", "secret7", "林七");
        String applicant = register("13080000008", "pw").getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", applicant);
        apply.addProperty("visit_id", me("visit"));
        apply.addProperty("userName", "林八");
        apply.addProperty("remark", "我是新同事");
        // The application is made but not approved, so it stays pending for the administrator.
        server.call("company/createCompanyApplication", apply);

        Bundle extras = new Bundle();
        extras.putInt("type", 4);
        extras.putString("userid", "-10004");
        Activity notices = start(MessageNoticeActivity.class, new Intent().putExtras(extras));
        // The pending request appears as the first child of this container; its row button starts
        // the review screen.
        final android.view.ViewGroup pending = notices.findViewById(R.id.notice_li);
        waitFor("the work to deal", () -> pending.getChildCount() > 0);
        android.view.View row = pending.getChildAt(0);
        assertEquals("林八申请加入公司", ((TextView) row.findViewById(R.id.item_message_notice_title)).getText().toString());
        tap(row.findViewById(R.id.item_re));
        assertEquals("com.qualerix.dianshangbao.ui.ApplyDealActivity",
                shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingJoinRequestIsApprovedFromWaitingWork() throws Exception {
        signIn("13080000009", "secret9", "林九");
        String applicant = register("13080000010", "pw").getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", applicant);
        apply.addProperty("visit_id", me("visit"));
        apply.addProperty("userName", "林十");
        apply.addProperty("remark", "");
        server.call("company/createCompanyApplication", apply);

        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        // Type 1 with userid "-10001" opens the waiting-work screen.
        extras.putString("userid", "-10001");
        Activity work = start(MessageForWaittingWorkActivity.class, new Intent().putExtras(extras));
        final ListView rows = work.findViewById(R.id.message_wait_work_small_image_list_view);
        waitFor("the waiting work", () -> rows.getAdapter().getCount() > 1);
        android.view.View row = onScreen(rows, 0);
        assertTrue(texts(row).contains("林十"));
        tap(row.findViewById(R.id.item_message_wait_work_agree));
        // Approval is checked in the store: the applicant's visit_id becomes the company's.
        waitFor("the request approved", () -> me("visit").equals(server.store.find("user", "id", applicant).get("visit_id").getAsString()));
        // The row is rebuilt from the adapter so its new status text is read rather than the stale
        // laid-out view.
        waitFor("the row marked", () -> texts(rows.getAdapter().getView(0, null, rows)).contains("已同意"));
    }

    @Test
    public void heartCareListsBlessingsReceived() throws Exception {
        signIn("13080000011", "secret11", "林十一");
        String other = colleague("13080000012", "林十二");
        JsonObject bless = new JsonObject();
        bless.addProperty("companyId", me("visit"));
        bless.addProperty("userId", other);
        bless.addProperty("blessUserId", me("id"));
        bless.addProperty("blessContent", "生日快乐");
        bless.addProperty("blessType", 1);
        // The greeting is sent by the colleague to the signed-in user and must be accepted with
        // code "0".
        assertEquals("0", server.call("heartCare/sendGreetings", bless).get("code").getAsString());

        // The messages tab opens it with the session's fields.
        Bundle extras = new Bundle();
        // This screen takes userId with a capital I, and im_no without the minus sign.
        extras.putString("userId", "-10002");
        extras.putString("im_no", "10002");
        Activity care = start(HeartCareActivity.class, new Intent().putExtras(extras));
        final ListView rows = care.findViewById(R.id.message_wait_work_small_image_list_view);
        waitFor("the care messages", () -> rows.getAdapter().getCount() > 1);
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("生日快乐"));
    }

    /** The row of the list at the adapter's position, as laid out on the screen. */
    private static android.view.View onScreen(ListView rows, int position) {
        // Idles the main looper for 100 ms so the list lays out its rows first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Child indexes count from the first visible row, e.g. position 3 with first visible 2 is
        // child 1; a position not laid out gives null.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** Every text shown in the view and its children. */
    private static String texts(android.view.View view) {
        // Depth-first, each TextView's text followed by a newline; EditTexts and Buttons are
        // TextViews and are included.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void longAnnouncementOpensInFullFromDetail() throws Exception {
        signIn("13080000013", "secret13", "林十三");
        StringBuilder text = new StringBuilder();
        // Thirty numbered lines, long enough that the detail shows its "more" link.
        for (int i = 1; i <= 30; i++) {
            text.append("第").append(i).append("条\n");
        }
        JsonObject param = new JsonObject();
        param.addProperty("visit_id", me("visit"));
        param.addProperty("userId", me("id"));
        param.addProperty("title", "制度");
        param.addProperty("content", text.toString());
        // An empty recipient list; this announcement is only opened through its id.
        param.add("recipientDept", new com.google.gson.JsonArray());
        server.call("announcement/addAnnouncement", param);
        Bundle extras = new Bundle();
        extras.putString("pos", "0");
        // The detail is opened by the announcement's id, taken from the only stored row.
        extras.putString("accountid", server.store.table("announcement").get(0).get("id").getAsString());
        Activity detail = start(AnnouncementDetailActivity.class, new Intent().putExtras(extras));
        final android.view.View more = detail.findViewById(R.id.tv_more);
        waitFor("the more link", () -> more.getVisibility() == android.view.View.VISIBLE);
        tap(more);
        Activity info = follow(detail);
        assertTrue(info instanceof AnnouncementInfoActivity);
        assertEquals(text.toString(), ((TextView) info.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void createRefusesMissingRecipientsOrText() throws Exception {
        signIn("13080000014", "secret14", "林十四");
        Activity create = start(AnnouncementCreateActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.annoucement_title)).setText("通知");
        tap(create.findViewById(R.id.common_toolbar_right_text));
        assertEquals("请选择添加接受部门", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // With a recipient but no content, the content check refuses next; nothing reaches the
        // store.
        pickDepartment(create, "行政部");
        tap(create.findViewById(R.id.common_toolbar_right_text));
        assertEquals("请填写相关内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("announcement").size());
    }

    @Test
    public void memberHasNoCreateButtonAndSeesOnlyTheirDepartmentsAnnouncementMarkedReadAfterOpening() throws Exception {
        signIn("13080000015", "secret15", "林十五");
        String office = dept("行政部");
        post("端午安排", office);
        post("财务结算", dept("财务部"));
        // The colleague is placed in the office department directly in the store before logging
        // in.
        server.store.find("user", "id", colleague("13080000016", "林十六")).addProperty("dept_id", office);
        // From here me() returns the colleague's ids.
        Activity main = logInAfresh("13080000016", "pw");
        // A member's quick menu on the messages tab has no "发公告" either.
        tap(main.findViewById(R.id.home_new_chat_iv));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup items = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.parent_id);
        // Five entries, one fewer than the six the administrator sees in
        // messagesTabQuickMenuReachesEachScreen.
        assertEquals(5, items.getChildCount());
        assertTrue(!texts(items).contains("发公告"));

        AnnouncementActivity list = start(AnnouncementActivity.class, new Intent());
        // No create button for a member.
        assertTrue(list.findViewById(R.id.common_toolbar_right_text).getVisibility() != android.view.View.VISIBLE);
        final ListView rows = list.findViewById(R.id.lv_announcement);
        waitFor("the list", () -> rows.getAdapter().getCount() > 2);
        final com.qualerix.dianshangbao.oawork.adapter.AnnouncementAdapter adapter =
                (com.qualerix.dianshangbao.oawork.adapter.AnnouncementAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Only the announcement sent to the member's department reaches the list, still unread.
        assertEquals(1, adapter.announcements.size());
        assertEquals("端午安排", adapter.announcements.get(0).getTitle());
        assertEquals("0", adapter.announcements.get(0).getIsRead());
        rows.performItemClick(null, 1, 0);
        Activity detail = follow(list);
        final TextView title = detail.findViewById(R.id.title);
        waitFor("the detail", () -> title.getText().length() > 0);
        // Going back from the detail marks the row read, and the server records the member among
        // the readers.
        tap(detail.findViewById(R.id.common_toolbar_left_image));
        waitFor("the row marked read", () -> "1".equals(adapter.announcements.get(0).getIsRead()));
        assertTrue(server.store.table("announcement").get(0).getAsJsonArray("readers").toString().contains(me("id")));
    }

    /** Logs in on the login screen as the given (already registered) user; returns the main screen. */
    private Activity logInAfresh(String phone, String password) throws Exception {
        // Only what the login starts counts (earlier screens' intents, e.g. the camera's, are done).
        shadowOf(app()).clearNextStartedActivities();
        return follow(logIn(phone, password));
    }

    /** Picks one department in the recipient picker, as its result comes back to the create screen. */
    private static void pickDepartment(Activity create, String name) {
        // The picker is never run: a department with id "7" is made from JSON and returned as if
        // picked.
        List<Contact> depts = new ArrayList<>();
        depts.add(new Gson().fromJson("{\"id\":\"7\",\"name\":\"" + name + "\"}", DepartMentVo.class));
        Bundle picked = new Bundle();
        picked.putSerializable("data", new ContactsActivity.SelectedContactsData(depts, false));
        tap(create.findViewById(R.id.re_add_Department));
        // The tap starts the picker, and its intent receives a result whose "result" bundle holds
        // the selection under "data".
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", picked));
    }

    @Test
    public void announcementWithPhotoShowsThePictureToRecipient() throws Exception {
        signIn("13800000001", "secret1", "陈一");
        // The colleague is made now, while the administrator is signed in, and logs in later to
        // see the picture.
        colleague("13800000002", "陈二");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity create = start(AnnouncementCreateActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.annoucement_title)).setText("团建合影");
        ((EditText) create.findViewById(R.id.announcement_content)).setText("见附图");
        pickDepartment(create, "行政部");
        // The administrator takes a photo for it (the camera writes into the target it is given).
        tap(create.findViewById(R.id.iv_announcement_add_image));
        Activity chooser = follow(create);
        tap(chooser.findViewById(R.id.takePhotoBt));
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // The camera intent names the URI it should write the photo to.
        android.net.Uri target = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
        // A 60 by 40 PNG is registered as the content at that URI, so reading the target returns a
        // real image.
        android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, photo);
        shadowOf(app().getContentResolver()).registerInputStream(target, new java.io.ByteArrayInputStream(photo.toByteArray()));
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The add-image control counts one picture, and one thumbnail is shown.
        assertEquals("1", ((TextView) create.findViewById(R.id.iv_announcement_add_image)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) create.findViewById(R.id.pic_li)).getChildCount());

        tap(create.findViewById(R.id.common_toolbar_right_text));
        waitFor("the announcement posted", create::isFinishing);
        JsonObject notice = server.store.table("announcement").get(0);
        // The announcement's imgs holds the id of the uploaded picture.
        JsonObject upload = server.store.find("upload", "id", notice.get("imgs").getAsString());
        assertNotNull("the announcement's picture was uploaded", upload);

        logInAfresh("13800000002", "pw");
        Bundle extras = new Bundle();
        extras.putString("pos", "0");
        extras.putString("accountid", notice.get("id").getAsString());
        Activity detail = start(AnnouncementDetailActivity.class, new Intent().putExtras(extras));
        final android.view.ViewGroup pictures = detail.findViewById(R.id.img_li);
        waitFor("the picture", () -> pictures.getChildCount() == 1);
        tap(pictures.getChildAt(0));
        // Tapping the picture opens the viewer with the upload's full_file in "pics".
        assertEquals(upload.get("full_file").getAsString(), shadowOf(detail).getNextStartedActivity().getStringExtra("pics"));
    }

    /**
     * A reminder push (type 4) makes the "-10004" session of the messages tab, which opens the
     * message centre (hrm MessageHomeActivity): empty at first, then the company's stored messages,
     * each opening its page in MessageWebActivity.
     */
    @Test
    public void reminderSessionOpensMessageCentreAndAMessagesPage() throws Exception {
        Activity main = signIn("13800000005", "secret5", "陈五");
        // A message-received broadcast with type 4 for the app's own package, the way a reminder
        // push arrives.
        Intent push = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.setPackage(app().getPackageName());
        push.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE,
                "{\"type\":4,\"title\":\"小宝提醒\",\"content\":\"记得打卡\",\"push_time\":1600}");
        app().sendBroadcast(push);
        final ListView sessions = main.findViewById(R.id.session_list);
        final com.qualerix.dianshangbao.chat.adapter.ChatSessionAdapter adapter =
                (com.qualerix.dianshangbao.chat.adapter.ChatSessionAdapter) ((android.widget.HeaderViewListAdapter) sessions.getAdapter()).getWrappedAdapter();
        final int[] row = {-1};
        // The session is found by its im_no; the list of sessions fills in after the broadcast.
        waitFor("the reminder session", () -> {
            for (int i = 0; i < adapter.getList().size(); i++) {
                if ("-10004".equals(adapter.getList().get(i).getIm_no())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        shadowOf(main).clearNextStartedActivities();
        // The item position is the adapter index plus 2, for the list's header views.
        sessions.performItemClick(null, row[0] + 2, 0);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(com.qualerix.hrm.ui.activity.MessageHomeActivity.class.getName(), home.getComponent().getClassName());
        // Started from the captured intent; with no stored messages the empty picture shows.
        final Activity empty = start(com.qualerix.hrm.ui.activity.MessageHomeActivity.class, home);
        waitFor("the empty picture", () -> empty.findViewById(R.id.message_home_empty).isShown());

        JsonObject message = new JsonObject();
        message.addProperty("visit_id", me("visit"));
        message.addProperty("title", "记得打卡");
        message.addProperty("content", "九点前打卡");
        message.addProperty("gmtCreate", "2026-05-04 08:30:00");
        // A message for the signed-in user's company; the centre is started again to load it.
        server.store.insert("center_message", message);
        Activity centre = start(com.qualerix.hrm.ui.activity.MessageHomeActivity.class, home);
        final ListView rows = centre.findViewById(R.id.message_home_list);
        // This list has no header, so a count of 1 is the one message.
        waitFor("the messages", () -> rows.getCount() == 1);
        android.view.View shown = onScreen(rows, 0);
        assertEquals("记得打卡", ((TextView) shown.findViewById(R.id.item_message_home_title)).getText().toString());
        // A message not yet opened shows its unread mark.
        assertTrue(shown.findViewById(R.id.item_message_home_unread).isShown());
        rows.performItemClick(shown, 0, 0);
        Activity page = follow(centre);
        assertEquals("记得打卡", ((TextView) page.findViewById(R.id.common_toolbar_title)).getText().toString());
        // The page URL the WebView was given is opened directly, and the whole response is read.
        String address = shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        try (java.util.Scanner answer = new java.util.Scanner(new java.net.URL(address).openStream(), "UTF-8")) {
            assertTrue(answer.useDelimiter("\\A").next().contains("九点前打卡"));
        }
    }

    /** Nothing in the app starts these two (the manifest does); they load nothing of their own. */
    @Test
    public void waitDealWorkAndAnnouncementSettingOpen() throws Exception {
        signIn("13080000017", "secret17", "林十七");
        Activity waiting = start(com.qualerix.dianshangbao.oawork.WaitDealWorkActivity.class, new Intent());
        // It shows no rows.
        assertEquals(0, ((ListView) waiting.findViewById(R.id.wait_deal_work_listview)).getCount());
        Activity setting = start(com.qualerix.dianshangbao.oawork.AnnouncementSettingActivity.class, new Intent());
        assertEquals("设置", ((TextView) setting.findViewById(R.id.common_toolbar_title)).getText().toString());
    }
}
