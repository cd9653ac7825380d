/*
 * Robolectric tests for the leave, expense and appeal approval screens, run against the `server`
 * object of AppTestBase, whose store tables (user, dept, flow, flow_reply, upload) the tests seed
 * and read back and whose actions (FlowInfo/add, reply, withdraw, get_list, get_detail) they call
 * directly. Each test first signs in one account and puts a second one into its company with
 * signInWithColleague, because me(), department() and the colleague record all read DataManager's
 * signed-in user. Requests are then made either through the apply screens or through apply(), and
 * screens are started with launchedBy intents and driven with tap, shownRow and decide. Each
 * asynchronous load is awaited with waitFor before both the views and the stored records are
 * checked. Picker results are handed back to the calling screen by hand with receiveResult.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.oawork.ApprovalHomeActivity;
import com.qualerix.dianshangbao.oawork.ApprovalManageActivity;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.ExpensesApplyActivity;
import com.qualerix.dianshangbao.oawork.ExpensesApprovalActivity;
import com.qualerix.dianshangbao.oawork.ReceiveApprovalListActivity;
import com.qualerix.dianshangbao.oawork.SendApprovalListActivity;
import com.qualerix.dianshangbao.oawork.WaiteMeApprovalListActivity;
import com.qualerix.dianshangbao.oawork.LeaveApplyActivity;
import com.qualerix.dianshangbao.oawork.LeaveApprovalActivity;
import com.qualerix.dianshangbao.oawork.PicBrowseActivity;
import com.qualerix.dianshangbao.oawork.approval.activity.ApprovalCommonHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area E: approvals - leave and expense requests, their lists, agree, refuse, comment, withdraw. */
public class ApprovalTest extends AppTestBase {

    /**
     * Signs in "甲" with a company and puts a second account, "乙", into the same company through the
     * server's store (a member that joined); returns 乙's record.
     */
    private JsonObject signInWithColleague(String phone, String colleaguePhone) throws Exception {
        // The name takes the phone's last four digits: for "13060000001", substring(7) is "0001",
        // so the signed-in user is named "甲0001".
        signIn(phone, "secret", "甲" + phone.substring(7));
        register(colleaguePhone, "secret");
        // Looks up the account just registered in the store's user table by phone; the properties
        // below are set on the record this lookup returns.
        JsonObject colleague = server.store.find("user", "phone", colleaguePhone);
        // Gives the colleague the signed-in user's visit_id, which ask() and apply() later send as
        // this record's company; it is read from DataManager, so signIn must already have run.
        colleague.addProperty("visit_id", DataManager.getInstance(app()).getUser().getVisit_id());
        // Same last-four rule: "13060000002" yields "乙0002", the name that pickApprover and the
        // list titles look for.
        colleague.addProperty("name", "乙" + colleaguePhone.substring(7));
        return colleague;
    }

    /**
     * Every screen gets an "id" extra holding its own class name; any extras are merged in
     * afterwards, so a bundle with its own "id" key would replace it, and null adds nothing.
     */
    private static Intent launchedBy(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(app(), screen);
        intent.putExtra("id", screen.getCanonicalName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Runs the tasks queued on the main looper, so dialogs, popups and list updates posted by the
     * last action exist before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first view under root that the text search reports for the given text, or null
     * when it finds none; it is used to find the date picker's confirm button by its label.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Confirms the date picker that the last tap opened, at the date it shows. */
    private static void confirmDatePicker() {
        // The idle before reading the popup lets the tap that opened the picker finish showing it;
        // the idle after lets the tap on the confirm button take effect before the next step.
        idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        tap(withText(popup.getContentView(), "确定"));
        idle();
    }

    /** Picks the colleague on the picker the screen opened, and hands the choice back. */
    private static void pickApprover(Activity from, AdapterView<?> grid, String name) throws Exception {
        // The last cell of the approver grid is the one that opens the contact picker, as the
        // instanceof assertion on the followed screen checks.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        final Activity picker = follow(from);
        assertTrue(picker instanceof ContactsListActivity);
        final ListView list = picker.findViewById(R.id.my_friend_list);
        // Members load after the picker starts, so the search waits until the list has at least
        // one row.
        waitFor("the company's members", () -> list.getAdapter().getCount() > 0);
        // Every row whose name matches is tapped; if none matches, nothing is selected, yet the
        // picker is still confirmed below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // shownRow scrolls the row into view first, because a row that is off screen has no
            // child view to tap.
            View row = shownRow(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                tap(row.findViewById(R.id.item_li));
            }
        }
        // right_text confirms the selection and must finish the picker, which the next assertion
        // checks.
        tap(picker.findViewById(R.id.right_text));
        assertTrue(picker.isFinishing());
        // The request intent the screen started for a result is paired with the picker's result
        // code and data and passed back by hand; the idle after lets the screen handle it.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** A department of the signed-in user's company, with the given members in it. */
    private String department(String name, JsonObject... members) {
        // visit_id and pid are both set to the company's visit_id; the store assigns the id that
        // links the members.
        JsonObject dept = new JsonObject();
        dept.addProperty("visit_id", DataManager.getInstance(app()).getUser().getVisit_id());
        dept.addProperty("name", name);
        dept.addProperty("pid", DataManager.getInstance(app()).getUser().getVisit_id());
        dept.addProperty("depth", 2);
        String id = server.store.insert("dept", dept).get("id").getAsString();
        // Each member gets the new department's id as dept_id; called without members, the
        // department stays empty, and the picker refuses to select an empty department.
        for (JsonObject member : members) {
            member.addProperty("dept_id", id);
        }
        return id;
    }

    /** The applicant's request, sent through the server's own action as the apply screens send it. */
    private String apply(JsonObject applicant, String flowType, String approvers) {
        JsonObject item = new JsonObject();
        // Flow type "2" gets one leave item with vacation_type 2 and period 2.0, which the detail
        // screen shows as "病假" and "2天"; every other type gets one fee item of "35.5" with
        // fee_type "1", shown as a "35.50" total and "交通费".
        if (flowType.equals("2")) {
            item.addProperty("vacation_type", 2);
            item.addProperty("start_time", "2026-12-21上午");
            item.addProperty("end_time", "2026-12-22下午");
            item.addProperty("period", 2.0);
        } else {
            item.addProperty("fee_type", "1");
            item.addProperty("fees", "35.5");
            item.addProperty("remark", "打车");
        }
        JsonArray multiple = new JsonArray();
        multiple.add(item);
        JsonObject p = new JsonObject();
        p.addProperty("visit_id", applicant.get("visit_id").getAsString());
        p.addProperty("user_id", applicant.get("id").getAsString());
        // content "看病" is the reason the leave detail shows; send_to_person is a comma-separated
        // list of user ids, and the approvers are asked in that order.
        p.addProperty("content", "看病");
        p.addProperty("send_to_person", approvers);
        p.addProperty("img", "");
        p.add("multiple", multiple);
        p.addProperty("flow_type_id", flowType);
        // Goes through FlowInfo/add so the request is handled by the server's own action; if code
        // is not "0", the reply's full text becomes the assertion message, and data.result.id is
        // the new flow's id.
        JsonObject reply = server.call("FlowInfo/add", p);
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        return reply.getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
    }

    /** The param that names a user of the company (and a request). */
    private static JsonObject ask(JsonObject user, String id) {
        // visit_id and user_id tell the server who is asking. id is added only when given, as for
        // get_detail and withdraw; list queries pass null, and replies add pid on top.
        JsonObject p = new JsonObject();
        p.addProperty("visit_id", user.get("visit_id").getAsString());
        p.addProperty("user_id", user.get("id").getAsString());
        if (id != null) {
            p.addProperty("id", id);
        }
        return p;
    }

    /**
     * The user id of the account signed in through signIn; where apply() is called for the
     * colleague, this user is the approver.
     */
    private String me() {
        return DataManager.getInstance(app()).getUser().getUser_id();
    }

    private JsonObject flow(String id) {
        return server.store.find("flow", "id", id);
    }

    /** The tab's list once its rows arrived. */
    private static ListView tabList(Activity home, int tab) throws Exception {
        // Switches tabs without animation, then idles so the tab's fragment has created its view
        // before the list is read.
        ViewPager pager = home.findViewById(R.id.approval_view_pager);
        pager.setCurrentItem(tab, false);
        idle();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        final ListView list = fragment.getView().findViewById(R.id.load_more_small_image_list_view);
        // Waits for at least one row, so tabList suits only tabs that will get rows; on an empty
        // tab this condition never holds.
        waitFor("the rows of tab " + tab, () -> rows(list) > 0);
        return list;
    }

    /** The list's row at the position as the list shows it, scrolled to. */
    private static View shownRow(AdapterView<?> list, int position) {
        // setSelection scrolls the position into the laid-out children, and the child index is
        // relative to the first visible position: with rows 8 onward shown, position 10 is child
        // 2.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list's own adapter, without the pull and load-more views around its rows. */
    private static ListAdapter rowsOf(ListView list) {
        // When a list has header or footer views, its adapter is a HeaderViewListAdapter whose
        // count includes them; unwrapping counts only the data rows, so one header, one footer and
        // ten rows give 10 here instead of 12.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Counts 0 while no adapter is set yet, so waitFor conditions can poll a list before its data
     * arrives.
     */
    private static int rows(ListView list) {
        return rowsOf(list) == null ? 0 : rowsOf(list).getCount();
    }

    /**
     * Builds a fresh row view from the data adapter without a recycled view, so any data position
     * can be read whether or not it is on screen, and header views are not counted.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) rowsOf(list).getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the list's row and starts the detail screen it opens. */
    private static Activity openRow(Activity from, ListView list, int position) throws Exception {
        // shownRow works on list positions, where header views come first, so the data position is
        // shifted by the header count: with one header, data row 0 is list position 1.
        tap(shownRow(list, list.getHeaderViewsCount() + position).findViewById(R.id.item_re));
        return follow(from);
    }

    /** Opens the approval dialog with the given button, writes the opinion and confirms. */
    private static void decide(Activity detail, int button, String opinion) {
        // The dialog exists only after the idle. No idle follows the confirm, so callers wait for
        // the outcome with waitFor.
        tap(detail.findViewById(button));
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.approval_dialog_input)).setText(opinion);
        tap(dialog.findViewById(R.id.approval_dialog_confirm));
    }

    /** Fills the leave form on the screen: first type, today morning to today morning, a reason. */
    private static void fillLeave(LeaveApplyActivity screen, String reason) throws Exception {
        // The types load asynchronously, so each try opens the type dialog and checks that it is
        // showing with rows. A dialog that is not ready is dismissed so the next try opens a fresh
        // one, while a ready dialog stays open for the pick below.
        waitFor("the leave types", () -> {
            tap(screen.findViewById(R.id.leave_apply_type_layout));
            idle();
            boolean loaded = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_select_listview)).getAdapter().getCount() > 0;
            if (!loaded && ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return loaded;
        });
        // Picks the first type, which the tests expect to read "事假" and to be stored as
        // vacation_type 1.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.type_select_listview);
        tap(shownRow(types, 0));
        // Both pickers are confirmed at the date they show, so start and end fall on the same half
        // day.
        tap(screen.findViewById(R.id.leave_apply_begin_time_layout));
        confirmDatePicker();
        tap(screen.findViewById(R.id.leave_apply_end_time_layout));
        confirmDatePicker();
        ((EditText) screen.findViewById(R.id.leave_apply_reason)).setText(reason);
    }

    @Test
    public void applyForLeaveSendsItToTheChosenApprover() throws Exception {
        // The colleague "13060000002" becomes "乙0002", the approver picked below; the signed-in
        // user is the applicant.
        JsonObject approver = signInWithColleague("13060000001", "13060000002");
        LeaveApplyActivity screen = start(LeaveApplyActivity.class, launchedBy(LeaveApplyActivity.class, null));
        fillLeave(screen, "家中有事");
        assertEquals("事假", ((TextView) screen.findViewById(R.id.leave_apply_type)).getText().toString());
        // Start and end on the same half day give a length of "0.5".
        assertEquals("0.5", ((EditText) screen.findViewById(R.id.leave_apply_time)).getText().toString());
        pickApprover(screen, screen.findViewById(R.id.leave_apply_gridview), "乙0002");

        tap(screen.findViewById(R.id.leave_apply_confirm_btn));
        // The screen finishing is the signal this test waits for before reading the store.
        waitFor("the request sent", screen::isFinishing);

        List<JsonObject> flows = server.store.table("flow");
        // Exactly one flow is stored: of type "2", addressed to the approver alone, with the
        // reason typed on the screen and the first type's vacation_type.
        assertEquals(1, flows.size());
        JsonObject flow = flows.get(0);
        assertEquals("2", flow.get("flow_type_id").getAsString());
        assertEquals(approver.get("id").getAsString(), flow.get("send_to_person").getAsString());
        assertEquals("家中有事", flow.get("content").getAsString());
        JsonArray multiple = flow.getAsJsonArray("multiple");
        assertEquals(1, multiple.get(0).getAsJsonObject().get("vacation_type").getAsInt());
        assertEquals("提交请假申请成功", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void leaveWithoutApproverOrReasonIsRefusedOnTheScreen() throws Exception {
        signInWithColleague("13060000011", "13060000012");
        LeaveApplyActivity screen = start(LeaveApplyActivity.class, launchedBy(LeaveApplyActivity.class, null));
        // The reason is left empty so that the first send is refused for it.
        fillLeave(screen, "");
        tap(screen.findViewById(R.id.leave_apply_confirm_btn));
        assertEquals("请假原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.leave_apply_reason)).setText("回老家");
        // With a reason but no approver, the refusal now names the approver, which shows the
        // reason is checked first.
        tap(screen.findViewById(R.id.leave_apply_confirm_btn));
        assertEquals("审批人未选择", ShadowToast.getTextOfLatestToast());
        // The idle lets anything posted by the taps run before the test checks that no flow was
        // stored and the screen stays open.
        idle();
        assertTrue(server.store.table("flow").isEmpty());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void approverPickedThroughADepartmentGetsTheLeaveInTurn() throws Exception {
        JsonObject first = signInWithColleague("13600000001", "13600000002");
        // A third account is registered and moved into the same company by setting its visit_id.
        register("13600000003", "secret");
        JsonObject second = server.store.find("user", "phone", "13600000003");
        second.addProperty("visit_id", first.get("visit_id").getAsString());
        // first and second go into "财务部", while "行政部" and the unnamed department stay empty.
        department("财务部", first, second);
        department("行政部");
        department(""); // listed under the placeholder name's letter
        LeaveApplyActivity screen = start(LeaveApplyActivity.class, launchedBy(LeaveApplyActivity.class, null));
        fillLeave(screen, "家中有事");
        AdapterView<?> grid = screen.findViewById(R.id.leave_apply_gridview);
        // The picker is opened by hand instead of through pickApprover, because this test picks a
        // department rather than a person.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        final Activity picker = follow(screen);
        // The department control switches the picker's pager to page 1, the department list, which
        // must show all three departments.
        tap(picker.findViewById(R.id.contacts_list_depart));
        idle();
        ViewPager pager = picker.findViewById(R.id.contacts_list_pager);
        assertEquals(1, pager.getCurrentItem());
        final ListView departs = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.my_friend_list);
        waitFor("the departments", () -> departs.getAdapter().getCount() == 3);
        View finance = shownRow(departs, 0);
        assertEquals("财务部", ((TextView) finance.findViewById(R.id.name)).getText().toString());
        // The count "2人" comes from the two records whose dept_id department() set.
        assertEquals("2人", ((TextView) finance.findViewById(R.id.position)).getText().toString());
        // A department without members can't be picked.
        tap(shownRow(departs, 1).findViewById(R.id.item_li));
        // Both departments other than "财务部" are empty, so row 1 is an empty department whichever
        // order those two are listed in, and the refusal toast follows.
        assertEquals("该部门人数为空,不能选择", ShadowToast.getTextOfLatestToast());
        // Picking "财务部" selects both of its members at once.
        tap(shownRow(departs, 0).findViewById(R.id.item_li));
        tap(picker.findViewById(R.id.right_text));
        // The result is handed back by hand, as in pickApprover.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        tap(screen.findViewById(R.id.leave_apply_confirm_btn));
        waitFor("the request sent", screen::isFinishing);
        JsonObject flow = server.store.table("flow").get(0);
        // The department's members go into send_to_person comma-joined, first before second.
        assertEquals(first.get("id").getAsString() + "," + second.get("id").getAsString(), flow.get("send_to_person").getAsString());
        // first, the first approver in the list, now finds the leave in the list queried with
        // flow_type_id "2" and type "3".
        JsonObject waiting = ask(first, null);
        waiting.addProperty("flow_type_id", "2");
        waiting.addProperty("type", "3");
        assertEquals(1, server.call("FlowInfo/get_list", waiting).getAsJsonObject("data").getAsJsonArray("result").size());
    }

    @Test
    public void expensesWithoutApproverOrFeeItemAreRefusedOnTheScreen() throws Exception {
        signInWithColleague("13600000011", "13600000012");
        Activity screen = start(ExpensesApplyActivity.class, launchedBy(ExpensesApplyActivity.class, null));
        AdapterView<?> approvers = screen.findViewById(R.id.expenses_apply_picture_gridview);
        // An approver is chosen but no fee item is filled, so the first send is refused for the
        // missing item.
        pickApprover(screen, approvers, "乙0012");
        tap(screen.findViewById(R.id.expenses_apply_send_msg));
        assertEquals("请至少填写一个报销明细", ShadowToast.getTextOfLatestToast());

        // Tapping the chosen approver takes him off again.
        approvers.performItemClick(null, 0, 0);
        // With the only approver removed, a filled item is not enough, and the send is refused for
        // the missing approver.
        fillExpense(screen.findViewById(R.id.expenses_apply_list_view), 0, 0, "35.5", "打车");
        tap(screen.findViewById(R.id.expenses_apply_send_msg));
        assertEquals("请选择添加联系人", ShadowToast.getTextOfLatestToast());
        // After both refusals nothing has reached the store and the screen stays open.
        idle();
        assertTrue(server.store.table("flow").isEmpty());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void approverFindsTheLeaveInTheListsAndAgrees() throws Exception {
        JsonObject applicant = signInWithColleague("13060000021", "13060000022");
        // The colleague applies and the signed-in user is the approver, so the request should
        // reach this user's lists.
        String id = apply(applicant, "2", me());
        Bundle extras = new Bundle();
        extras.putString("approval_type", "2");
        Activity home = start(ApprovalCommonHomeActivity.class, launchedBy(ApprovalCommonHomeActivity.class, extras));

        // Tab 0 lists the one request; tab 2 shows it as still under approval, titled with the
        // applicant's name "乙0022".
        assertEquals(1, rows(tabList(home, 0)));
        ListView waiting = tabList(home, 2);
        assertEquals("乙0022的请假申请", rowText(waiting, 0, R.id.item_approval_title));
        assertEquals("审批中", rowText(waiting, 0, R.id.item_approval_state));

        final Activity detail = openRow(home, waiting, 0);
        assertTrue(detail instanceof LeaveApprovalActivity);
        // The detail is ready once its leave section is visible and shows the type "病假" from
        // vacation_type 2; period 2.0 appears as "2天".
        waitFor("the detail", () -> detail.findViewById(R.id.leave_re).getVisibility() == View.VISIBLE
                && "病假".contentEquals(((TextView) detail.findViewById(R.id.approval_leave_type)).getText()));
        assertEquals("2天", ((TextView) detail.findViewById(R.id.approval_leave_days)).getText().toString());
        assertEquals("看病", ((TextView) detail.findViewById(R.id.approval_leave_reason)).getText().toString());
        // The decision controls show because the signed-in user is the approver who has yet to
        // decide.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.approval_leave_operate_layout).getVisibility());

        // Agreeing hides the controls and shows the state stamp. The stored flow keeps each
        // decision under the approver's user id in decisions, here with is_agree 1 and the opinion
        // text.
        decide(detail, R.id.approval_leave_agree, "同意，注意休息");
        waitFor("the agreed state", () -> detail.findViewById(R.id.approval_leave_state_tag).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.approval_leave_operate_layout).getVisibility());
        JsonObject decision = flow(id).getAsJsonObject("decisions").getAsJsonObject(me());
        assertEquals(1, decision.get("is_agree").getAsInt());
        assertEquals("同意，注意休息", decision.get("content").getAsString());
    }
    @Test
    public void approverRefusesAndComments() throws Exception {
        JsonObject applicant = signInWithColleague("13060000031", "13060000032");
        String id = apply(applicant, "2", me());
        Bundle extras = new Bundle();
        extras.putString("leave_apply_id", id);
        // The detail is opened directly with the flow id under leave_apply_id, without going
        // through the lists.
        final Activity detail = start(LeaveApprovalActivity.class, launchedBy(LeaveApprovalActivity.class, extras));
        waitFor("the detail", () -> detail.findViewById(R.id.approval_leave_operate_layout).getVisibility() == View.VISIBLE);

        // Refusing also hides the controls, and the applicant's get_detail then reads step_text
        // "未通过".
        decide(detail, R.id.approval_leave_not_agree, "时间冲突");
        waitFor("the refused state", () -> detail.findViewById(R.id.approval_leave_operate_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.approval_leave_state_tag).getVisibility());
        assertEquals("未通过", server.call("FlowInfo/get_detail", ask(applicant, id)).getAsJsonObject("data")
                .getAsJsonObject("result").get("step_text").getAsString());

        // The reply control opens a comment popup. Sending it stores a flow_reply row by the
        // signed-in user and raises the counter to "回复(1)".
        tap(detail.findViewById(R.id.approval_leave_reply));
        idle();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.comment_edit)).setText("下周再请吧");
        tap(popup.findViewById(R.id.send));
        waitFor("the comment", () -> "回复(1)".contentEquals(((TextView) detail.findViewById(R.id.approval_leave_commit_numbers)).getText()));
        JsonObject reply = server.store.table("flow_reply").get(0);
        assertEquals("下周再请吧", reply.get("reply_con").getAsString());
        assertEquals(me(), reply.get("user_id").getAsString());
    }

    @Test
    public void applicantSeesTheOutcomeAndWithdrawsAPendingRequest() throws Exception {
        // Here the signed-in user applies and the colleague approves.
        JsonObject approver = signInWithColleague("13060000041", "13060000042");
        JsonObject applicant = server.store.find("user", "id", me());
        String refused = apply(applicant, "2", approver.get("id").getAsString());
        // The first request is refused through FlowInfo/reply with pid naming the flow and
        // is_agree "2"; the second request stays pending.
        JsonObject no = ask(approver, refused);
        no.addProperty("pid", refused);
        no.addProperty("is_agree", "2");
        no.addProperty("reply_con", "不批");
        assertEquals("0", server.call("FlowInfo/reply", no).get("code").getAsString());
        String pending = apply(applicant, "2", approver.get("id").getAsString());

        Activity home = start(ApprovalHomeActivity.class, launchedBy(ApprovalHomeActivity.class, null));
        tap(home.findViewById(R.id.approval_send_approval));
        Activity sent = follow(home);
        assertTrue(sent instanceof SendApprovalListActivity);
        final ListView list = sent.findViewById(R.id.send_approval_listview);
        // Both requests are listed: the later, pending one first and the refused one second.
        waitFor("the sent requests", () -> rows(list) == 2);
        assertEquals("审批中", rowText(list, 0, R.id.item_approval_state));
        assertEquals("未通过", rowText(list, 1, R.id.item_approval_state));

        // Row 0 is the pending request; its detail offers the withdraw control, which is confirmed
        // through a dialog.
        final Activity detail = openRow(sent, list, 0);
        waitFor("the withdraw control", () -> detail.findViewById(R.id.approval_del).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.approval_del));
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor("the withdrawn state", () -> "已撤回".contentEquals(((TextView) detail.findViewById(R.id.approval_leave_state)).getText()));
        // Withdrawing sets is_withdraw to 1 and takes the request out of the approver's list,
        // which is now empty.
        assertEquals(1, flow(pending).get("is_withdraw").getAsInt());
        JsonObject waiting = ask(approver, null);
        waiting.addProperty("flow_type_id", "2");
        waiting.addProperty("type", "3");
        assertEquals(0, server.call("FlowInfo/get_list", waiting).getAsJsonObject("data").getAsJsonArray("result").size());
    }
    /** Types the amount and remark into the item row and picks its fee type from the dialog. */
    private static void fillExpense(ListView items, int position, int type, String fees, String remark) throws Exception {
        // The row is looked up once and reused, so the amount and remark go into the same item row
        // the type was picked for.
        final View row = shownRow(items, position);
        // Retries until the fee type dialog lists more than type rows, so the wanted index exists;
        // a dialog without enough rows is dismissed before the next try.
        waitFor("the fee types", () -> {
            tap(row.findViewById(R.id.item_expenses_type_layout));
            idle();
            ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.type_select_listview);
            boolean loaded = types.getAdapter() != null && types.getAdapter().getCount() > type;
            if (!loaded) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return loaded;
        });
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.type_select_listview);
        tap(shownRow(types, type));
        ((EditText) row.findViewById(R.id.item_expenses_amount_value)).setText(fees);
        ((EditText) row.findViewById(R.id.item_expenses_description)).setText(remark);
        // The idle lets later checks see the screen's updates, such as the total.
        idle();
    }

    @Test
    public void applyForExpensesWithTwoItemsAndTheirTotal() throws Exception {
        JsonObject approver = signInWithColleague("13060000051", "13060000052");
        Activity screen = start(ExpensesApplyActivity.class, launchedBy(ExpensesApplyActivity.class, null));
        ListView items = screen.findViewById(R.id.expenses_apply_list_view);
        // Item 0 gets fee row 0 and 35.5. The add control then adds item 1, which gets fee row 2
        // and 120.
        fillExpense(items, 0, 0, "35.5", "打车");
        tap(screen.findViewById(R.id.expenses_apply_add_item));
        idle();
        fillExpense(items, 1, 2, "120", "酒店");
        // The total is the sum shown with two decimals: 35.5 + 120 = 155.50.
        assertEquals("155.50", ((TextView) screen.findViewById(R.id.expenses_apply_total)).getText().toString());
        pickApprover(screen, screen.findViewById(R.id.expenses_apply_picture_gridview), "乙0052");

        tap(screen.findViewById(R.id.expenses_apply_send_msg));
        waitFor("the request sent", screen::isFinishing);
        // The flow is of type "3" and holds both items; fee row 2 was stored as fee_type "3".
        JsonObject flow = server.store.table("flow").get(0);
        assertEquals("3", flow.get("flow_type_id").getAsString());
        assertEquals(approver.get("id").getAsString(), flow.get("send_to_person").getAsString());
        JsonArray multiple = flow.getAsJsonArray("multiple");
        assertEquals(2, multiple.size());
        assertEquals("3", multiple.get(1).getAsJsonObject().get("fee_type").getAsString());
        assertEquals("120", multiple.get(1).getAsJsonObject().get("fees").getAsString());
        assertEquals("报销申请成功，等待审批！", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void pictureOfALeaveIsUploadedAndOpensInTheViewer() throws Exception {
        signInWithColleague("13060000061", "13060000062");
        // Storage and camera permissions are granted before the picture chooser is used.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LeaveApplyActivity screen = start(LeaveApplyActivity.class, launchedBy(LeaveApplyActivity.class, null));
        fillLeave(screen, "住院");
        pickApprover(screen, screen.findViewById(R.id.leave_apply_gridview), "乙0062");

        // add_img opens a chooser screen whose local button starts an ACTION_PICK for a result.
        tap(screen.findViewById(R.id.add_img));
        final Activity chooser = follow(screen);
        tap(chooser.findViewById(R.id.localBt));
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 30 JPEG is written into the cache directory and returned as the picked picture's
        // file uri.
        File picture = new File(app().getCacheDir(), "sick_note.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The test waits for the chooser to finish; the upload table then holds one row, and its
        // id is what the request must carry.
        waitFor("the upload", chooser::isFinishing);
        assertEquals(1, server.store.table("upload").size());
        String picId = server.store.table("upload").get(0).get("id").getAsString();

        tap(screen.findViewById(R.id.leave_apply_confirm_btn));
        waitFor("the request sent", screen::isFinishing);
        JsonObject flow = server.store.table("flow").get(0);
        // The flow's img holds that upload id.
        assertEquals(picId, flow.get("img").getAsString());

        Bundle extras = new Bundle();
        extras.putString("leave_apply_id", flow.get("id").getAsString());
        // The detail lists the picture. Clicking it opens the viewer with one page, and the pics
        // extra contains the upload's path segment.
        final Activity detail = start(LeaveApprovalActivity.class, launchedBy(LeaveApprovalActivity.class, extras));
        final ListView pictures = detail.findViewById(R.id.expenses_approval_pictures_list);
        waitFor("the picture list", () -> rows(pictures) == 1);
        pictures.performItemClick(null, 0, 0);
        Activity viewer = follow(detail);
        assertTrue(viewer instanceof PicBrowseActivity);
        assertTrue(!viewer.isFinishing());
        ViewPager pages = viewer.findViewById(R.id.pic_browse_pager);
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(viewer.getIntent().getStringExtra("pics").contains("/upload/" + picId + "/"));
    }
    @Test
    public void expensesGoToTheApproversInTurn() throws Exception {
        JsonObject applicant = signInWithColleague("13060000071", "13060000072");
        register("13060000073", "secret");
        JsonObject second = server.store.find("user", "phone", "13060000073");
        second.addProperty("visit_id", applicant.get("visit_id").getAsString());
        // Approvers in order: the signed-in user first, then the second account that was just
        // registered.
        String id = apply(applicant, "3", me() + "," + second.get("id").getAsString());
        JsonObject secondWaits = ask(second, null);
        secondWaits.addProperty("flow_type_id", "3");
        secondWaits.addProperty("type", "3");
        // Before the first decision, the second approver's list is empty, so the request reaches
        // the approvers one at a time.
        assertEquals(0, server.call("FlowInfo/get_list", secondWaits).getAsJsonObject("data").getAsJsonArray("result").size());

        Bundle extras = new Bundle();
        extras.putString("approval_type", "3");
        Activity home = start(ApprovalCommonHomeActivity.class, launchedBy(ApprovalCommonHomeActivity.class, extras));
        // Tab 2 of the expense home lists the request titled "乙0072的报销申请".
        ListView waiting = tabList(home, 2);
        assertEquals("乙0072的报销申请", rowText(waiting, 0, R.id.item_approval_title));
        final Activity detail = openRow(home, waiting, 0);
        assertTrue(detail instanceof ExpensesApprovalActivity);
        // The detail is ready once the total shows "35.50" from fees "35.5"; fee_type "1" shows as
        // "交通费".
        waitFor("the detail", () -> "35.50".contentEquals(((TextView) detail.findViewById(R.id.expenses_apply_total)).getText()));
        ListView items = detail.findViewById(R.id.expenses_approval_item_list);
        assertEquals("交通费", rowText(items, 0, R.id.item_expenses_apply_type));

        // After the first approver agrees, the state stays "审批中" while the second approver has yet
        // to decide, and the flow now appears in the second approver's list.
        decide(detail, R.id.expenses_approval_agree, "同意");
        waitFor("the decision", () -> detail.findViewById(R.id.expenses_approval_operate_layout).getVisibility() == View.GONE);
        assertEquals("审批中", ((TextView) detail.findViewById(R.id.expenses_approval_leave_state)).getText().toString());
        JsonArray nowWaiting = server.call("FlowInfo/get_list", secondWaits).getAsJsonObject("data").getAsJsonArray("result");
        assertEquals(id, nowWaiting.get(0).getAsJsonObject().get("id").getAsString());
    }
    @Test
    public void approvalHomeListsWhatWasSentToMeAndWhatWaitsForMe() throws Exception {
        JsonObject applicant = signInWithColleague("13060000081", "13060000082");
        // apply() runs inside the pid argument, so the first request exists before the signed-in
        // user agrees to it through FlowInfo/reply.
        JsonObject yes = ask(server.store.find("user", "id", me()), null);
        yes.addProperty("pid", apply(applicant, "2", me()));
        yes.addProperty("is_agree", "1");
        yes.addProperty("reply_con", "好");
        assertEquals("0", server.call("FlowInfo/reply", yes).get("code").getAsString());
        // A second request to this user stays pending, and a third is addressed to the applicant
        // instead of this user.
        apply(applicant, "2", me());
        apply(applicant, "2", applicant.get("id").getAsString());

        Activity home = start(ApprovalHomeActivity.class, launchedBy(ApprovalHomeActivity.class, null));
        tap(home.findViewById(R.id.approval_receive_approval));
        Activity received = follow(home);
        assertTrue(received instanceof ReceiveApprovalListActivity);
        final ListView receivedList = received.findViewById(R.id.send_approval_listview);
        // Received shows the two requests sent to this user, the pending one first and the agreed
        // one second; the third does not appear.
        waitFor("the received requests", () -> rows(receivedList) == 2);
        assertEquals("审批中", rowText(receivedList, 0, R.id.item_approval_state));
        assertEquals("已通过", rowText(receivedList, 1, R.id.item_approval_state));

        tap(home.findViewById(R.id.approval_waite_approval));
        Activity waiting = follow(home);
        assertTrue(waiting instanceof WaiteMeApprovalListActivity);
        final ListView waitingList = waiting.findViewById(R.id.waite_me_approval_listview);
        // Only the pending request waits for this user, and the no-data view stays hidden.
        waitFor("the requests waiting for me", () -> rows(waitingList) == 1);
        assertEquals(View.GONE, waiting.findViewById(R.id.waite_me_approval_no_data).getVisibility());
    }

    @Test
    public void aDecidedRequestCanNeitherBeWithdrawnNorDecidedAgain() throws Exception {
        JsonObject approver = signInWithColleague("13060000091", "13060000092");
        JsonObject applicant = server.store.find("user", "id", me());
        // The signed-in user applies, and replying to their own request is refused with "当前无需您审批".
        String id = apply(applicant, "2", approver.get("id").getAsString());
        JsonObject byApplicant = ask(applicant, null);
        byApplicant.addProperty("pid", id);
        byApplicant.addProperty("is_agree", "1");
        assertEquals("当前无需您审批", server.call("FlowInfo/reply", byApplicant).get("message").getAsString());
        JsonObject no = ask(approver, null);
        no.addProperty("pid", id);
        no.addProperty("is_agree", "2");
        // The approver's refusal succeeds once; a second reply on the same flow gets the same
        // refusal message.
        assertEquals("0", server.call("FlowInfo/reply", no).get("code").getAsString());
        assertEquals("当前无需您审批", server.call("FlowInfo/reply", no).get("message").getAsString());

        Bundle extras = new Bundle();
        extras.putString("leave_apply_id", id);
        final Activity detail = start(LeaveApprovalActivity.class, launchedBy(LeaveApprovalActivity.class, extras));
        // The detail shows the refused stamp and neither the decision nor the withdraw controls.
        waitFor("the refused stamp", () -> detail.findViewById(R.id.approval_leave_state_tag).getVisibility() == View.VISIBLE);
        waitFor("no decision or withdraw controls", () -> detail.findViewById(R.id.approval_leave_operate_layout).getVisibility() == View.GONE
                && detail.findViewById(R.id.approval_del).getVisibility() == View.GONE);
        // Withdrawing through the server also fails, with code "1", and is_withdraw stays 0.
        assertEquals("1", server.call("FlowInfo/withdraw", ask(applicant, id)).get("code").getAsString());
        assertEquals(0, flow(id).get("is_withdraw").getAsInt());
    }
    @Test
    public void appealManagementListsTheAppealsSentToMe() throws Exception {
        JsonObject applicant = signInWithColleague("13600000021", "13600000022");
        // A leave request to this user is made as well, so the appeal list's single row shows that
        // the lists keep leave requests and appeals apart.
        apply(applicant, "2", me());
        JsonObject item = new JsonObject();
        item.addProperty("signAppealType", "4");
        item.addProperty("subType", "0");
        item.addProperty("startTime", "2026-12-15 09:00");
        item.addProperty("endTime", "2026-12-15 18:00");
        JsonArray custom = new JsonArray();
        custom.add(item);
        // The appeal action takes camelCase fields: companyId, userId, sendToPerson, and a custom
        // item list with flowType "4".
        JsonObject appeal = new JsonObject();
        appeal.addProperty("companyId", applicant.get("visit_id").getAsString());
        appeal.addProperty("userId", applicant.get("id").getAsString());
        appeal.addProperty("content", "忘记打卡了");
        appeal.addProperty("file", "1");
        appeal.addProperty("flowType", "4");
        appeal.addProperty("sendToPerson", me());
        appeal.add("custom", custom);
        assertEquals("0", server.call("flowInfo/addFlowInfo", appeal).get("code").getAsString());

        // The work tab's appeal entry opens the screen with approval_type 4.
        Bundle extras = new Bundle();
        extras.putString("approval_type", ApprovalManageActivity.applyTypes[2]);
        Activity manage = start(ApprovalManageActivity.class, launchedBy(ApprovalManageActivity.class, extras));
        // The toolbar title reads "申诉" for this type.
        assertEquals("申诉", ((TextView) manage.findViewById(R.id.ec_common_toolbar).findViewById(R.id.common_toolbar_title)).getText().toString());
        // Tab 0 has only the appeal, titled with the applicant's name, and tab 2 shows it as still
        // under approval.
        ListView received = tabList(manage, 0);
        assertEquals(1, rows(received));
        assertEquals("乙0022的申诉", rowText(received, 0, R.id.item_approval_title));
        assertEquals("审批中", rowText(tabList(manage, 2), 0, R.id.item_approval_state));
        // Tab 1 is read without tabList because it has no rows and tabList waits for rows; the
        // condition here is that its no-data tip becomes visible.
        ViewPager pager = manage.findViewById(R.id.approval_view_pager);
        pager.setCurrentItem(1, false);
        idle();
        final View mine = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("the empty tab of my own appeals", () -> mine.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void expensesFromAChatWithTheFirstItemLeftEmptyAreSent() throws Exception {
        JsonObject colleague = signInWithColleague("13060000111", "13060000112");
        // Started from a chat, the screen receives the chat partner through from_chat, user_id,
        // pic and username and sends the request to that user without a picker.
        Bundle chat = new Bundle();
        chat.putInt("from_chat", 1);
        chat.putString("user_id", colleague.get("id").getAsString());
        chat.putString("pic", "");
        chat.putString("username", "乙0112");
        Activity screen = start(ExpensesApplyActivity.class, launchedBy(ExpensesApplyActivity.class, chat));
        ListView items = screen.findViewById(R.id.expenses_apply_list_view);
        // A second item is added and only that one is filled, leaving item 0 empty.
        tap(screen.findViewById(R.id.expenses_apply_add_item));
        idle();
        fillExpense(items, 1, 2, "120", "酒店");

        tap(screen.findViewById(R.id.expenses_apply_send_msg));
        waitFor("the request sent", screen::isFinishing);
        JsonObject flow = server.store.table("flow").get(0);
        assertEquals(colleague.get("id").getAsString(), flow.get("send_to_person").getAsString());
        // The empty item is left out of the stored request, which holds one item.
        assertEquals(1, flow.getAsJsonArray("multiple").size());
        // The screen returns a card as JSON in the result's "data" extra, carrying the filled
        // item's fees and remark.
        JsonObject card = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("data"), JsonObject.class);
        assertEquals("120", card.get("fees").getAsString());
        assertEquals("酒店", card.get("remark").getAsString());
    }

    @Test
    public void aCommentAfterAReplyIsAddressedToNoOne() throws Exception {
        JsonObject approver = signInWithColleague("13060000121", "13060000122");
        // The signed-in user applies for expenses. The approver then posts a comment through
        // FlowInfo/reply with is_agree "0" and text, and it becomes the first flow_reply row.
        String id = apply(server.store.find("user", "id", me()), "3", approver.get("id").getAsString());
        JsonObject question = ask(approver, null);
        question.addProperty("pid", id);
        question.addProperty("is_agree", "0");
        question.addProperty("reply_con", "发票呢？");
        assertEquals("0", server.call("FlowInfo/reply", question).get("code").getAsString());

        Bundle extras = new Bundle();
        extras.putString("expenses_apply_id", id);
        final Activity detail = start(ExpensesApprovalActivity.class, launchedBy(ExpensesApprovalActivity.class, extras));
        final ListView comments = detail.findViewById(R.id.expenses_approval_commit_list_view);
        // Clicking the approver's comment opens the popup that answers it, and the answer becomes
        // the second row.
        waitFor("the approver's comment", () -> rows(comments) == 1);
        comments.performItemClick(shownRow(comments, 0), 0, 0);
        idle();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.comment_edit)).setText("明天补上");
        tap(popup.findViewById(R.id.send));
        waitFor("the reply", () -> rows(comments) == 2);

        // The general reply control opens the same popup, and its comment becomes the third row.
        tap(detail.findViewById(R.id.expenses_approval_reply));
        idle();
        popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.comment_edit)).setText("发票已上传");
        tap(popup.findViewById(R.id.send));
        waitFor("the comment", () -> rows(comments) == 3);
        // The answer to a comment stores the comment's author in receive_uid, while the general
        // comment stores receive_uid "0".
        List<JsonObject> replies = server.store.table("flow_reply");
        assertEquals(approver.get("id").getAsString(), replies.get(1).get("receive_uid").getAsString());
        assertEquals("0", replies.get(2).get("receive_uid").getAsString());
    }

    /** Drags the list up by a finger, as a user scrolls to its end. */
    private static void swipeUp(ListView list) {
        // Starts at the middle, 10 pixels above the bottom, then makes 20 moves of 40 pixels, 10
        // ms apart, and lifts after 800 pixels: on a list 1000 pixels high the finger goes from
        // 990 to 190.
        int x = list.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, list.getHeight() - 810, 0));
        // The idle lets the list handle the finished drag.
        idle();
    }

    @Test
    public void scrollingToTheEndOfALeaveTabShowsTheSecondPage() throws Exception {
        JsonObject applicant = signInWithColleague("13060000131", "13060000132");
        // Twelve leave requests are sent to this user, more than the first page holds.
        for (int i = 0; i < 12; i++) {
            apply(applicant, "2", me());
        }
        Bundle extras = new Bundle();
        extras.putString("approval_type", "2");
        Activity home = start(ApprovalCommonHomeActivity.class, launchedBy(ApprovalCommonHomeActivity.class, extras));
        final ListView received = tabList(home, 0);
        // The first page shows 10 rows.
        assertEquals(10, rows(received));
        // Scrolling to the last row puts the list at its end before the drag.
        shownRow(received, received.getCount() - 1);
        swipeUp(received);
        // Loading the next page adds the remaining 2 rows.
        waitFor("the second page", () -> rows(received) == 12);
    }
}
