package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceHomeActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceSettingActivity;
import com.qualerix.dianshangbao.oawork.attence.activity.AttenceWriteReasonActivity;
import com.qualerix.hrm.library.activity.AttenceInfoActivity;
import com.qualerix.hrm.library.activity.FieldPersonnelActivity;
import com.qualerix.hrm.library.attence.activity.NewAttenceActivity;
import com.qualerix.hrm.library.location.activity.GdLocationActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Area D: attendance. Positions: the hrm screens use the real AMap location library, which takes
 * the phone's GPS fix (Robolectric's LocationManager, set by position()) and reports it shifted to
 * China's GCJ-02 datum (some 600 m here); the OA module's Baidu client is a stand-in set directly.
 */
public class AttendanceTest extends AppTestBase {

    private User user() {
        return DataManager.getInstance(app()).getUser();
    }

    /** Stores a sign rule for the signed-in user's company, fenced around the given place. */
    private JsonObject rule(double lat, double lon, int offset) {
        return rule(lat, lon, offset, new JsonObject());
    }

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
        for (String key : changes.keySet()) {
            p.add(key, changes.get(key));
        }
        return server.call("Sign/createSignRule", p);
    }

    private double[] here;

    /** Waits until the condition holds, the phone's GPS reporting the position set by position(). */
    private void waitLocated(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            report();
            return condition.call();
        });
    }

    /** Sets where the phone is: its GPS reports this position from now on. */
    private void position(double lat, double lon) {
        here = new double[]{lat, lon};
        report();
    }

    private void report() {
        double lat = here[0];
        double lon = here[1];
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Clicks the sign button and confirms in the dialog it opens. */
    private void signOnce(NewAttenceActivity screen, final String expected) throws Exception {
        final TextView button = screen.findViewById(R.id.attence_attence_tv);
        waitFor("the sign button: " + expected, () -> button.isClickable() && expected.contentEquals(button.getText()));
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_work_btn).performClick();
    }

    @Test
    public void signInAndOutInsideTheFenceShowsTheDaysRecords() throws Exception {
        signIn("13050000001", "secret1", "考勤甲");
        // A 1 km fence: AMap reports the GPS fix some 600 m off (GCJ-02).
        assertEquals("201", rule(39.98, 116.30, 1000).get("code").getAsString());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        position(39.98, 116.30);
        final TextView place = screen.findViewById(R.id.attence_place_tv);
        waitLocated("a position", () -> place.getText().length() > 0);
        final LinearLayout records = screen.findViewById(R.id.bottom_layout);

        signOnce(screen, "上班签到");
        waitFor("the sign-in record", () -> text(records).contains("上班签到"));
        signOnce(screen, "下班签退");
        waitFor("the sign-out record", () -> text(records).contains("下班签退"));

        assertEquals(2, server.store.table("sign_record").size());
        TextView button = screen.findViewById(R.id.attence_attence_tv);
        waitFor("the day closed", () -> !button.isClickable());
    }

    @Test
    public void outsideTheFenceAFieldSignInIsRecorded() throws Exception {
        signIn("13050000002", "secret1", "考勤乙");
        rule(40.50, 117.20, 300);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        position(39.98, 116.30);
        final TextView button = screen.findViewById(R.id.attence_attence_tv);
        waitLocated("field mode", () -> "外勤\n上班签到".contentEquals(button.getText()) && button.isClickable());
        button.performClick();
        Activity field = follow(screen);
        assertTrue(field instanceof FieldPersonnelActivity);

        field.findViewById(R.id.my_location).performClick();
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
        picker.findViewById(R.id.common_toolbar_right_text).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(field).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) field.findViewById(R.id.my_remark)).setText("拜访客户");
        field.findViewById(R.id.common_toolbar_right_text).performClick();
        waitFor("the field sign-in", () -> field.isFinishing());
        JsonObject record = server.store.table("sign_record").get(0);
        assertEquals("1", record.get("field").getAsString());
        assertEquals("拜访客户", record.get("description").getAsString());
        assertEquals(1, record.get("signType").getAsInt());
        assertEquals("海淀区中关村大街客户大厦", record.get("address").getAsString());
    }

    @Test
    public void ruleListShowsTheCompanysRules() throws Exception {
        signIn("13050000003", "secret1", "考勤丙");
        rule(39.98, 116.30, 300);
        Activity screen = start(AttenceSettingActivity.class, new Intent());
        final ListView list = screen.findViewById(R.id.attence_setting_listview);
        waitFor("the rules", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(text(row).contains("09:00-18:00"));
    }

    @Test
    public void withoutARuleSigningIsOff() throws Exception {
        signIn("13050000004", "secret1", "考勤丁");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewAttenceActivity screen = start(NewAttenceActivity.class, new Intent());
        final View tip = screen.findViewById(R.id.isshowkaoqing);
        waitFor("the no-rule tip", () -> tip.getVisibility() == View.VISIBLE
                && !screen.findViewById(R.id.attence_attence_tv).isClickable());
    }

    @Test
    public void oaSignInAfterTheRulesTimeAsksAReason() throws Exception {
        signIn("13050000005", "secret1", "考勤戊");
        JsonObject late = new JsonObject();
        late.addProperty("inTime", "00:00");
        late.addProperty("weekCycle", "0,1,2,3,4,5,6");
        rule(39.98, 116.30, 300, late);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.9801);
        fix.setLongitude(116.3001);
        fix.setCity("北京市");
        fix.setDistrict("海淀区");
        fix.setStreet("中关村大街");
        LocationClient.setCurrentLocation(fix);
        try {
            Activity home = start(AttenceHomeActivity.class, new Intent());
            final TextView place = home.findViewById(R.id.attence_place_tv);
            final TextView button = home.findViewById(R.id.attence_attence_tv);
            waitFor("the position and rule", () -> place.getText().toString().contains("中关村大街")
                    && app().getString(R.string.attence_comfirm_sign_in).contentEquals(button.getText()));
            button.performClick();
            Activity reason = follow(home);
            assertTrue(reason instanceof AttenceWriteReasonActivity);
            ((EditText) reason.findViewById(R.id.attence_write_reason)).setText("地铁晚点");
            reason.findViewById(R.id.common_toolbar_right_text).performClick();
            assertTrue(reason.isFinishing());
            shadowOf(home).receiveResult(reason.getIntent(), shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());

            final TextView signedIn = home.findViewById(R.id.attence_sign_in_pleace_tv);
            waitFor("the day's sign-in", () -> signedIn.getVisibility() == View.VISIBLE
                    && signedIn.getText().toString().contains("中关村大街"));
            JsonObject record = server.store.table("sign_record").get(0);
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
        assertEquals("0", server.call("attendanceRule/signInOrOut", sign).get("code").getAsString());
        assertEquals("0", server.call("attendanceRule/signInOrOut", sign).get("code").getAsString());

        AttenceInfoActivity screen = start(AttenceInfoActivity.class, new Intent());
        ViewPager pager = screen.findViewById(R.id.approval_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        final View[] records = new View[1];
        waitFor("the day's records", () -> {
            records[0] = screen.findViewById(R.id.record_li);
            return records[0] != null && text(records[0]).contains("早退");
        });
        assertTrue(text(records[0]).contains("迟到"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.attendance_days_txt)).getText().toString());
    }

    /** All the text shown under a view. */
    private static String text(View view) {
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
