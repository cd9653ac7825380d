/*
 * Robolectric tests that drive the app's company screens against the in-process server the base
 * class exposes as server, checking both what the screens show and what the server's store
 * records. Each test first prepares accounts: registered stores a company-less account in shared
 * preferences, signIn or member give an owner whose company is named after them plus a fixed
 * suffix, and apply and decide post join requests and answers straight to the server. Screens are
 * started with start, pressed with tap, the next one taken with follow, and asynchronous replies
 * awaited by waitFor polling a condition.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.AppConfig;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.oawork.EmployeeApplyActivity;
import com.qualerix.dianshangbao.oawork.MessageForWaittingWorkActivity;
import com.qualerix.dianshangbao.ui.AppJoinCompanyTwoActivity;
import com.qualerix.dianshangbao.ui.ApplyCompanyActivity;
import com.qualerix.dianshangbao.ui.ApplyDealActivity;
import com.qualerix.dianshangbao.ui.LoginActivity;
import com.qualerix.dianshangbao.ui.WriteNickNameActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.ApplyStatuActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.CreateCompanyActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.FIndCompanyActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.JoinCompanyActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.WriteMessageActivity;
import com.qualerix.hrm.ui.activity.joincompany.bean.ApplyCompany;
import com.qualerix.hrm.ui.activity.joincompany.bean.CompanyInfo;
import com.qualerix.hrm.ui.activity.user.CompanyManagerActivity;
import com.qualerix.hrm.ui.activity.vip.MyVipServicesActivity;
import com.qualerix.hrm.ui.activity.vip.VipPurchaseWebActivity;
import com.qualerix.hrm.ui.widget.dialog.CraeteCompanyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SharedPrefUtils;

/** Area C: create a company, join one, review join requests, company management, VIP. */
public class CompanyTest extends AppTestBase {

    /** Registers an account without a company and keeps it as the registration screen does. */
    private String registered(String phone) {
        // register's reply nests the new account's id under data.result; the three preference keys
        // below then name this account as the current user for any screen that reads them.
        String id = register(phone, "pw").getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        SharedPrefUtils.putString(app(), "user_id", id);
        SharedPrefUtils.putString(app(), "user_phone", phone);
        SharedPrefUtils.putString(app(), "user_password", "pw");
        return id;
    }

    /**
     * Logs in on the older stack's login screen, which keeps the user in UserCenter; returns the
     * screen it opens (not started yet).
     */
    private Intent oldLogIn(String phone) throws Exception {
        // Started with an empty intent; the phone and the fixed password pw are typed before the
        // login button is tapped.
        final Activity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("pw");
        tap(login.findViewById(R.id.login_deal));
        // A one-element array lets the lambda hand the intent out, since a lambda may only capture
        // effectively final locals; getNextStartedActivity consumes the intent, so it is kept on
        // the poll that first finds it instead of being fetched again.
        final Intent[] next = new Intent[1];
        waitFor("the older login", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest tip dialog, or null while none shows. */
    private static String tip() {
        // ShadowDialog returns the most recent dialog even after it has been dismissed, so this
        // can return an old tip's text; the null checks cover no dialog yet and a dialog without a
        // view of that id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.text);
        return text == null ? null : text.getText().toString();
    }

    private JsonObject user(String id) {
        // Reads the server's user record by id; tests compare its name, visit_id and company_name
        // as strings.
        return server.store.find("user", "id", id);
    }

    private String companyId(String name) {
        // The id is returned as a string so it can be compared with visit_id values and
        // concatenated into JSON.
        return server.store.find("company", "company_name", name).get("id").getAsString();
    }

    private static String text(Activity activity, int id) {
        // The cast to TextView also covers EditText and Button, both of which extend it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, without the header and footer views a pull-to-refresh list adds. */
    private static int rows(ListView list) {
        // A wrapped adapter counts header and footer views as items, so they are subtracted: a
        // count of 3 with one header and one footer gives 1 real row. No adapter means the data
        // has not arrived and counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A view of the latest dialog, once the dialog is laid out. */
    private static View dialogView(int id) {
        // Running the main looper's pending tasks first lets the dialog finish showing and laying
        // out, so its child views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The list's row at the position as the list shows it, once laid out. */
    private static View row(final ListView list, final int position) throws Exception {
        // getChildAt indexes laid-out children, so the wait until the child count exceeds position
        // avoids a null row; callers pass getHeaderViewsCount() to skip header rows, which are
        // children too.
        waitFor("the row shown", () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The company's answer to the applicant's request: is_Agree "1" approves, "0" refuses. */
    private void decide(String applicant, String isAgree) {
        // The request is found by the applicant's user_id, so this expects one company_apply
        // record per applicant; its id and the decision go straight to approveApplication without
        // any admin screen.
        JsonObject decision = new JsonObject();
        decision.addProperty("id", server.store.find("company_apply", "user_id", applicant).get("id").getAsString());
        decision.addProperty("is_Agree", isAgree);
        server.call("company/approveApplication", decision);
    }

    private JsonObject apply(String userId, String companyName) {
        // Sends the request as the applicant's join screen would, with the fixed name and remark
        // that openRequest later expects on the request screen.
        JsonObject param = new JsonObject();
        param.addProperty("visit_id", companyId(companyName));
        param.addProperty("userId", userId);
        param.addProperty("userName", "小李");
        param.addProperty("remark", "想加入");
        return server.call("company/createCompanyApplication", param);
    }

    @Test
    public void registeredUserCreatesCompanyAndIsSignedIn() throws Exception {
        // Only the preferences set by registered identify the user; the company screen opens
        // without a login, and success is judged by the next screen, DataManager's company name
        // and the server record.
        String id = registered("13400000001");
        Activity create = start(HRMRegisiterCompanyActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.company_name)).setText("星辰科技");
        ((EditText) create.findViewById(R.id.company_user_name)).setText("陈一");
        tap(create.findViewById(R.id.bind_phone_confirm_btn));

        assertTrue(follow(create) instanceof MainActivity);
        assertEquals("星辰科技", DataManager.getInstance(app()).getUser().getCompany_name());
        assertEquals("陈一", user(id).get("name").getAsString());
        // The test pins user_nature to 1 on the creator's record.
        assertEquals("1", user(id).get("user_nature").getAsString());
    }

    @Test
    public void olderStackCreatesCompanyWithNickName() throws Exception {
        String id = registered("13400000002");
        // Only the login's side effect matters here; its returned intent is ignored and the older
        // screens are started directly.
        oldLogIn("13400000002");
        Activity choose = start(ApplyCompanyActivity.class, new Intent());
        tap(choose.findViewById(R.id.create_company_deal));
        Activity one = follow(choose);
        ((EditText) one.findViewById(R.id.create_name)).setText("月光工作室");
        tap(one.findViewById(R.id.login_deal));
        Activity nick = follow(one);
        // The nickname screen's tip differs by route; this is the create variant, while
        // olderLoginAsksNewMemberForTeamName checks the member variant.
        assertEquals("请输入你的昵称，你的公司便可创建完成", text(nick, R.id.nick_tip));
        ((EditText) nick.findViewById(R.id.nick_name)).setText("阿月");
        tap(nick.findViewById(R.id.login_deal));

        assertTrue(follow(nick) instanceof MainActivity);
        // Creating points the creator's visit_id at the new company's id.
        assertEquals(companyId("月光工作室"), user(id).get("visit_id").getAsString());
        assertEquals("阿月", user(id).get("name").getAsString());
    }

    @Test
    public void takenCompanyNameIsRefused() throws Exception {
        // signIn leaves a company named after this owner, so the second user below asks to create
        // a name already taken.
        signIn("13400000100", "pw", "冯五");
        String id = registered("13400000101");
        follow(logIn("13400000101", "pw"));
        // The c_name and action extras put the nickname screen straight into create mode for that
        // name, skipping the screens that would normally supply them.
        Bundle extras = new Bundle();
        extras.putString("c_name", "冯五的公司");
        extras.putString("action", "create");
        Activity nick = start(WriteNickNameActivity.class, new Intent().putExtras(extras));
        ((EditText) nick.findViewById(R.id.nick_name)).setText("阿五");
        tap(nick.findViewById(R.id.login_deal));
        waitFor("the refusal", () -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open, the store keeps exactly one company of that name and
        // the second user's company_name stays empty.
        assertTrue(!nick.isFinishing());
        assertEquals(1, server.store.all("company", "company_name", "冯五的公司").size());
        assertEquals("", user(id).get("company_name").getAsString());
    }

    @Test
    public void olderLoginAsksNewMemberForTeamName() throws Exception {
        String id = registered("13400000003");
        // Here the intent from the older login is started, so the nickname screen opens in the
        // mode that login chose for a company-less account.
        Intent next = oldLogIn("13400000003");
        Activity nick = start(WriteNickNameActivity.class, next);
        assertEquals("请输入你在的团队昵称", text(nick, R.id.nick_tip));
        ((EditText) nick.findViewById(R.id.nick_name)).setText("小三");
        tap(nick.findViewById(R.id.login_deal));

        assertTrue(follow(nick) instanceof MainActivity);
        assertEquals("小三", user(id).get("name").getAsString());
        // The new name must reach both the server record and the user object UserCenter holds.
        assertEquals("小三", UserCenter.getIns().getUser().getName());
    }

    @Test
    public void joinAndCreateScreensOpen() throws Exception {
        Activity join = start(JoinCompanyActivity.class, new Intent());
        tap(join.findViewById(R.id.createCompany));
        Activity create = follow(join);
        assertTrue(create instanceof CreateCompanyActivity);
        ((EditText) create.findViewById(R.id.companyName)).setText("新公司");
        // The tip starts INVISIBLE, not GONE, and typing a name alone leaves it so.
        assertEquals(View.INVISIBLE, create.findViewById(R.id.tipText).getVisibility());

        // The dialog is built and shown directly rather than from the create screen; its listener
        // copies the confirmed name into a one-element array so the test can read it.
        CraeteCompanyDialog dialog = new CraeteCompanyDialog(create);
        final String[] named = new String[1];
        dialog.setListener(new CraeteCompanyDialog.CreateCompanyListener() {
            public void confirm(String name, boolean isCreate) {
                named[0] = name;
            }

            public void cancel() {
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_create_company_edittext)).setText("新公司");
        // The confirm button is looked up through dialogView so the looper has run and the
        // dialog's views exist.
        tap(dialogView(R.id.dialog_create_company_confirm));
        assertEquals("新公司", named[0]);
    }

    @Test
    public void findCompanyByNameApplyThenCancel() throws Exception {
        // signIn makes a company whose name starts with the owner's name, so searching that name
        // must match exactly one company.
        signIn("13400000010", "pw", "张三");
        String id = registered("13400000011");
        Activity join = start(JoinCompanyActivity.class, new Intent());
        tap(join.findViewById(R.id.findCompany));
        Activity find = follow(join);
        ((EditText) find.findViewById(R.id.ttt)).setText("张三");
        final ListView list = find.findViewById(R.id.work_report_list1);
        // The search runs from the typed text alone, with no search button; the wait ends when the
        // results adapter holds one item.
        waitFor("the companies found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tap(row(list, 0));

        Activity write = follow(find);
        ((EditText) write.findViewById(R.id.name)).setText("李四");
        ((EditText) write.findViewById(R.id.message)).setText("想加入贵公司");
        tap(write.findViewById(R.id.login));
        Activity status = follow(write);
        assertTrue(status instanceof ApplyStatuActivity);
        assertEquals("待审核", text(status, R.id.status));
        assertEquals("申请加入公司: 张三的公司", text(status, R.id.applyCompany));
        // Submitting also finishes the search screen, so back navigation does not return to it.
        assertTrue(find.isFinishing());
        // This is read as the store's live record: after cancelling, the same reference is
        // expected to show the new status without a second lookup.
        JsonObject apply = server.store.find("company_apply", "user_id", id);
        assertEquals(1, apply.get("status").getAsInt());

        tap(status.findViewById(R.id.btn));
        // Cancelling asks for confirmation in a dialog; its confirm button sends the cancel.
        tap(dialogView(R.id.confirm));
        assertTrue(follow(status) instanceof JoinCompanyActivity);
        // The request's status goes from 1 when submitted to 5 when cancelled.
        assertEquals(5, apply.get("status").getAsInt());
    }

    @Test
    public void unknownNameFindsNothingAndSecondRequestIsRefused() throws Exception {
        signIn("13400000020", "pw", "王五");
        String id = registered("13400000021");
        Activity find = start(FIndCompanyActivity.class, new Intent());
        ((EditText) find.findViewById(R.id.ttt)).setText("没有这家");
        final ListView list = find.findViewById(R.id.work_report_list1);
        // An empty result still sets an adapter, so the wait is on its presence and the zero count
        // is checked afterwards.
        waitFor("the empty result", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        // A first request is posted directly, making the screen's submission below the second from
        // the same user.
        apply(id, "王五的公司");
        // Only id and companyName are set in the JSON; Gson leaves every other field at its
        // default, and the id goes in unquoted as a JSON number.
        CompanyInfo company = new Gson().fromJson(
                "{\"id\":" + companyId("王五的公司") + ",\"companyName\":\"王五的公司\"}",
                CompanyInfo.class);
        Activity write = start(WriteMessageActivity.class, new Intent().putExtra("obj", company));
        ((EditText) write.findViewById(R.id.name)).setText("李四");
        ((EditText) write.findViewById(R.id.message)).setText("再申请一次");
        tap(write.findViewById(R.id.login));
        // This refusal comes in the tip dialog rather than a toast, and the store still holds a
        // single request.
        waitFor("the refusal", () -> "申请已存在".equals(tip()));
        assertEquals(1, server.store.all("company_apply", "user_id", id).size());
    }

    @Test
    public void adminAgreesAndApplicantSignsInAsMember() throws Exception {
        String applicant = registered("13400000031");
        // signIn runs after registered so that the administrator, not the applicant, is the
        // current user when the work screen loads.
        signIn("13400000030", "pw", "赵六");
        apply(applicant, "赵六的公司");
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        // The refusal test starts the same screen without userid and still finds the request, so
        // type 1 is the extra both rely on.
        extras.putString("userid", DataManager.getInstance(app()).getImNo());
        Activity work = start(MessageForWaittingWorkActivity.class, new Intent().putExtras(extras));
        final ListView list = work.findViewById(R.id.message_wait_work_small_image_list_view);
        waitFor("the join request", () -> rows(list) == 1);
        // The first data row sits after the header views, hence the header count as its position.
        View row = row(list, list.getHeaderViewsCount());
        assertEquals("小李加入公司申请", ((TextView) row.findViewById(R.id.item_message_wait_work_title)).getText().toString());
        tap(row.findViewById(R.id.item_message_wait_work_agree));
        // Agreeing and refusing end on the same toast text, so which one happened is checked
        // through the store or the next login.
        waitFor("the approval", () -> "审批成功".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in again as the applicant must refresh DataManager with the company's name and
        // its id as visit_id.
        assertTrue(follow(logIn("13400000031", "pw")) instanceof MainActivity);
        assertEquals("赵六的公司", DataManager.getInstance(app()).getUser().getCompany_name());
        assertEquals(companyId("赵六的公司"), DataManager.getInstance(app()).getUser().getVisit_id());
    }

    @Test
    public void refusedApplicantSeesRefusalOnStatusScreen() throws Exception {
        String applicant = registered("13400000041");
        signIn("13400000040", "pw", "孙七");
        apply(applicant, "孙七的公司");
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        Activity work = start(MessageForWaittingWorkActivity.class, new Intent().putExtras(extras));
        final ListView list = work.findViewById(R.id.message_wait_work_small_image_list_view);
        waitFor("the join request", () -> rows(list) == 1);
        tap(row(list, list.getHeaderViewsCount()).findViewById(R.id.item_message_wait_work_not_agree));
        waitFor("the refusal", () -> "审批成功".equals(ShadowToast.getTextOfLatestToast()));
        // Refusal sets the request to status 3 and leaves the applicant without a company.
        assertEquals(3, server.store.find("company_apply", "user_id", applicant).get("status").getAsInt());
        assertEquals("", user(applicant).get("company_name").getAsString());

        // The applicant's status screen, as WriteMessageActivity left it; cancelling learns of the refusal.
        SharedPrefUtils.putString(app(), "user_id", applicant);
        ApplyCompany info = new Gson().fromJson(
                "{\"visitId\":" + companyId("孙七的公司") + ",\"visitName\":\"孙七的公司\",\"userName\":\"小李\",\"remark\":\"想加入\"}",
                ApplyCompany.class);
        Activity status = start(ApplyStatuActivity.class, new Intent().putExtra("status", 1).putExtra("applyInfo", info));
        tap(status.findViewById(R.id.btn));
        tap(dialogView(R.id.confirm));
        // Because the request was already refused, cancelling leads to phone login with a toast,
        // not back to the join screen as in findCompanyByNameApplyThenCancel.
        assertTrue(follow(status) instanceof NewLoginByPhoneActivity);
        assertEquals("该申请管理员已拒绝,跳转至登陆界面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderStackJoinShowsStatusAndCancels() throws Exception {
        signIn("13400000050", "pw", "周八");
        registered("13400000051");
        oldLogIn("13400000051");
        Activity choose = start(ApplyCompanyActivity.class, new Intent());
        tap(choose.findViewById(R.id.app_company_deal));
        Activity one = follow(choose);
        ((EditText) one.findViewById(R.id.company_name)).setText("周八");
        // Typing into the company-name field starts a search whose results appear in a popup
        // window; the first child of its parent_id container is the first match, and tapping it
        // fills the field.
        waitFor("the search results", () -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        tap(((ViewGroup) popup.getContentView().findViewById(R.id.parent_id)).getChildAt(0));
        assertEquals("周八的公司", ((EditText) one.findViewById(R.id.company_name)).getText().toString());
        ((EditText) one.findViewById(R.id.remark)).setText("老朋友");
        tap(one.findViewById(R.id.login_deal));

        final Activity two = follow(one);
        assertTrue(two instanceof AppJoinCompanyTwoActivity);
        // The second screen loads the request's status asynchronously, and cancelling changes the
        // same label rather than closing the screen.
        waitFor("the request's status", () -> "待审核".equals(text(two, R.id.apply_status)));
        assertEquals("周八的公司", text(two, R.id.apply_name));
        tap(two.findViewById(R.id.login_deal));
        waitFor("the cancelled status", () -> "取消".equals(text(two, R.id.apply_status)));
    }

    @Test
    public void olderStackJoinForgetsThePickedCompanyOnceTheNameIsRetyped() throws Exception {
        signIn("13400000052", "pw", "吴九");
        String applicant = registered("13400000053");
        oldLogIn("13400000053");
        Activity choose = start(ApplyCompanyActivity.class, new Intent());
        tap(choose.findViewById(R.id.app_company_deal));
        Activity one = follow(choose);
        EditText name = one.findViewById(R.id.company_name);
        name.setText("吴九");
        waitFor("the search results", () -> shadowOf(app()).getLatestPopupWindow() != null);
        tap(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.parent_id)).getChildAt(0));
        assertEquals("吴九的公司", name.getText().toString());
        // the user then types another company's name and picks none
        name.setText("郑十的公司");
        tap(one.findViewById(R.id.login_deal));
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        // Running the looper a further second gives any request that was sent time to reach the
        // server before checking that no company_apply record exists.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(server.store.all("company_apply", "user_id", applicant).isEmpty());
    }

    /** Signs the administrator in, with one request to the company; opens it from the request list. */
    private Activity openRequest(String admin, String applicant, String name) throws Exception {
        // Each caller passes its own owner name, so the company named from it belongs to this
        // administrator only.
        signIn(admin, "pw", name);
        apply(applicant, name + "的公司");
        // type 0 opens the request list; its first data row opens the detail screen, which is
        // waited on until the status arrives and then checked against the name and remark apply
        // sent.
        Activity requests = start(EmployeeApplyActivity.class, new Intent().putExtra("type", 0));
        final ListView list = requests.findViewById(R.id.message_notice_listview);
        waitFor("the requests", () -> rows(list) == 1);
        tap(row(list, list.getHeaderViewsCount()));
        final Activity deal = follow(requests);
        waitFor("the request", () -> "待审核".equals(text(deal, R.id.apply_status)));
        assertEquals("小李", text(deal, R.id.apply_name));
        assertEquals("想加入", text(deal, R.id.beizhu_name));
        return deal;
    }

    @Test
    public void adminAgreesToNewEmployeeFromRequestList() throws Exception {
        String applicant = registered("13400000061");
        final Activity deal = openRequest("13400000060", applicant, "吴九");
        // Agreeing sets the applicant's visit_id and company_name on the server record.
        tap(deal.findViewById(R.id.tongyi));
        waitFor("the agreed status", () -> "同意".equals(text(deal, R.id.apply_status)));
        assertEquals(companyId("吴九的公司"), user(applicant).get("visit_id").getAsString());
        assertEquals("吴九的公司", user(applicant).get("company_name").getAsString());

        // A decided request can't be refused afterwards.
        tap(deal.findViewById(R.id.jujue));
        // The refusal attempt's reply ends when the latest dialog is no longer showing, and the
        // record keeps status 2 from the approval.
        waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, server.store.find("company_apply", "user_id", applicant).get("status").getAsInt());
    }

    @Test
    public void adminRefusesNewEmployeeFromRequestList() throws Exception {
        String applicant = registered("13400000066");
        final Activity deal = openRequest("13400000065", applicant, "冯二");
        tap(deal.findViewById(R.id.jujue));
        waitFor("the refused status", () -> "拒绝".equals(text(deal, R.id.apply_status)));
        // Refusal leaves the applicant's company_name empty.
        assertEquals("", user(applicant).get("company_name").getAsString());
    }

    @Test
    public void joinNoticeOpensStatusOfLatestRequest() throws Exception {
        signIn("13400000090", "pw", "陈三");
        String applicant = registered("13400000091");
        apply(applicant, "陈三的公司");
        // is_Agree 0 refuses the request before the applicant logs in.
        decide(applicant, "0");
        follow(logIn("13400000091", "pw"));

        // The notice click (push type 8) as the push service sends it to the manifest's receiver.
        app().sendBroadcast(new Intent("com.qualerix.hrm.pushservice.Notifyclick").setPackage(app().getPackageName())
                .putExtra("data", "{\"type\":8}"));
        // Idling the main looper delivers the broadcast to its receiver, which must start the
        // status screen; Robolectric only records that start, so the screen is launched by hand
        // from the recorded intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(ApplyStatuActivity.class.getName(), opened.getComponent().getClassName());
        final Activity status = start(ApplyStatuActivity.class, opened);
        // Started from the notice's intent, the screen fetches the latest request itself and shows
        // the refused wording; its button then leads back to the join screen.
        waitFor("the request", () -> "审核不通过".equals(text(status, R.id.status)));
        assertEquals("申请加入公司: 陈三的公司", text(status, R.id.applyCompany));
        tap(status.findViewById(R.id.btn));
        assertTrue(follow(status) instanceof JoinCompanyActivity);
    }

    @Test
    public void approvedRequestsStatusShowsTheApprovalAndGoesToPhoneLogin() throws Exception {
        // member prepares the company owner here; the status screen below gets an empty intent and
        // must find the approved request for the user_id that registered left in preferences.
        member("13400000092", "pw", "陈四");
        String applicant = registered("13400000093");
        apply(applicant, "陈四的公司");
        decide(applicant, "1");
        final Activity status = start(ApplyStatuActivity.class, new Intent()); // as the join notice opens it
        waitFor("the approval", () -> "审核通过".equals(text(status, R.id.status)));
        tap(status.findViewById(R.id.btn));
        // An approved request sends the applicant to phone login rather than back to joining.
        assertTrue(follow(status) instanceof NewLoginByPhoneActivity);
    }

    @Test
    public void companyManagementOpens() throws Exception {
        signIn("13400000070", "pw", "郑十");
        Activity manager = start(CompanyManagerActivity.class, new Intent());
        // Only the title and the back arrow are exercised; the arrow must finish the screen.
        assertEquals("公司管理", text(manager, R.id.common_toolbar_title));
        tap(manager.findViewById(R.id.common_toolbar_left_image));
        assertTrue(manager.isFinishing());
    }

    @Test
    public void vipPageComesFromThisMachineAndPaymentGrantsNothing() throws Exception {
        signIn("13400000080", "pw", "钱一");
        String id = DataManager.getInstance(app()).getUser().getUser_id();
        Activity vip = start(VipPurchaseWebActivity.class, new Intent());
        WebView web = vip.findViewById(R.id.webView);
        // The first loaded URL must point at the test server and carry the user's id and a
        // visit_id parameter, whose value is not checked.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.address() + "/dsb/assert/vip_m/index.html?user_id=" + id + "&visit_id="));

        // A pay link on the page: the Alipay stand-in takes no order, so the page just follows it.
        String pay = server.address() + "/pay?order=1";
        // A true result means the client handled the link itself, here by loading it in the same
        // view, as the next assertion shows; the user record gets no user_vip field.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
        assertEquals(pay, shadowOf(web).getLastLoadedUrl());
        assertTrue(server.store.find("user", "id", id).get("user_vip") == null);

        // The order screen shows its empty view once loading ends, with an adapter of zero items.
        final Activity orders = start(MyVipServicesActivity.class, new Intent());
        waitFor("the empty order list", () -> orders.findViewById(R.id.my_vip_services_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) orders.findViewById(R.id.vip_orders_listview)).getAdapter().getCount());
    }

    @Test
    public void vipOrdersShowTheEmptyViewWhenTheServerCannotBeReached() throws Exception {
        member("13400000085", "pw", "钱二");
        Activity login = logIn("13400000085", "pw");
        // the main screen stays unstarted: its requests, as they end, close the one shared waiting dialog too
        waitFor("the sign-in", () -> shadowOf(login).getNextStartedActivity() != null);
        // The server address changes only after the sign-in intent appears, so the login itself
        // still reached the test server; the order request then fails, yet the empty view must
        // show and the waiting dialog must be dismissed.
        AppConfig.server = "http://127.0.0.1:1"; // nothing listens there
        final Activity orders = start(MyVipServicesActivity.class, new Intent());
        waitFor("the empty view", () -> orders.findViewById(R.id.my_vip_services_empty).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
