/*
 * Drives the attendance screens of the hrm and OA modules under Robolectric against the test
 * server. Each test signs in a fresh account and seeds rules, sign records, appeals or leave
 * through server.call, then taps through the activities and checks both the views and the stored
 * rows. The phone's position reaches the screens in two ways. position() stores a fix in here and
 * report() pushes it to the shadow LocationManager, so waitLocated re-reports on each poll. The
 * Baidu-based screens read LocationClient.setCurrentLocation instead, which each test clears in a
 * finally block. Picker helpers drive a child activity and hand its result back with
 * receiveResult, while static helpers read lists and view trees.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.qualerix.dianshangbao.oawork.AppealDetailActivity;
import com.qualerix.dianshangbao.oawork.ApprovalManageActivity;
import com.qualerix.dianshangbao.oawork.AttenceAppealActivity;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceEditActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceHomeActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceSettingActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceWriteReasonActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.DepartmentChooseActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.LocationActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.MapSearchActicity;
import com.qualerix.dianshangbao.oawork.attence.activity.SelectWorkDaysActivity;
import com.qualerix.dianshangbao.oawork.attence.bean.DepartMentChooseModel;
import com.qualerix.hrm.library.activity.AttenceComActivity;
import com.qualerix.hrm.library.activity.AttenceInfoActivity;
import com.qualerix.hrm.library.activity.AttenceReportAnctivity;
import com.qualerix.hrm.library.activity.AttenceReportFormActivity;
import com.qualerix.hrm.library.activity.CompanyAttenceActivity;
import com.qualerix.hrm.library.activity.FieldPersonnelActivity;
import com.qualerix.hrm.library.attence.activity.AttenceListActivity;
import com.qualerix.hrm.library.attence.activity.AttenceStatisticsActivity;
import com.qualerix.hrm.library.attence.activity.NewAttenceActivity;
import com.qualerix.hrm.library.location.activity.GdLocationActivity;
import com.qualerix.weidiget.layout.SettingItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DataUpdateManager;

/**
 * Area D: attendance. Positions: the hrm screens use the real AMap location library, which takes
 * the phone's GPS fix (Robolectric's LocationManager, set by position()) and reports it shifted to
 * China's GCJ-02 datum (some 600 m here); the OA module's Baidu client is a stand-in set directly.
 */
public class AttendanceTest extends AppTestBase {

    /**
     * Reads the signed-in account from DataManager on each call; its visit_id (the company) and
     * user_id are the ids that the payloads below carry.
     */
    private User user() {
        return DataManager.getInstance(app()).getUser();
    }

    /** Stores a sign rule for the signed-in user's company, fenced around the given place. */
    private JsonObject rule(double lat, double lon, int offset) {
        // Delegates with an empty changes object, so every default of the four-argument form
        // stands.
        return rule(lat, lon, offset, new JsonObject());
    }

    /**
     * Builds the Sign/createSignRule payload from fixed defaults: 09:00 to 18:00, weekCycle
     * "1,2,3,4,5,6,7", an empty deptId and a fixed address. It then lays the changes over them and
     * returns the server's whole reply. Example: lateRule passes inTime "00:00", outTime "23:59"
     * and weekCycle "0,1,2,3,4,5,6", so all three defaults are replaced while the position and
     * offset stay as given.
     */
    private JsonObject rule(double lat, double lon, int offset, JsonObject changes) {
        JsonObject p = new JsonObject();
        p.addProperty("visitId", user().getVisit_id());
        p.addProperty("userId", user().getUser_id());
        p.addProperty("deptId", "");
        p.addProperty("positionLat", String.valueOf(lat));
        p.addProperty("positionLon", String.valueOf(lon));
        p.addProperty("positionOffset", String.valueOf(offset));
        p.addProperty("inTime", "09:00");
        p.addProperty("outTime", "18:00");
        p.addProperty("weekCycle", "1,2,3,4,5,6,7");
        p.addProperty("companyAddress", "北京市 海淀区 中关村大街");
        // Runs after the defaults, so JsonObject.add replaces any default of the same key; a key
        // that has no default is added as a new field.
        for (String key : changes.keySet()) {
            p.add(key, changes.get(key));
        }
        return server.call("Sign/createSignRule", p);
    }

    /**
     * The last position given to position(); null until then, so report() and waitLocated throw a
     * NullPointerException if called before position().
     */
    private double[] here;

    /** Waits until the condition holds, the phone's GPS reporting the position set by position(). */
    private void waitLocated(String what, Callable<Boolean> condition) throws Exception {
        // Re-simulates the stored fix before every check of the condition, so a listener that
        // registers on the LocationManager after position() ran still receives the position on a
        // later poll.
        waitFor(what, () -> {
            report();
            return condition.call();
        });
    }

    /** Sets where the phone is: its GPS reports this position from now on. */
    private void position(double lat, double lon) {
        // Stored before reporting, so that each later report() repeats this same place.
        here = new double[]{lat, lon};
        report();
    }

    private void report() {
        double lat = here[0];
        double lon = here[1];
        // Builds a GPS-provider fix with 5 m accuracy, stamped with the current time on each
        // report, so repeated reports carry fresh timestamps rather than an old fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager hands the fix to the listeners registered at that moment;
        // this is the GPS fix that the AMap client reads.
        shadowOf(lm).simulateLocation(fix);
    }

    /** Puts a second account into the signed-in user's company (a member that joined); returns its record. */
    private JsonObject colleague(String phone, String name) {
        // Registers the phone number, then looks the user row up by phone and sets its visit_id to
        // the signed-in user's company; that visit_id is what makes the account a member of the
        // company.
        register(phone, "secret1");
        JsonObject colleague = server.store.find("user", "phone", phone);
        colleague.addProperty("visit_id", user().getVisit_id());
        colleague.addProperty("name", name);
        return colleague;
    }

    /** A sign-in or sign-out of the member inside the fence, posted as NewAttenceActivity posts it. */
    private JsonObject signInside(String userId) {
        // Posts as the given user at 39.98/116.30, the centre that lateRule and most rules here
        // use, so the sign falls inside a 300 m fence. ruleId is taken from the first stored
        // sign_rule, so a rule must be stored first, or get(0) throws. The reply must carry code
        // "0".
        JsonObject sign = new JsonObject();
        sign.addProperty("companyId", user().getVisit_id());
        sign.addProperty("userId", userId);
        sign.addProperty("ruleId", server.store.table("sign_rule").get(0).get("id").getAsString());
        sign.addProperty("address", "中关村大街");
        sign.addProperty("longitude", "116.30");
        sign.addProperty("latitude", "39.98");
        assertEquals("0", server.call("attendanceRule/signInOrOut", sign).get("code").getAsString());
        // Returns the user's newest record, the last in the list. In
        // statisticsShowTheDaysRecordsAgainstTheRule the first identical post of the day is
        // counted as the sign-in and the second as the sign-out.
        List<JsonObject> records = server.store.all("sign_record", "userId", userId);
        return records.get(records.size() - 1);
    }

    /** A rule whose times make every sign-in late and every sign-out early. */
    private void lateRule() {
        // With inTime "00:00", any sign-in comes after the start, and with outTime "23:59", any
        // sign-out before the end. weekCycle lists 0 through 6, so today is a working day
        // whichever number the server gives it.
        JsonObject late = new JsonObject();
        late.addProperty("inTime", "00:00");
        late.addProperty("outTime", "23:59");
        late.addProperty("weekCycle", "0,1,2,3,4,5,6");
        rule(39.98, 116.30, 300, late);
    }

    private JsonObject appeal(JsonObject member, String recordId, String approverId) {
        // Defaults the appeal type to "4", the forgot-to-sign appeal named on the four-argument
        // form.
        return appeal(member, recordId, approverId, "4");
    }

    /** The appeal (4 forgot to sign, 3 business trip) of the member's record today, posted as AttenceAppealActivity posts it. */
    private JsonObject appeal(JsonObject member, String recordId, String approverId, String type) {
        // Today's date in the default time zone as yyyy-MM-dd; the custom entry then runs from
        // "<today> 09:00" to "<today> 09:30".
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JsonObject custom = new JsonObject();
        custom.addProperty("city", "");
        custom.addProperty("startTime", today + " 09:00");
        custom.addProperty("endTime", today + " 09:30");
        custom.addProperty("signAppealType", type);
        custom.addProperty("subType", "0");
        custom.addProperty("recordId", recordId);
        custom.addProperty("theme", "0");
        custom.addProperty("recordType", "1");
        JsonArray customs = new JsonArray();
        customs.add(custom);
        // companyId and userId come from the member's user row (its visit_id and id keys), not
        // from the signed-in user, so a test can file an appeal for a colleague. sendToPerson
        // carries the approver's id.
        JsonObject p = new JsonObject();
        p.addProperty("companyId", member.get("visit_id").getAsString());
        p.addProperty("userId", member.get("id").getAsString());
        p.addProperty("from", "APP");
        p.addProperty("content", "地铁故障");
        p.addProperty("file", "1");
        p.addProperty("flowType", "4");
        p.addProperty("sendToPerson", approverId);
        p.add("custom", customs);
        // The whole reply is returned: callers read code, message or data.id depending on the
        // case.
        return server.call("flowInfo/addFlowInfo", p);
    }

    private static void idle() {
        // Runs every task queued on the main looper; used after taps that post dialogs, popups or
        // result handling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the date picker that the last tap opened, at the date it shows. */
    private static void confirmDatePicker() {
        // Idles first so that the popup posted by the tap exists, then taps the first view whose
        // text is "确定", leaving the picker at the value it shows. It throws if no popup was opened
        // or no such view is found.
        idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
        idle();
    }

    /** Picks the colleague on the contact picker that the grid's last cell opens, and hands the choice back. */
    private static void pickApprover(Activity from, AdapterView<?> grid, String name) throws Exception {
        // Clicks the grid's last cell, position getCount()-1, which opens the contact picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        final Activity picker = follow(from);
        assertTrue(picker instanceof ContactsListActivity);
        final ListView list = picker.findViewById(R.id.my_friend_list);
        waitFor("the company's members", () -> list.getAdapter().getCount() > 0);
        // Taps every row whose name matches, so all rows with that name get picked; if no row
        // matches, nothing is picked, but the confirm still runs.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = shownRow(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                tap(row.findViewById(R.id.item_li));
            }
        }
        // right_text confirms the choice, and the picker must then be finishing.
        tap(picker.findViewById(R.id.right_text));
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities by itself. The request recorded
        // by startActivityForResult on from is taken, and receiveResult hands it, with the
        // picker's result code and intent, to from's onActivityResult under that request's code.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The intent MyAttenceFragment builds for its record's appeal entry. */
    private static Intent appealIntent(String recordId) {
        // Builds the intent by class name, with rid set to the record id, and theme "0" and
        // recordType "1", the same values the appeal() payload posts; pos is 0.
        Intent intent = new Intent();
        intent.setClassName(app(), "com.qualerix.dianshangbao.oawork.AttenceAppealActivity");
        intent.putExtra("rid", recordId);
        intent.putExtra("theme", "0");
        intent.putExtra("recordType", "1");
        intent.putExtra("pos", 0);
        return intent;
    }

    /** Opens the approval dialog of the detail with the given button, writes the opinion and confirms. */
    private static void decide(Activity detail, int button, String opinion) {
        // Taps the agree or refuse button, idles so the dialog shows, writes the opinion into its
        // input and confirms. No idle follows, so callers wait for the outcome themselves.
        tap(detail.findViewById(button));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.approval_dialog_input)).setText(opinion);
        tap(dialog.findViewById(R.id.approval_dialog_confirm));
    }

    /** Clicks the sign button and confirms in the dialog it opens. */
    private void signOnce(NewAttenceActivity screen, final String expected) throws Exception {
        // Waits until the button is clickable and its label equals expected exactly. contentEquals
        // compares the whole text, so the field label "外勤\n上班签到" does not match "上班签到".
        final TextView button = screen.findViewById(R.id.attence_attence_tv);
        waitFor("the sign button: " + expected, () -> button.isClickable() && expected.contentEquals(button.getText()));
        tap(button);
        // Idles so the confirmation dialog that the tap opens is shown; its confirm_work_btn then
        // sends the sign.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.confirm_work_btn));
    }

    @Test
    public void signInAndOutInsideTheFenceShowsTheDaysRecords() throws Exception {
        signIn("13050000001", "secret1", "考勤甲");
        // A 1 km fence: AMap reports the GPS fix some 600 m off (GCJ-02).
        assertEquals("201", rule(39.98, 116.30, 1000).get("code").getAsString());
        // Location permission is granted before the screen starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        // The position is set after the screen starts; waitLocated keeps re-reporting it until the
        // place text fills in.
        position(39.98, 116.30);
        final TextView place = screen.findViewById(R.id.attence_place_tv);
        waitLocated("a position", () -> place.getText().length() > 0);
        final LinearLayout records = screen.findViewById(R.id.bottom_layout);

        // Sign-in comes first: the button's label is "上班签到" before it and "下班签退" after the first
        // record appears.
        signOnce(screen, "上班签到");
        waitFor("the sign-in record", () -> text(records).contains("上班签到"));
        signOnce(screen, "下班签退");
        waitFor("the sign-out record", () -> text(records).contains("下班签退"));

        // Exactly two rows: one sign-in and one sign-out.
        assertEquals(2, server.store.table("sign_record").size());
        TextView button = screen.findViewById(R.id.attence_attence_tv);
        // After the day's sign-out the button stops being clickable.
        waitFor("the day closed", () -> !button.isClickable());
    }

    @Test
    public void outsideTheFenceAFieldSignInIsRecorded() throws Exception {
        signIn("13050000002", "secret1", "考勤乙");
        // The fence centre, 40.50/117.20, lies far beyond 300 m from the phone at 39.98/116.30, so
        // the screen shows the field label.
        rule(40.50, 117.20, 300);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        position(39.98, 116.30);
        final TextView button = screen.findViewById(R.id.attence_attence_tv);
        // The field label is "外勤" and "上班签到" on two lines.
        waitLocated("field mode", () -> "外勤\n上班签到".contentEquals(button.getText()) && button.isClickable());
        tap(button);
        Activity field = follow(screen);
        assertTrue(field instanceof FieldPersonnelActivity);

        // my_location opens the AMap place picker.
        tap(field.findViewById(R.id.my_location));
        Activity picker = follow(field);
        assertTrue(picker instanceof GdLocationActivity);
        // The picker asks AMap for one fix, which answers from the network only (none here): the
        // fix comes as AMap reports it to the picker.
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.30);
        fix.setCity("北京市");
        fix.setDistrict("海淀区");
        fix.setStreet("中关村大街");
        fix.setPoiName("客户大厦");
        ((GdLocationActivity) picker).onLocationChanged(fix);
        assertEquals("客户大厦", ((TextView) picker.findViewById(R.id.address_title)).getText().toString());
        tap(picker.findViewById(R.id.common_toolbar_right_text));
        assertTrue(picker.isFinishing());
        // Hands the picker's result back with the picker's own starting intent as the request,
        // unlike pickApprover, which reads the recorded request.
        shadowOf(field).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) field.findViewById(R.id.my_remark)).setText("拜访客户");
        // The toolbar's right text sends the field sign-in; the screen finishes once it is done.
        tap(field.findViewById(R.id.common_toolbar_right_text));
        waitFor("the field sign-in", () -> field.isFinishing());
        JsonObject record = server.store.table("sign_record").get(0);
        // The stored address joins district, street and POI name: "海淀区" + "中关村大街" + "客户大厦" gives
        // "海淀区中关村大街客户大厦", with the city left out.
        assertEquals("1", record.get("field").getAsString());
        assertEquals("拜访客户", record.get("description").getAsString());
        assertEquals(1, record.get("signType").getAsInt());
        assertEquals("海淀区中关村大街客户大厦", record.get("address").getAsString());
    }

    @Test
    public void backInsideTheFenceTheButtonLeavesFieldMode() throws Exception {
        signIn("13050000090", "secret1", "考勤辛");
        // A 1 km fence around 39.98/116.30; the phone starts at 40.50/117.20, outside it, so field
        // mode shows first.
        rule(39.98, 116.30, 1000);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        position(40.50, 117.20);
        final TextView button = screen.findViewById(R.id.attence_attence_tv);
        waitLocated("field mode", () -> "外勤\n上班签到".contentEquals(button.getText()) && button.isClickable());
        // Moves the phone into the fence; the screen notices only after a reload.
        position(39.98, 116.30);
        // The screen checks the fence when it reloads, as it does after a field sign (FieldPersonnelActivity):
        // once a second, so that no pile of reloads outlives the test.
        final long[] reloaded = {0};
        waitLocated("the sign button inside the fence", () -> {
            if (System.currentTimeMillis() - reloaded[0] > 1000) {
                reloaded[0] = System.currentTimeMillis();
                // The "attence" update is the reload signal the screen responds to.
                DataUpdateManager.getIns().notifyPUpdate("attence");
            }
            return "上班签到".contentEquals(button.getText());
        });
    }

    @Test
    public void dayAndMonthSwitchShowsTheLabelsItIsGiven() throws Exception {
        // The switch is built directly on the application context, with no activity; each setter
        // writes its label into the matching TextView.
        com.qualerix.hrm.library.weiget.SwitchWeight days = new com.qualerix.hrm.library.weiget.SwitchWeight(app());
        days.setDayText("日统计");
        days.setMonthText("月统计");
        assertEquals("日统计", ((TextView) days.findViewById(R.id.day_attence)).getText().toString());
        assertEquals("月统计", ((TextView) days.findViewById(R.id.month_attence)).getText().toString());
    }

    @Test
    public void ruleListShowsTheCompanysRules() throws Exception {
        signIn("13050000003", "secret1", "考勤丙");
        // The default times of rule() give the row "09:00-18:00".
        rule(39.98, 116.30, 300);
        Activity screen = start(AttenceSettingActivity.class, new Intent());
        final ListView list = screen.findViewById(R.id.attence_setting_listview);
        // rowsOf looks past header and footer views, so the count is of the rules alone.
        waitFor("the rules", () -> list.getAdapter() != null && rowsOf(list).getCount() > 0);
        // The ListView's adapter counts header views, so the first rule sits at position
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(text(row).contains("09:00-18:00"));
    }

    @Test
    public void withoutARuleSigningIsOff() throws Exception {
        // No rule is stored for this company.
        signIn("13050000004", "secret1", "考勤丁");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        final View tip = screen.findViewById(R.id.isshowkaoqing);
        // With no rule, the tip shows and the sign button stays not clickable.
        waitFor("the no-rule tip", () -> tip.getVisibility() == View.VISIBLE
                && !screen.findViewById(R.id.attence_attence_tv).isClickable());
    }

    @Test
    public void oaSignInAfterTheRulesTimeAsksAReason() throws Exception {
        signIn("13050000005", "secret1", "考勤戊");
        JsonObject late = new JsonObject();
        // Only inTime and weekCycle change; outTime stays "18:00".
        late.addProperty("inTime", "00:00");
        late.addProperty("weekCycle", "0,1,2,3,4,5,6");
        rule(39.98, 116.30, 300, late);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // About 14 m from the rule's centre (0.0001° of latitude is near 11 m, and of longitude
        // near 8.5 m at this latitude), inside the 300 m fence.
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.9801);
        fix.setLongitude(116.3001);
        fix.setCity("北京市");
        fix.setDistrict("海淀区");
        fix.setStreet("中关村大街");
        // Set before the screen starts, so its location client returns this fix; the finally block
        // clears it so that later tests see none.
        LocationClient.setCurrentLocation(fix);
        try {
            Activity home = start(AttenceHomeActivity.class, new Intent());
            final TextView place = home.findViewById(R.id.attence_place_tv);
            final TextView button = home.findViewById(R.id.attence_attence_tv);
            waitFor("the position and rule", () -> place.getText().toString().contains("中关村大街")
                    && app().getString(R.string.attence_comfirm_sign_in).contentEquals(button.getText())
                    && button.getBackground() != null); // the rule loaded: the button takes its sign-in look
            // The rule's start is 00:00, so the tap opens the reason screen instead of signing at
            // once.
            tap(button);
            Activity reason = follow(home);
            assertTrue(reason instanceof AttenceWriteReasonActivity);
            ((EditText) reason.findViewById(R.id.attence_write_reason)).setText("地铁晚点");
            tap(reason.findViewById(R.id.common_toolbar_right_text));
            assertTrue(reason.isFinishing());
            // Returns the reason to the home screen, using the reason screen's starting intent as
            // the request.
            shadowOf(home).receiveResult(reason.getIntent(), shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());

            final TextView signedIn = home.findViewById(R.id.attence_sign_in_pleace_tv);
            waitFor("the day's sign-in", () -> signedIn.getVisibility() == View.VISIBLE
                    && signedIn.getText().toString().contains("中关村大街"));
            JsonObject record = server.store.table("sign_record").get(0);
            // A sign-in after the rule's start is stored with status "2", and the reason typed
            // becomes the description.
            assertEquals("2", record.get("status").getAsString());
            assertEquals("地铁晚点", record.get("description").getAsString());
        } finally {
            LocationClient.setCurrentLocation(null);
        }
    }

    @Test
    public void statisticsShowTheDaysRecordsAgainstTheRule() throws Exception {
        signIn("13050000006", "secret1", "考勤己");
        JsonObject late = new JsonObject();
        late.addProperty("inTime", "00:00");
        late.addProperty("outTime", "23:59");
        // weekCycle keeps its default of all seven days here.
        rule(39.98, 116.30, 300, late);
        String ruleId = server.store.table("sign_rule").get(0).get("id").getAsString();
        // The day's sign-in and sign-out, as NewAttenceActivity posts them inside the fence.
        JsonObject sign = new JsonObject();
        sign.addProperty("companyId", user().getVisit_id());
        sign.addProperty("userId", user().getUser_id());
        sign.addProperty("ruleId", ruleId);
        sign.addProperty("address", "中关村大街");
        sign.addProperty("longitude", "116.30");
        sign.addProperty("latitude", "39.98");
        // The same payload is posted twice; per the comment above, the first is the sign-in and
        // the second the sign-out.
        assertEquals("0", server.call("attendanceRule/signInOrOut", sign).get("code").getAsString());
        assertEquals("0", server.call("attendanceRule/signInOrOut", sign).get("code").getAsString());

        AttenceInfoActivity screen = start(AttenceInfoActivity.class, new Intent());
        ViewPager pager = screen.findViewById(R.id.approval_view_pager);
        // The last page shows the signed-in user's own day.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // A one-element array lets the polling lambda keep the view it finds, since record_li may
        // not exist until the page loads.
        final View[] records = new View[1];
        waitFor("the day's records", () -> {
            records[0] = screen.findViewById(R.id.record_li);
            // Waits for "早退" (the sign-out before 23:59), then checks that "迟到" (the sign-in after
            // 00:00) shows as well.
            return records[0] != null && text(records[0]).contains("早退");
        });
        assertTrue(text(records[0]).contains("迟到"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.attendance_days_txt)).getText().toString());
    }

    @Test
    public void aLateSignInIsAppealedToAColleague() throws Exception {
        signIn("13550000001", "secret1", "申诉甲");
        // The colleague is who the appeal goes to.
        colleague("13550000002", "审批乙");
        lateRule();
        String recordId = signInside(user().getUser_id()).get("id").getAsString();

        AttenceAppealActivity screen = start(AttenceAppealActivity.class, appealIntent(recordId));
        // Opens the appeal-type dialog, whose list expands into its types.
        tap(screen.findViewById(R.id.appeal_type_re));
        idle();
        Dialog types = ShadowDialog.getLatestDialog();
        ExpandableListView list = types.findViewById(R.id.attence_list_view);
        // Clicks flat position 3 of the expandable list; the test expects this choice to show as
        // "忘记打卡".
        list.performItemClick(null, 3, 3);
        tap(types.findViewById(R.id.bottom_deal_twos));
        assertEquals("忘记打卡", ((TextView) screen.findViewById(R.id.appeal_text)).getText().toString());
        tap(screen.findViewById(R.id.appeal_begin_re));
        // Begin and end pickers are each confirmed at the dates they show.
        confirmDatePicker();
        tap(screen.findViewById(R.id.appeal_end_re));
        confirmDatePicker();
        ((EditText) screen.findViewById(R.id.appeal_des_text)).setText("打卡时手机没电");
        // The approver is picked from the grid's last cell by the colleague's name.
        pickApprover(screen, screen.findViewById(R.id.picGridView), "审批乙");
        // The toolbar image sends the appeal; the screen finishes when it is accepted.
        tap(screen.findViewById(R.id.common_toolbar_right_image));
        waitFor("the appeal sent", screen::isFinishing);

        JsonObject flow = server.store.table("flow").get(0);
        // Flow type "4" is stored, with the approver's user id in send_to_person, and the
        // description typed becomes content.
        assertEquals("4", flow.get("flow_type_id").getAsString());
        assertEquals(server.store.find("user", "phone", "13550000002").get("id").getAsString(),
                flow.get("send_to_person").getAsString());
        assertEquals("打卡时手机没电", flow.get("content").getAsString());
        // The first entry of multiple links the appeal to the record and keeps the chosen type as
        // text.
        JsonObject item = flow.getAsJsonArray("multiple").get(0).getAsJsonObject();
        assertEquals(recordId, item.get("record_id").getAsString());
        assertEquals("忘记打卡", item.get("appeal_type_str").getAsString());
        // The record now shows its appeal as waiting, so it can't be appealed twice.
        JsonObject day = new JsonObject();
        day.addProperty("companyId", user().getVisit_id());
        day.addProperty("userId", user().getUser_id());
        day.addProperty("workDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        // Today's first calendar entry reports appealStatus 0 while the appeal waits.
        assertEquals(0, server.call("attendanceRecord/myCalendarList", day).getAsJsonObject("data")
                .getAsJsonArray("attendanceInfoList").get(0).getAsJsonObject().get("appealStatus").getAsInt());
    }

    @Test
    public void theApproverFindsTheAppealAndAgreesSoTheRecordCountsAsOnTime() throws Exception {
        signIn("13550000011", "secret1", "审批甲");
        // Here the signed-in user is the approver and the colleague files the appeal.
        JsonObject member = colleague("13550000012", "申诉乙");
        lateRule();
        String recordId = signInside(member.get("id").getAsString()).get("id").getAsString();
        // The appeal is posted straight to the server, with the signed-in user as sendToPerson.
        assertEquals("0", appeal(member, recordId, user().getUser_id()).get("code").getAsString());

        Intent intent = new Intent(app(), ApprovalManageActivity.class);
        // The extras open the approval screen on type "4".
        intent.putExtra("id", ApprovalManageActivity.class.getCanonicalName());
        intent.putExtra("approval_type", "4");
        Activity manage = start(ApprovalManageActivity.class, intent);
        ViewPager pager = manage.findViewById(R.id.approval_view_pager);
        // Page 2 holds the appeals waiting for this approver.
        pager.setCurrentItem(2, false);
        idle();
        // Reads the list inside the page's fragment view, which exists only after the idle above.
        final ListView waiting = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.load_more_small_image_list_view);
        // Exactly one appeal waits for this approver.
        waitFor("the appeal waiting for me", () -> rowsOf(waiting) != null && rowsOf(waiting).getCount() == 1);
        // The first row sits after the list's header views; tapping its item_re opens the appeal's
        // detail.
        tap(shownRow(waiting, waiting.getHeaderViewsCount()).findViewById(R.id.item_re));
        final Activity detail = follow(manage);
        assertTrue(detail instanceof AppealDetailActivity);
        waitFor("the appeal's detail", () -> "忘记打卡".contentEquals(((TextView) detail.findViewById(R.id.approval_leave_type)).getText()));
        assertEquals("地铁故障", ((TextView) detail.findViewById(R.id.approval_leave_reason)).getText().toString());
        assertEquals("申诉乙", ((TextView) detail.findViewById(R.id.apprival_apply_name)).getText().toString());
        // The agree and refuse controls show because the viewer is the approver.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.approval_leave_operate_layout).getVisibility());

        // Agreeing hides the operate controls and shows the state tag.
        decide(detail, R.id.approval_leave_agree, "情况属实");
        waitFor("the agreed state", () -> detail.findViewById(R.id.approval_leave_state_tag).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.approval_leave_operate_layout).getVisibility() == View.GONE);
        JsonObject day = new JsonObject();
        day.addProperty("companyId", user().getVisit_id());
        day.addProperty("userId", user().getUser_id());
        day.addProperty("signDay", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        // Once the appeal is agreed, the member's late sign-in no longer counts: the day's lateNum
        // is 0.
        assertEquals(0, server.call("attendanceRecord/companySignCountByDay", day).getAsJsonObject("data").get("lateNum").getAsInt());
    }

    @Test
    public void theMemberWithdrawsAPendingAppealAndMayAppealAgain() throws Exception {
        signIn("13550000021", "secret1", "申诉丙");
        JsonObject approver = colleague("13550000022", "审批丁");
        lateRule();
        JsonObject me = server.store.find("user", "id", user().getUser_id());
        String recordId = signInside(user().getUser_id()).get("id").getAsString();
        // The first appeal succeeds, and its data.id is the flow the detail screen opens.
        String id = appeal(me, recordId, approver.get("id").getAsString()).getAsJsonObject("data").get("id").getAsString();
        // A second appeal of the same record is refused with "该记录已申诉" while the first is pending.
        assertEquals("该记录已申诉", appeal(me, recordId, approver.get("id").getAsString()).get("message").getAsString());

        Intent intent = new Intent(app(), AppealDetailActivity.class);
        intent.putExtra("id", id);
        final Activity detail = start(AppealDetailActivity.class, intent);
        // The applicant sees the withdraw control, and the approval controls stay hidden.
        waitFor("the withdraw control", () -> detail.findViewById(R.id.approval_del).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.approval_leave_operate_layout).getVisibility());
        tap(detail.findViewById(R.id.approval_del));
        idle();
        // The confirm of the dialog the withdraw tap opens.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor("the withdrawn state", () -> "已撤回".contentEquals(((TextView) detail.findViewById(R.id.approval_leave_state)).getText()));
        // After the withdrawal the same record can be appealed again: code "0".
        assertEquals("0", appeal(me, recordId, approver.get("id").getAsString()).get("code").getAsString());
    }

    @Test
    public void aRefusedAppealLeavesTheRecordLate() throws Exception {
        signIn("13550000131", "secret1", "审批庚");
        JsonObject member = colleague("13550000132", "申诉辛");
        lateRule();
        String recordId = signInside(member.get("id").getAsString()).get("id").getAsString();
        String id = appeal(member, recordId, user().getUser_id()).getAsJsonObject("data").get("id").getAsString();
        JsonObject no = new JsonObject();
        no.addProperty("visit_id", user().getVisit_id());
        no.addProperty("user_id", user().getUser_id());
        no.addProperty("pid", id);
        // is_agree "2" refuses the appeal.
        no.addProperty("is_agree", "2");
        no.addProperty("reply_con", "没有证明");
        assertEquals("0", server.call("FlowInfo/reply", no).get("code").getAsString());

        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JsonObject late = new JsonObject();
        late.addProperty("companyId", user().getVisit_id());
        late.addProperty("memberId", member.get("id").getAsString());
        // The first seven characters of yyyy-MM-dd give the month as yyyy-MM.
        late.addProperty("signMonth", today.substring(0, 7));
        // Lists the member's records this month with sign status "2", the status a late sign-in
        // was stored with elsewhere in these tests.
        late.addProperty("signStatus", "2");
        JsonObject row = server.call("attendanceRecord/signResultDetail", late).getAsJsonObject("data")
                .getAsJsonArray("signResultDetail").get(0).getAsJsonObject();
        assertEquals(recordId, row.get("recordId").getAsString());
        // The refused appeal leaves appealStatus 3 on the record.
        assertEquals(3, row.get("appealStatus").getAsInt());
        // A refused record can't be appealed again: the same message as for a pending one.
        assertEquals("该记录已申诉", appeal(member, recordId, user().getUser_id()).get("message").getAsString());
    }

    @Test
    public void anAppealNeedsAnApproverOfTheCompanyAndTheMembersOwnRecord() throws Exception {
        signIn("13550000031", "secret1", "申诉戊");
        JsonObject other = colleague("13550000032", "同事己");
        lateRule();
        JsonObject me = server.store.find("user", "id", user().getUser_id());
        String mine = signInside(user().getUser_id()).get("id").getAsString();
        String theirs = signInside(other.get("id").getAsString()).get("id").getAsString();
        // Each check refuses in turn: an empty approver gives "审批人未选择", an id outside the company
        // gives "审批人不是本公司成员", and another member's record gives "考勤记录不存在".
        assertEquals("审批人未选择", appeal(me, mine, "").get("message").getAsString());
        assertEquals("审批人不是本公司成员", appeal(me, mine, "999999").get("message").getAsString());
        assertEquals("考勤记录不存在", appeal(me, theirs, other.get("id").getAsString()).get("message").getAsString());
        // None of the three refusals stores a flow.
        assertTrue(server.store.table("flow").isEmpty());
    }

    @Test
    public void theAdminsDayCountsOpenTheMembersWithThatResult() throws Exception {
        signIn("13550000041", "secret1", "统计甲");
        colleague("13550000042", "统计乙");
        lateRule();
        // The admin signs in and out under the late rule, so both signs count: one late, one
        // early; the colleague never signs.
        signInside(user().getUser_id());
        signInside(user().getUser_id());

        AttenceInfoActivity screen = start(AttenceInfoActivity.class, new Intent());
        final TextView late = screen.findViewById(R.id.late_txt);
        waitFor("the day's counts", () -> "1".contentEquals(late.getText()));
        // Two members in all, one who signed (the admin) and one who didn't (the colleague);
        // nobody lacks a sign-out, because the admin signed out.
        assertEquals("2", ((TextView) screen.findViewById(R.id.total_num_txt)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.actual_num_txt)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.no_sign_txt)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.no_sign_out_txt)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.leaveearly_txt)).getText().toString());
        final TextView monthAbsent = screen.findViewById(R.id.month_absent_txt);
        // The month's counts load separately, so they get their own wait.
        waitFor("the month's counts", () -> "1".contentEquals(monthAbsent.getText()));
        assertEquals("1", ((TextView) screen.findViewById(R.id.month_late_txt)).getText().toString());
        assertTrue(text(screen.findViewById(R.id.month_member_li)).contains("统计乙"));

        // Opens the list of members who have not signed in today.
        tap(screen.findViewById(R.id.no_sign_li));
        final Activity members = follow(screen);
        assertTrue(members instanceof AttenceComActivity);
        final RecyclerView list = members.findViewById(R.id.order_recyclerview);
        // Only the colleague is listed.
        waitFor("the members not signed in", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        // row() binds a fresh holder at position 0, independent of what the recycler has laid out.
        String row = row(list, 0);
        assertTrue(row, row.contains("统计乙") && row.contains("未签到"));
        assertTrue(((TextView) members.findViewById(R.id.year_txt)).getText().toString().contains("星期"));
    }

    @Test
    public void aMemberOnAgreedLeaveCountsAsOnVacationNotAsMissing() throws Exception {
        signIn("13550000141", "secret1", "统计壬");
        JsonObject member = colleague("13550000142", "请假癸");
        lateRule();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JsonObject item = new JsonObject();
        // A leave entry covering today from morning to afternoon, one day long.
        item.addProperty("vacation_type", 1);
        item.addProperty("start_time", today + "上午");
        item.addProperty("end_time", today + "下午");
        item.addProperty("period", 1.0);
        JsonArray multiple = new JsonArray();
        multiple.add(item);
        JsonObject leave = new JsonObject();
        leave.addProperty("visit_id", user().getVisit_id());
        leave.addProperty("user_id", member.get("id").getAsString());
        leave.addProperty("content", "家中有事");
        leave.addProperty("send_to_person", user().getUser_id());
        leave.addProperty("img", "");
        leave.add("multiple", multiple);
        // Flow type "2" marks the flow as leave; the signed-in admin is its approver.
        leave.addProperty("flow_type_id", "2");
        String id = server.call("FlowInfo/add", leave).getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject yes = new JsonObject();
        yes.addProperty("visit_id", user().getVisit_id());
        yes.addProperty("user_id", user().getUser_id());
        yes.addProperty("pid", id);
        // is_agree "1" agrees to the leave.
        yes.addProperty("is_agree", "1");
        yes.addProperty("reply_con", "同意");
        assertEquals("0", server.call("FlowInfo/reply", yes).get("code").getAsString());

        AttenceInfoActivity screen = start(AttenceInfoActivity.class, new Intent());
        final TextView vacation = screen.findViewById(R.id.vacation_num_txt);
        // The member on agreed leave counts in vacation_num.
        waitFor("the day's counts", () -> "1".contentEquals(vacation.getText()));
        // Only the administrator, who is not on leave, is missing a sign-in.
        assertEquals("1", ((TextView) screen.findViewById(R.id.no_sign_txt)).getText().toString());
        // The total is still both members: leave moves a member from missing to vacation, not off
        // the list.
        assertEquals("2", ((TextView) screen.findViewById(R.id.total_num_txt)).getText().toString());
    }

    @Test
    public void theMonthsTableListsEveryMember() throws Exception {
        signIn("13550000051", "secret1", "报表甲");
        JsonObject member = colleague("13550000052", "报表乙");
        lateRule();
        // Only the admin signs; the colleague has no record today.
        signInside(user().getUser_id());
        // 报表乙 is away today on an agreed business trip.
        JsonObject yes = new JsonObject();
        yes.addProperty("visit_id", user().getVisit_id());
        yes.addProperty("user_id", user().getUser_id());
        // A type "3" appeal with an empty record id stands for the business trip; its data.id is
        // the flow that the admin then agrees to with is_agree "1".
        yes.addProperty("pid", appeal(member, "", user().getUser_id(), "3").getAsJsonObject("data").get("id").getAsString());
        yes.addProperty("is_agree", "1");
        assertEquals("0", server.call("FlowInfo/reply", yes).get("code").getAsString());

        AttenceInfoActivity info = start(AttenceInfoActivity.class, new Intent());
        tap(info.findViewById(R.id.report_btn));
        final Activity report = follow(info);
        assertTrue(report instanceof AttenceReportFormActivity);
        // The table is the first ListView anywhere under report_view.
        final ListView table = first(report.findViewById(R.id.report_view), ListView.class);
        waitFor("the month's table", () -> report.findViewById(R.id.report_view).getVisibility() == View.VISIBLE
                && table.getAdapter() != null && table.getAdapter().getCount() >= 2);
        // The admin is in row 0 and the colleague in row 1.
        String first = text(table.getAdapter().getView(0, null, table));
        assertTrue(first, first.contains("报表甲"));
        ViewGroup second = (ViewGroup) table.getAdapter().getView(1, null, table);
        assertTrue(text(second).contains("报表乙"));
        // Child 8 of the colleague's row reads "1" and of the admin's row "0"; the agreed trip is
        // the only thing that sets the two apart there.
        assertEquals("1", ((TextView) second.getChildAt(8)).getText().toString());
        assertEquals("0", ((TextView) ((ViewGroup) table.getAdapter().getView(0, null, table)).getChildAt(8)).getText().toString());
    }

    @Test
    public void theMembersMonthOpensTheLateRecordsWhichCanBeAppealed() throws Exception {
        signIn("13550000061", "secret1", "月统计甲");
        lateRule();
        String recordId = signInside(user().getUser_id()).get("id").getAsString();

        AttenceInfoActivity info = start(AttenceInfoActivity.class, new Intent());
        ViewPager pager = info.findViewById(R.id.approval_view_pager);
        // The last page holds the member's own month.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        // month_statistics_li sits in the page fragment's view, which exists after the idle above.
        tap(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1).getView()
                .findViewById(R.id.month_statistics_li));
        Activity statistics = follow(info);
        assertTrue(statistics instanceof AttenceStatisticsActivity);
        final TextView late = statistics.findViewById(R.id.late_txt);
        waitFor("the month's counts", () -> "1".contentEquals(late.getText()));
        // One sign-in only: one day attended, one late, one day without a sign-out.
        assertEquals("1", ((TextView) statistics.findViewById(R.id.actual_day_txt)).getText().toString());
        assertEquals("1", ((TextView) statistics.findViewById(R.id.no_sign_out_txt)).getText().toString());

        tap(statistics.findViewById(R.id.late_text_li));
        final Activity records = follow(statistics);
        assertTrue(records instanceof AttenceListActivity);
        final RecyclerView list = records.findViewById(R.id.order_recyclerview);
        // Exactly one late record is listed.
        waitFor("the late records", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        idle();
        // Reads the holder the recycler laid out for position 0, after idling so the layout has
        // run.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(row).contains("迟到"));
        tap(row.findViewById(R.id.appeal_btn_two));
        // The started intent is read, not launched, so the test checks its target class and the
        // record id in rid.
        Intent appeal = shadowOf(records).getNextStartedActivity();
        assertEquals(AttenceAppealActivity.class.getName(), appeal.getComponent().getClassName());
        assertEquals(recordId, appeal.getStringExtra("rid"));
    }

    @Test
    public void theTableScreensThatNothingStartsOpen() throws Exception {
        signIn("13550000071", "secret1", "表格甲");
        // Both screens open from an empty intent.
        Activity table = start(AttenceReportAnctivity.class, new Intent());
        ListView rows = table.findViewById(R.id.id_lv_content);
        // The table screen lists 1000 rows, and the first head row reads "1".
        assertEquals(1000, rows.getAdapter().getCount());
        assertEquals("1", ((TextView) ((ListView) table.findViewById(R.id.id_lv_head)).getAdapter()
                .getView(0, null, rows)).getText().toString());
        Activity late = start(CompanyAttenceActivity.class, new Intent());
        assertEquals("迟到明细", ((TextView) late.findViewById(R.id.ec_common_toolbar_s)
                .findViewById(R.id.common_toolbar_title)).getText().toString());
        // The late-detail screen starts with no groups.
        assertEquals(0, ((ExpandableListView) late.findViewById(R.id.daily_list_view)).getExpandableListAdapter().getGroupCount());
    }

    /** A department of the signed-in user's company (the company's web console makes them). */
    private JsonObject dept(String name) {
        // The department is inserted straight into the store under the company (pid equals
        // visit_id, depth 2); the stored row is returned and its id used.
        JsonObject dept = new JsonObject();
        dept.addProperty("visit_id", user().getVisit_id());
        dept.addProperty("name", name);
        dept.addProperty("pid", user().getVisit_id());
        dept.addProperty("depth", 2);
        return server.store.insert("dept", dept);
    }

    private static String described(Activity screen, int item) {
        // The description text a SettingItemLayout shows next to its label.
        return ((SettingItemLayout) screen.findViewById(item)).getItemDescriptionText();
    }

    /** Picks the department on the picker the editor's department item opens, and hands it back. */
    private static void pickDepartment(Activity editor, String name) throws Exception {
        // Works like pickApprover, but matches on any text in the row, so each row whose text
        // contains the name gets tapped.
        tap(editor.findViewById(R.id.attence_department));
        final Activity picker = follow(editor);
        assertTrue(picker instanceof DepartmentChooseActivity);
        final ListView list = picker.findViewById(R.id.department_my_friend_list);
        waitFor("the departments", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = shownRow(list, i);
            if (text(row).contains(name)) {
                tap(row);
            }
        }
        tap(picker.findViewById(R.id.common_toolbar_right_text));
        assertTrue(picker.isFinishing());
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Turns the option popup that the last tap opened to the option, and confirms. */
    private static void chooseOption(int index) {
        // Sets the first NumberPicker in the popup to the given value, not to a list position,
        // then taps the first "确定". Example: value 2 makes the fence read "1000米" where the rule
        // had "300米".
        idle();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        first(popup, NumberPicker.class).setValue(index);
        ArrayList<View> found = new ArrayList<>();
        popup.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
        idle();
    }

    @Test
    public void anEditedRuleFromTheListIsTheOneTheSignInUses() throws Exception {
        signIn("13550000081", "secret1", "规则甲");
        JsonObject dept = dept("研发部");
        // Puts the signed-in user into the department, so the rule saved for that department is
        // the one getSignRuleForApp returns for this user.
        server.store.find("user", "id", user().getUser_id()).addProperty("dept_id", dept.get("id").getAsString());
        rule(39.98, 116.30, 300);
        Activity settings = start(AttenceSettingActivity.class, new Intent());
        final ListView rules = settings.findViewById(R.id.attence_setting_listview);
        waitFor("the rules", () -> rules.getAdapter() != null && rowsOf(rules).getCount() > 0);
        // Clicks the first rule, which sits after the header views.
        rules.performItemClick(null, rules.getHeaderViewsCount(), 0);
        final Activity editor = follow(settings);
        assertTrue(editor instanceof AttenceEditActivity);
        waitFor("the rule", () -> "09:00".equals(described(editor, R.id.attence_sign_in_time)));
        assertEquals("300米", described(editor, R.id.attence_allow_place));

        // The first tap of right_text makes the editor editable, and the later tap saves.
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        pickDepartment(editor, "研发部");
        assertEquals("研发部", described(editor, R.id.attence_department));
        tap(editor.findViewById(R.id.attence_allow_place));
        chooseOption(2);
        assertEquals("1000米", described(editor, R.id.attence_allow_place));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        waitFor("the rule saved", editor::isFinishing);

        // Still one rule: editing changed it rather than adding another.
        assertEquals(1, server.store.table("sign_rule").size());
        JsonObject rule = server.store.table("sign_rule").get(0);
        assertEquals(dept.get("id").getAsString(), rule.get("deptId").getAsString());
        JsonObject ask = new JsonObject();
        ask.addProperty("companyId", user().getVisit_id());
        ask.addProperty("userId", user().getUser_id());
        JsonObject detail = server.call("attendanceRule/getSignRuleForApp", ask).getAsJsonObject("data").getAsJsonObject("ruleDetail");
        // The app-side rule for this user now has offset 1000.
        assertEquals(1000, detail.get("offset").getAsInt());
    }

    @Test
    public void aNewRuleIsMadeAtThePickedAddress() throws Exception {
        signIn("13550000091", "secret1", "规则乙");
        dept("市场部");
        Activity settings = start(AttenceSettingActivity.class, new Intent());
        // The new-rule entry opens the location picker first.
        tap(settings.findViewById(R.id.attence_setting_new_layout));
        final Activity picker = follow(settings);
        assertTrue(picker instanceof LocationActivity);
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.98);
        fix.setLongitude(116.30);
        fix.setCity("北京市");
        fix.setDistrict("海淀区");
        fix.setStreet("中关村大街");
        // addrStr is the address the editor shows.
        fix.setAddrStr("北京市海淀区中关村大街");
        LocationClient.setCurrentLocation(fix);
        Activity editor;
        try {
            // The confirm shows only once the phone's position has come in.
            final View confirm = picker.findViewById(R.id.latlangLocation_txt);
            waitFor("the phone's position", () -> confirm.getVisibility() == View.VISIBLE);
            tap(confirm);
            editor = follow(picker);
        } finally {
            LocationClient.setCurrentLocation(null);
        }
        assertTrue(editor instanceof AttenceEditActivity);
        // The description may be cut with "...", which is removed before comparing.
        assertEquals("北京市海淀区中关村大街", described(editor, R.id.attence_company_address).replace("...", ""));
        tap(editor.findViewById(R.id.attence_sign_in_time));
        // The time pickers are confirmed at what they show, which gives 09:00 and 18:00.
        confirmDatePicker();
        tap(editor.findViewById(R.id.attence_sign_out_time));
        confirmDatePicker();
        assertEquals("09:00", described(editor, R.id.attence_sign_in_time));
        assertEquals("18:00", described(editor, R.id.attence_sign_out_time));
        tap(editor.findViewById(R.id.attence_work_time));
        Activity days = follow(editor);
        assertTrue(days instanceof SelectWorkDaysActivity);
        // After the tap on "周六" the saved weekCycle reads "1,2,3,4,5,6".
        tapDay(days.findViewById(R.id.workDaysListView), "周六");
        // The left toolbar image closes the days screen.
        tap(days.findViewById(R.id.common_toolbar_left_image));
        assertTrue(days.isFinishing());
        pickDepartment(editor, "市场部");
        // With address, times, days and department set, right_text creates the rule.
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        waitFor("the rule created", editor::isFinishing);

        JsonObject rule = server.store.table("sign_rule").get(0);
        assertEquals("39.98", rule.get("positionLat").getAsString());
        assertEquals("北京市海淀区中关村大街", rule.get("companyAddress").getAsString());
        // The fence was never changed, so it is stored as "300".
        assertEquals("300", rule.get("positionOffset").getAsString());
        assertEquals("1,2,3,4,5,6", rule.get("weekCycle").getAsString());
        assertEquals("09:00-18:00", rule.get("inTime").getAsString() + "-" + rule.get("outTime").getAsString());
    }

    @Test
    public void theRulesAddressIsChangedToAPlaceFoundInTheSearch() throws Exception {
        signIn("13550000121", "secret1", "规则戊");
        JsonObject dept = dept("客服部");
        // The rule starts at 40.50/117.20, where the phone also is below.
        rule(40.50, 117.20, 300);
        Intent intent = new Intent(app(), AttenceEditActivity.class);
        // attence_item carries the stored rule's id, which opens the editor on that rule.
        intent.putExtra("attence_item", server.store.table("sign_rule").get(0).get("id").getAsString());
        final Activity editor = start(AttenceEditActivity.class, intent);
        waitFor("the rule", () -> "09:00".equals(described(editor, R.id.attence_sign_in_time)));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        pickDepartment(editor, "客服部");

        BDLocation fix = new BDLocation();
        fix.setLatitude(40.50);
        fix.setLongitude(117.20);
        fix.setCity("北京市");
        fix.setDistrict("平谷区");
        fix.setStreet("府前街");
        PoiInfo place = new PoiInfo();
        place.name = "中关村大厦";
        place.city = "北京市";
        place.address = "海淀区中关村大街27号";
        // The place found lies at 39.98/116.30, away from the phone's position.
        place.location = new LatLng(39.98, 116.30);
        LocationClient.setCurrentLocation(fix);
        // The search answers with this one place; it is cleared in finally with the location.
        PoiSearch.setPlaces(Collections.singletonList(place));
        try {
            tap(editor.findViewById(R.id.attence_company_address));
            final Activity picker = follow(editor);
            assertTrue(picker instanceof LocationActivity);
            final View confirm = picker.findViewById(R.id.latlangLocation_txt);
            waitFor("the phone's position", () -> confirm.getVisibility() == View.VISIBLE);
            // Opens the place search from the picker.
            tap(picker.findViewById(R.id.llllll));
            Activity search = follow(picker);
            assertTrue(search instanceof MapSearchActicity);
            ((EditText) search.findViewById(R.id.ttt)).setText("中关村");
            final ListView places = search.findViewById(R.id.listView);
            waitFor("the places found", () -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
            // Picking the found place closes the search and hands the place to the picker.
            places.performItemClick(null, 0, 0);
            assertTrue(search.isFinishing());
            // The confirm then hands the chosen place to the editor.
            tap(confirm);
            assertTrue(picker.isFinishing());
        } finally {
            LocationClient.setCurrentLocation(null);
            PoiSearch.setPlaces(null);
        }
        assertEquals("中关村大厦", described(editor, R.id.attence_company_address));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        waitFor("the rule saved", editor::isFinishing);

        JsonObject rule = server.store.table("sign_rule").get(0);
        assertEquals("中关村大厦", rule.get("companyAddress").getAsString());
        assertEquals(dept.get("id").getAsString(), rule.get("deptId").getAsString());
        JsonObject ask = new JsonObject();
        ask.addProperty("companyId", user().getVisit_id());
        ask.addProperty("userId", user().getUser_id());
        JsonObject detail = server.call("attendanceRule/getSignRuleForApp", ask).getAsJsonObject("data").getAsJsonObject("ruleDetail");
        // The rule's latitude comes from the place found, 39.98, not from the phone's 40.50.
        assertEquals(39.98, detail.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aCancelledChangeIsNotSavedWithTheNextEdit() throws Exception {
        signIn("13550000151", "secret1", "规则己");
        JsonObject held = new JsonObject();
        held.addProperty("deptId", dept("行政部").get("id").getAsString());
        // The rule starts out holding 行政部 and working all seven days.
        rule(39.98, 116.30, 300, held);
        Intent intent = new Intent(app(), AttenceEditActivity.class);
        intent.putExtra("attence_item", server.store.table("sign_rule").get(0).get("id").getAsString());
        final Activity editor = start(AttenceEditActivity.class, intent);
        waitFor("the rule", () -> "09:00".equals(described(editor, R.id.attence_sign_in_time)));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        // Changes the work days by tapping "周六", then goes back to the editor.
        tap(editor.findViewById(R.id.attence_work_time));
        Activity days = follow(editor);
        tapDay(days.findViewById(R.id.workDaysListView), "周六");
        tap(days.findViewById(R.id.common_toolbar_left_image));
        // left_text cancels the edit; the two right_text taps then re-open editing and save.
        tap(editor.findViewById(R.id.common_toolbar_left_text));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        waitFor("the rule saved", editor::isFinishing);
        // The cancelled day change is not saved: weekCycle stays "1,2,3,4,5,6,7".
        assertEquals("1,2,3,4,5,6,7", server.store.table("sign_rule").get(0).get("weekCycle").getAsString());
    }

    @Test
    public void theLocateButtonWaitsForThePhonesPosition() throws Exception {
        signIn("13550000161", "secret1", "规则庚");
        Intent intent = new Intent(app(), LocationActivity.class);
        intent.putExtra("attence_new", "new");
        Activity picker = start(LocationActivity.class, intent);
        // button1 is tapped before any position exists.
        tap(picker.findViewById(R.id.button1));
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.98);
        fix.setLongitude(116.30);
        fix.setCity("北京市");
        fix.setDistrict("海淀区");
        fix.setStreet("中关村大街");
        // The position comes in only after the tap.
        LocationClient.setCurrentLocation(fix);
        try {
            final View confirm = picker.findViewById(R.id.latlangLocation_txt);
            // The confirm waits for that later position.
            waitFor("the phone's position", () -> confirm.getVisibility() == View.VISIBLE);
            tap(confirm);
            Activity editor = follow(picker);
            assertEquals("北京市海淀区中关村大街", described(editor, R.id.attence_company_address).replace("...", ""));
        } finally {
            LocationClient.setCurrentLocation(null);
        }
    }

    @Test
    public void aRuleIsDeletedFromItsEditorAndSigningIsOff() throws Exception {
        signIn("13550000111", "secret1", "规则丁");
        rule(39.98, 116.30, 300);
        Intent intent = new Intent(app(), AttenceEditActivity.class);
        intent.putExtra("attence_item", server.store.table("sign_rule").get(0).get("id").getAsString());
        final Activity editor = start(AttenceEditActivity.class, intent);
        waitFor("the rule", () -> "09:00".equals(described(editor, R.id.attence_sign_in_time)));
        tap(editor.findViewById(R.id.common_toolbar_right_text));
        // The delete row shows once editing is on.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.attenceDel).getVisibility());
        idle();
        tap(editor.findViewById(R.id.delText));
        idle();
        // The confirm of the dialog opened by the delete tap.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor("the rule deleted", editor::isFinishing);
        assertTrue(server.store.table("sign_rule").isEmpty());
        JsonObject ask = new JsonObject();
        ask.addProperty("companyId", user().getVisit_id());
        ask.addProperty("userId", user().getUser_id());
        // With the rule gone, hasRule is 0.
        assertEquals(0, server.call("attendanceRule/getSignRuleForApp", ask).getAsJsonObject("data").get("hasRule").getAsInt());
    }

    @Test
    public void aDepartmentAnotherRuleHoldsCanNotBePicked() throws Exception {
        signIn("13550000101", "secret1", "规则丙");
        JsonObject held = dept("财务部");
        dept("人事部");
        dept(""); // listed last, under the placeholder name's letter
        JsonObject first = new JsonObject();
        first.addProperty("deptId", held.get("id").getAsString());
        rule(39.98, 116.30, 300, first);
        JsonObject check = new JsonObject();
        check.addProperty("visitId", user().getVisit_id());
        check.addProperty("deptId", held.get("id").getAsString());
        check.addProperty("ruleId", "");
        // An empty ruleId asks whether any rule holds the department; 财务部 is held, so repeat is
        // true.
        assertTrue(server.call("Sign/repeatRuleCheck", check).getAsJsonObject("data").get("repeat").getAsBoolean());

        Intent intent = new Intent(app(), DepartmentChooseActivity.class);
        intent.putExtra("deptIds", "");
        intent.putExtra("ruleIds", "");
        // Empty deptIds and ruleIds open the picker with nothing preselected.
        Activity picker = start(DepartmentChooseActivity.class, intent);
        final ListView list = picker.findViewById(R.id.department_my_friend_list);
        // All three departments are listed.
        waitFor("the departments", () -> list.getAdapter().getCount() == 3);
        // Taps the first two rows, 财务部 and 人事部, since the empty name is listed last.
        for (int i = 0; i < 2; i++) {
            tap(shownRow(list, i));
        }
        tap(picker.findViewById(R.id.common_toolbar_right_text));
        @SuppressWarnings("unchecked")
        List<DepartMentChooseModel> chosen = (List<DepartMentChooseModel>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("result");
        // Only 人事部 comes back; the department held by the other rule is left out of the result.
        assertEquals(1, chosen.size());
        assertEquals("人事部", chosen.get(0).getDepartment());
    }

    /** The recycler's row at the position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Creates and binds a new holder, outside the recycler's layout, for the item type at that
        // position.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String row(RecyclerView list, int position) {
        return text(holder(list, position).itemView);
    }

    /** The first view of the type under the root. */
    private static <T extends View> T first(View root, Class<T> type) {
        // Searches depth-first, the root before its children and children in order, and returns
        // the first match; it returns null if nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row at the position as the list shows it, scrolled to. */
    private static void tapDay(ListView week, String day) {
        // Taps every row whose text contains the day.
        for (int i = 0; i < week.getAdapter().getCount(); i++) {
            View row = shownRow(week, i);
            if (text(row).contains(day)) {
                tap(row);
            }
        }
    }

    private static View shownRow(AdapterView<?> list, int position) {
        // setSelection scrolls the row into place and idle lets the layout run. The row's child
        // index is then its position minus the first visible one; example: position 12 with 10
        // first gives child 2. Positions count header views.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list's own adapter, without the pull and load-more views around its rows. */
    private static ListAdapter rowsOf(ListView list) {
        // Unwraps the adapter that the ListView puts around headers and footers; otherwise returns
        // the adapter as it is, null included.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** All the text shown under a view. */
    private static String text(View view) {
        // A TextView, EditText included, adds its text and a newline, and a group adds its
        // children's text in order. Example: two TextViews showing "A" and "B" give "A\nB\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
