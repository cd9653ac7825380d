/*
 * Robolectric tests drive the HR care screens (birthdays, blessings, anniversaries, company care)
 * and the payslip screens behind a second password, working against the test server that
 * AppTestBase exposes as server. Helpers seed rows straight into server.store (payslips, colleague
 * profiles, company care) or go through the server's own actions (SMS code, second password,
 * greetings). Each test then starts an activity, taps its views, polls a condition with waitFor
 * and follows the next started activity. Finally it checks both the screen and the rows the server
 * wrote. Birthdays and join dates are built relative to today with day(), so the expected
 * countdowns hold on whatever date the suite runs.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.albumlibrary.util.SelectedPics;
import com.qualerix.dianshangbao.oawork.PicBrowseActivity;
import com.qualerix.hrm.library.activity.AnniversaryListActivity;
import com.qualerix.hrm.library.activity.BirthdayDetailActivity;
import com.qualerix.hrm.library.activity.BirthdayListActivity;
import com.qualerix.hrm.library.activity.BlessingDetailActivity;
import com.qualerix.hrm.library.activity.BlessingwallActivity;
import com.qualerix.hrm.library.activity.CompanyCareDetailActivity;
import com.qualerix.hrm.library.activity.CompanyCareListActivity;
import com.qualerix.hrm.library.activity.SendBlessActivity;
import com.qualerix.hrm.library.activity.SendblessingsActivity;
import com.qualerix.hrm.library.applicatoin.activity.SalaryActivity;
import com.qualerix.hrm.library.applicatoin.activity.SubPasswordActivity;
import com.qualerix.hrm.library.applicatoin.activity.SubPasswordRegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area H: HR care (birthdays, blessings, anniversaries, company care) and the payslip behind a second password. */
public class CareTest extends AppTestBase {

    /** UserInfo keeps the Application of the test that first used it; each test starts it anew. */
    @Before
    public void resetUserInfo() throws Exception {
        // The class is loaded by name and setAccessible lets its static field be written whatever
        // access it was declared with.
        Field field = Class.forName("com.qualerix.hrm.library.commondata.UserInfo").getDeclaredField("userInfo");
        field.setAccessible(true);
        // Field.set with a null receiver writes the static field, so the shared instance reference
        // becomes null before the test signs in.
        field.set(null, null);
    }

    /**
     * Returns the store's own row object, so a caller that adds properties to it changes what the
     * server reads next; the waits elsewhere show find yields null when no row matches.
     */
    private JsonObject user(String phone) {
        return server.store.find("user", "phone", phone);
    }

    /** Presses the keys on the keypad popup that tapping the password boxes opens. */
    private static void typeOnKeypad(Activity screen, String digits) {
        // The keypad popup only exists after the password row is tapped, and the most recent popup
        // Robolectric tracked is taken as that keypad.
        tap(screen.findViewById(R.id.psd_lin));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        GridView keys = (GridView) popup.getContentView();
        // Idling the main looper lets the GridView lay out its key views; before that
        // getChildCount can be zero and no digit would be pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each digit is matched against the key labels in turn; a digit with no matching key is
        // skipped silently, so such a mismatch only shows up when the password is checked.
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (String.valueOf(c).equals(((TextView) key).getText().toString())) {
                    tap(key);
                    // Stops at the first matching key so that one digit never presses two keys.
                    break;
                }
            }
        }
    }

    /** Whether a tip dialog (TipDialogUtils) with this message has been shown. */
    private static boolean tipShown(String message) {
        // Every dialog Robolectric recorded as shown is scanned, not only the latest, so a tip
        // still counts when a later dialog has appeared over it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a view of this id return null here and are skipped.
            TextView text = dialog.findViewById(R.id.text);
            if (text != null && message.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Sets the second password through the server's own SMS-code actions. */
    private void setSecondPassword(String phone, String password) {
        // The server only issues a code after sendSMSOfCheckCode; the code is then read back from
        // the smsCode table, as the test has no phone to receive it.
        JsonObject sms = new JsonObject();
        sms.addProperty("setPhone", phone);
        sms.addProperty("phone", phone);
        server.call("spwSalaryPay/sendSMSOfCheckCode", sms);
        JsonObject check = new JsonObject();
        check.addProperty("phone", phone);
        check.addProperty("checkCode", server.store.find("smsCode", "phone", phone).get("code").getAsString());
        // The code must validate (reply code "0") before updateSecondaryPwd runs; the last test
        // shows the update is refused with "014" without it, so these three calls must stay in
        // this order.
        assertEquals("0", server.call("spwSalaryPay/validateCheckCode", check).get("code").getAsString());
        JsonObject update = new JsonObject();
        // The update is keyed by the user's id, not by the phone.
        update.addProperty("id", user(phone).get("id").getAsString());
        update.addProperty("secondaryPwd", password);
        assertEquals("0", server.call("spwSalaryPay/updateSecondaryPwd", update).get("code").getAsString());
    }

    /**
     * lines are name/value pairs: "基本工资","8000","实发工资","7600" gives two items; with an odd count
     * the last name is dropped, since the loop needs i + 1 < lines.length.
     */
    private void storePayslip(String phone, String name, String sendTime, String... lines) {
        JsonObject owner = user(phone);
        JsonObject slip = new JsonObject();
        // The slip's company is the owner's visit_id, the same field that colleague() copies to
        // put users into one company.
        slip.addProperty("companyId", owner.get("visit_id").getAsString());
        slip.addProperty("userId", owner.get("id").getAsString());
        slip.addProperty("userName", owner.get("name").getAsString());
        slip.addProperty("salaryName", name);
        slip.addProperty("sendTime", sendTime);
        slip.addProperty("isSend", 1);
        slip.addProperty("isWithdraw", 0);
        JsonArray items = new JsonArray();
        for (int i = 0; i + 1 < lines.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("name", lines[i]);
            item.addProperty("value", lines[i + 1]);
            items.add(item);
        }
        slip.add("items", items);
        // Inserted straight into the salaryPay table without any server action.
        server.store.insert("salaryPay", slip);
    }

    /** A colleague: registered, then put into the signed-in user's company with his profile. */
    private String colleague(String phone, String name, String birthday, String joinDate, String signedInPhone) {
        // The registration reply nests the new user's id at data.result.id; it is returned so
        // tests can pass it as the receiveUid extra.
        String id = register(phone, "pw").getAsJsonObject("data").getAsJsonObject("result").get("id").getAsString();
        JsonObject row = user(phone);
        // Copying visit_id from the signed-in user is what makes the new user a colleague; a later
        // test blanks it to make his details refused.
        row.addProperty("visit_id", user(signedInPhone).get("visit_id").getAsString());
        row.addProperty("name", name);
        // The profile fields go into the live row after registration, so every later server read
        // sees them.
        row.addProperty("sex", "2");
        row.addProperty("dept_name", "研发部");
        row.addProperty("birthday", birthday);
        row.addProperty("join_date", joinDate);
        return id;
    }

    /**
     * Gives an ISO yyyy-MM-dd date: today moved fromToday days, then yearsBack years back. day(2,
     * 30) is the day after tomorrow thirty years ago, a birthday two days ahead; day(0, 3) is
     * today three years back, a join anniversary falling today. minusYears turns a 29 February
     * into the 28th in a non-leap year.
     */
    private static String day(int fromToday, int yearsBack) {
        return java.time.LocalDate.now().plusDays(fromToday).minusYears(yearsBack).toString();
    }

    /** Opens the anniversary list's year filter from the toolbar. */
    private static Dialog openYearFilter(Activity list) {
        // The year filter opens from the toolbar's right image; idling the looper makes the dialog
        // show before getLatestDialog reads it.
        tap(list.findViewById(R.id.common_toolbar_right_image));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Days from today to the next time the date's month and day come round. */
    private static long daysToNext(String date) {
        // Computed from the real clock, so it matches what the app shows for the same date.
        LocalDate today = LocalDate.now();
        MonthDay monthDay = MonthDay.from(LocalDate.parse(date));
        LocalDate next = monthDay.atYear(today.getYear());
        // A month-day already past this year moves to next year. With a date three days back the
        // result is 362 or 363 days, depending on whether the next 29 February falls in between. A
        // month-day equal to today gives 0, since isBefore is then false.
        if (next.isBefore(today)) {
            next = monthDay.atYear(today.getYear() + 1);
        }
        return ChronoUnit.DAYS.between(today, next);
    }

    /** A blessing sent from another device, through the server's own action. */
    private void sendFrom(String senderPhone, String receiverPhone, String text, int type) {
        // Builds the request the app itself sends, with sender and receiver ids taken from their
        // store rows and the company from the sender's visit_id.
        JsonObject p = new JsonObject();
        p.addProperty("companyId", user(senderPhone).get("visit_id").getAsString());
        p.addProperty("userId", user(senderPhone).get("id").getAsString());
        p.addProperty("blessUserId", user(receiverPhone).get("id").getAsString());
        p.addProperty("blessContent", text);
        p.addProperty("blessType", String.valueOf(type));
        p.addProperty("customPicUrl", "1");
        // Reply code "0" is what every test here treats as success.
        assertEquals("0", server.call("heartCare/sendGreetings", p).get("code").getAsString());
    }

    /**
     * A RecyclerView row only exists once it has been laid out and bound, so this waits for the
     * view holder at the position before returning its itemView.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the birthday card so that it turns over to the blessing form. */
    private static void turnToForm(final Activity bless) throws Exception {
        // The card flips on a tap of its root view; waiting until main_send_bless is visible keeps
        // later lookups on the form's fields from running before the flip.
        tap(bless.findViewById(R.id.root));
        waitFor("the blessing form", () -> bless.findViewById(R.id.main_send_bless).getVisibility() == View.VISIBLE);
    }

    /**
     * One-string Bundle for intent extras; the tests use it to pass the colleague's id as
     * receiveUid.
     */
    private static Bundle extras(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void firstTimeUserSetsSecondPasswordWithSmsCode() throws Exception {
        // A fresh user has no second password, so the entry screen shows its register view, which
        // asks whether one is set.
        signIn("13090000001", "secret1", "张一");
        final Activity entry = start(SubPasswordActivity.class, new Intent());
        final View register = entry.findViewById(R.id.regisiter_view);
        waitFor("the question whether a password is set", () -> register.getVisibility() == View.VISIBLE);

        // The set button opens the register form, which the test expects prefilled with the
        // signed-in phone.
        tap(entry.findViewById(R.id.set_psd));
        final Activity form = follow(entry);
        assertTrue(form instanceof SubPasswordRegisterActivity);
        assertEquals("13090000001", ((EditText) form.findViewById(R.id.bind_phone_phone_et)).getText().toString());
        // Tapping the code button makes the server store a code row for the phone; the test waits
        // for that row and types its code in.
        tap(form.findViewById(R.id.bind_phone_state_code));
        waitFor("the SMS code", () -> server.store.find("smsCode", "phone", "13090000001") != null);

        String code = server.store.find("smsCode", "phone", "13090000001").get("code").getAsString();
        ((EditText) form.findViewById(R.id.bind_phone_code_ets)).setText(code);
        ((EditText) form.findViewById(R.id.retrieve_pass_new_et)).setText("2468");
        tap(form.findViewById(R.id.bind_phone_confirm_btn));
        waitFor("the form to close", form::isFinishing);

        // The stored secondary_pwd confirms the write, and the register view being gone shows the
        // entry screen now treats a password as set.
        assertEquals("2468", user("13090000001").get("secondary_pwd").getAsString());
        assertEquals(View.GONE, register.getVisibility());
    }

    @Test
    public void rightSecondPasswordOpensPayslipsAndAMonthsDetail() throws Exception {
        signIn("13090000002", "secret2", "张二");
        setSecondPassword("13090000002", "1357");
        // Two slips for the signed-in user and one for a colleague of the same company; the
        // history must list only the user's two, the one with the later sendTime first.
        storePayslip("13090000002", "2026年10月工资", "2026-11-05 10:00:00", "基本工资", "8000", "实发工资", "7600");
        storePayslip("13090000002", "2026年11月工资", "2026-12-05 10:00:00", "基本工资", "8000", "实发工资", "7800");
        colleague("13090000004", "李四", day(40, 30), day(0, 3), "13090000002");
        storePayslip("13090000004", "2026年11月工资", "2026-12-05 10:00:00", "实发工资", "9000");

        final Activity entry = start(SubPasswordActivity.class, new Intent());
        // A hidden register view means a password exists, so the keypad is used instead of the
        // register flow.
        waitFor("the question whether a password is set",
                () -> entry.findViewById(R.id.regisiter_view).getVisibility() == View.GONE);
        typeOnKeypad(entry, "1357");
        tap(entry.findViewById(R.id.sure));
        final Activity salary = follow(entry);
        assertTrue(salary instanceof SalaryActivity);

        final ListView list = salary.findViewById(R.id.salary_list);
        waitFor("the payslip history", () -> list.getAdapter().getCount() == 2);
        assertEquals("2026年11月工资", ((com.qualerix.hrm.library.applicatoin.bean.HistorySalaryPayList.ResultBean)
                list.getAdapter().getItem(0)).getSalaryName());
        // Clicking the first, newest slip fills the detail list in the same screen.
        shadowOf(list).performItemClick(0);
        final ListView detail = salary.findViewById(R.id.salary_detail_list);
        waitFor("the payslip's lines", () -> detail.getVisibility() == View.VISIBLE);
        assertEquals(2, detail.getAdapter().getCount());
        // getView builds the second line of the tapped slip; 7800 is the newest slip's net pay,
        // where the older one has 7600, so the detail belongs to the slip that was clicked.
        View last = detail.getAdapter().getView(1, null, detail);
        assertEquals("7800", ((TextView) last.findViewById(R.id.salary_item_value)).getText().toString());
    }

    @Test
    public void wrongSecondPasswordIsRefusedAndOpensNothing() throws Exception {
        signIn("13090000003", "secret3", "张三");
        setSecondPassword("13090000003", "1357");
        final Activity entry = start(SubPasswordActivity.class, new Intent());
        waitFor("the question whether a password is set",
                () -> entry.findViewById(R.id.regisiter_view).getVisibility() == View.GONE);
        // One digit differs from the stored 1357.
        typeOnKeypad(entry, "1358");
        tap(entry.findViewById(R.id.sure));
        // The refusal comes as a tip dialog, which is why tipShown scans the shown dialogs.
        waitFor("the refusal", () -> tipShown("密码错误"));
        // Nothing was started and the entry screen stays open for another try.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void backClosesTheKeypadAndKeepsThePasswordScreen() throws Exception {
        signIn("13090000005", "secret5", "张五");
        setSecondPassword("13090000005", "1357");
        final Activity entry = start(SubPasswordActivity.class, new Intent());
        waitFor("the question whether a password is set",
                () -> entry.findViewById(R.id.regisiter_view).getVisibility() == View.GONE);
        tap(entry.findViewById(R.id.psd_lin));
        PopupWindow keypad = shadowOf(app()).getLatestPopupWindow();
        assertTrue(keypad.isShowing());
        // With the keypad up, back only dismisses the popup; the activity must not finish on the
        // same press.
        entry.onBackPressed();
        assertFalse(keypad.isShowing());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void meTabNamesComingBirthdaysAndLeadsToTheBirthdayList() throws Exception {
        final Activity main = signIn("13090000011", "secret", "王一");
        // Birthdays two and ten days ahead; both colleagues joined on today's date in past years,
        // so both have a work anniversary today.
        colleague("13090000012", "李二", day(2, 30), day(0, 3), "13090000011");
        colleague("13090000013", "赵三", day(10, 28), day(0, 2), "13090000011");
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // Tab index 3 is the me tab that this test opens.
        tap(tabs.getTabWidget().getChildTabViewAt(3));
        // The marquee's item view is only inflated once its data has arrived, hence the wait for a
        // non-null view.
        waitFor("the birthday marquee", () -> main.findViewById(R.id.adapter_list_layout_tv) != null);
        View roll = main.findViewById(R.id.roll_view);
        // The me tab also counts the colleagues with a work anniversary (both of them).
        waitFor("the anniversary count", () -> DataManager.getInstance(app()).getAnniversaryCount() == 2);
        // The marquee names the colleague with the nearest birthday, two days ahead.
        assertEquals("您的同事李二2天后过生日额！",
                ((TextView) roll.findViewById(R.id.adapter_list_layout_tv)).getText().toString());

        tap(roll.findViewById(R.id.roll_li));
        Activity list = follow(main);
        assertTrue(list instanceof BirthdayListActivity);
        final TextView tips = list.findViewById(R.id.birthday_tips);
        // The list's tip shows the nearest colleague's countdown.
        waitFor("the birthday list", () -> "2天后生日".equals(tips.getText().toString()));
        RecyclerView picker = list.findViewById(R.id.item_picker);
        // The picker holds a single row; the colleague whose birthday is ten days out is not in
        // it.
        assertEquals(1, picker.getAdapter().getItemCount());
        // Tapping the row opens the blessing screen for that colleague, which the test recognises
        // by the name shown on it.
        tap(row(picker, 0));
        Activity bless = follow(list);
        assertTrue(bless instanceof SendblessingsActivity);
        final TextView to = bless.findViewById(R.id.send_to);
        waitFor("the colleague's birthday page", () -> "to:李二".equals(to.getText().toString()));
    }

    @Test
    public void blessingWithTextAndAPictureReachesTheColleague() throws Exception {
        signIn("13090000021", "secret", "王一");
        String other = colleague("13090000022", "李二", day(1, 30), day(0, 3), "13090000021");
        // SelectedPics.pics is static and lives across tests, so it is cleared to make the picture
        // strip start with only its add tile.
        SelectedPics.pics.clear();
        // The storage and camera permissions are granted up front so the picture flow does not
        // halt at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent().putExtras(extras("receiveUid", other));
        final Activity bless = start(SendblessingsActivity.class, intent);
        final TextView to = bless.findViewById(R.id.send_to);
        waitFor("the colleague's birthday page", () -> "to:李二".equals(to.getText().toString()));
        turnToForm(bless);
        addPicture(bless);
        ((EditText) bless.findViewById(R.id.bless_content)).setText("生日快乐！");
        tap(bless.findViewById(R.id.send_bless));
        waitFor("the blessing to be sent", bless::isFinishing);

        JsonObject sent = server.store.find("blessing", "receiverId", other);
        assertEquals("生日快乐！", sent.get("blessing").getAsString());
        // pictureIds holds the id of the single upload row, so the picture was uploaded before the
        // blessing was sent and linked to it.
        assertEquals(server.store.table("upload").get(0).get("id").getAsString(), sent.get("pictureIds").getAsString());
        // Type 1 for a blessing sent from the birthday page; the anniversary test expects 2.
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals(user("13090000021").get("id").getAsString(), sent.get("senderId").getAsString());
    }

    /** Taps the add tile of the picture strip and picks a picture file in the chooser it opens. */
    private static void addPicture(Activity screen) throws Exception {
        // The strip's RecyclerView sits inside the pic_view layout and is found through it.
        RecyclerView strip = screen.findViewById(R.id.pic_view).findViewById(R.id.id_recyclerviews);
        // Row 0 of an empty strip is the add tile.
        tap(row(strip, 0).findViewById(R.id.add_pic));
        Activity chooser = follow(screen);
        // The local button asks the system to pick a file; the intent started for result is kept
        // so the reply can be matched to it.
        tap(chooser.findViewById(R.id.localBt));
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(chooser).getNextStartedActivity().getAction());
        // A real 60 by 40 JPEG is written to the cache directory, so the upload has a size above
        // zero, which the next test checks.
        File picture = new File(app().getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's URI as the picked image, as a system picker would.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(chooser.isFinishing());
        // The strip grows from the add tile alone to two items: the tile and the picture.
        waitFor("the picture in the strip", () -> strip.getAdapter().getItemCount() == 2);
    }

    @Test
    public void blessingCardFromTheBirthdayPageWithAPictureReachesTheWall() throws Exception {
        signIn("13900000001", "secret", "王一");
        // day(0, 30) puts the colleague's birthday today.
        String other = colleague("13900000002", "李二", day(0, 30), day(0, 3), "13900000001");
        SelectedPics.pics.clear();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final Activity detail = start(BirthdayDetailActivity.class, new Intent().putExtras(extras("receiveUid", other)));
        final TextView today = detail.findViewById(R.id.totday_tip);
        waitFor("the birthday page", () -> "今天生日".equals(today.getText().toString()));
        assertEquals("李二", ((TextView) detail.findViewById(R.id.uname)).getText().toString());
        // On the birthday page, main_li opens the separate card screen, which has no card to flip.
        tap(detail.findViewById(R.id.main_li));
        final Activity card = follow(detail);
        assertTrue(card instanceof SendBlessActivity);
        assertEquals("to:李二", ((TextView) card.findViewById(R.id.send_to)).getText().toString());
        addPicture(card);
        ((EditText) card.findViewById(R.id.bless_content)).setText("生日快乐，送你一张贺卡");
        tap(card.findViewById(R.id.send_bless));
        waitFor("the card to be sent", card::isFinishing);
        JsonObject upload = server.store.table("upload").get(0);
        // The upload row's size is stored as a string and must be above zero.
        assertTrue(Integer.parseInt(upload.get("size").getAsString()) > 0);
        assertEquals(upload.get("id").getAsString(), server.store.find("blessing", "receiverId", other).get("pictureIds").getAsString());

        // 李二 signs in on his phone and finds the card on his blessing wall.
        follow(logIn("13900000002", "pw"));
        Activity wall = start(BlessingwallActivity.class, new Intent());
        final RecyclerView cards = wall.findViewById(R.id.order_recyclerview);
        waitFor("the blessing wall", () -> cards.getAdapter().getItemCount() == 1);
        // pic_tip is shown on a wall card that carries a picture.
        assertEquals(View.VISIBLE, row(cards, 0).findViewById(R.id.pic_tip).getVisibility());
        tap(row(cards, 0));
        final Activity opened = follow(wall);
        final LinearLayout pictures = opened.findViewById(R.id.img_li);
        // The detail adds one image view per picture of the blessing.
        waitFor("the card's picture", () -> pictures.getChildCount() == 1);
        assertEquals("生日快乐，送你一张贺卡", ((TextView) opened.findViewById(R.id.blessing_content)).getText().toString());
        // The image loads after the view is added, so the test waits for a drawable before tapping
        // it.
        waitFor("the picture to load", () -> ((android.widget.ImageView) pictures.getChildAt(0)).getDrawable() != null);
        tap(pictures.getChildAt(0));
        Activity viewer = follow(opened);
        assertTrue(viewer instanceof PicBrowseActivity);
        // The viewer receives the picture URLs in the pics extra, and the URL must contain the
        // uploaded file's id as a path segment.
        assertTrue(viewer.getIntent().getStringExtra("pics").contains("/upload/" + upload.get("id").getAsString() + "/"));
    }

    @Test
    public void birthdayPageCountsToNextYearsBirthdayOnceThisYearsHasPassed() throws Exception {
        signIn("13900000011", "secret", "王一");
        // Born three days before today's date, so this year's birthday has passed and the page
        // must count toward next year's, 362 or 363 days as daysToNext shows.
        String birthday = day(-3, 30);
        String other = colleague("13900000012", "李二", birthday, day(0, 3), "13900000011");
        final Activity detail = start(BirthdayDetailActivity.class, new Intent().putExtras(extras("receiveUid", other)));
        final TextView name = detail.findViewById(R.id.uname);
        waitFor("the birthday page", () -> "李二".equals(name.getText().toString()));
        assertEquals(daysToNext(birthday) + "天后生日", ((TextView) detail.findViewById(R.id.totday_tip)).getText().toString());
    }

    @Test
    public void blessingWallShowsWhatTheUserReceivedAndItsDetail() throws Exception {
        signIn("13090000041", "secret", "王一");
        colleague("13090000042", "李二", day(5, 30), day(0, 3), "13090000041");
        colleague("13090000043", "赵三", day(5, 30), day(0, 3), "13090000041");
        // One blessing to the signed-in user and one to another colleague; only the first must
        // appear on the wall.
        sendFrom("13090000042", "13090000041", "生日快乐", 1);
        sendFrom("13090000042", "13090000043", "不是给你的", 1);

        Activity wall = start(BlessingwallActivity.class, new Intent());
        final RecyclerView cards = wall.findViewById(R.id.order_recyclerview);
        waitFor("the blessing wall", () -> cards.getAdapter().getItemCount() == 1);
        tap(row(cards, 0));
        final Activity detail = follow(wall);
        assertTrue(detail instanceof BlessingDetailActivity);
        final TextView from = detail.findViewById(R.id.uname);
        waitFor("the blessing", () -> "from:李二".equals(from.getText().toString()));
        assertEquals("生日快乐", ((TextView) detail.findViewById(R.id.blessing_content)).getText().toString());
        // Opening the detail makes the server set isRead on the blessing row to 1.
        assertEquals(1, server.store.find("blessing", "receiverId", user("13090000041").get("id").getAsString())
                .get("isRead").getAsInt());
    }

    @Test
    public void anniversaryListFiltersByYearsAndBlessesAColleague() throws Exception {
        signIn("13090000051", "secret", "王一");
        // Join dates five days ahead this year, taken 1, 3 and 0 years back; the unfiltered list
        // holds two rows, without the colleague whose join date is still five days away this year.
        String li = colleague("13090000052", "李二", day(40, 30), day(5, 1), "13090000051");
        colleague("13090000053", "赵三", day(40, 30), day(5, 3), "13090000051");
        colleague("13090000054", "钱四", day(40, 30), day(5, 0), "13090000051");
        final Activity list = start(AnniversaryListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.order_recyclerview);
        waitFor("the anniversary list", () -> rows.getAdapter().getItemCount() == 2);

        Dialog filter = openYearFilter(list);
        GridView years = filter.findViewById(R.id.shop_list_view);
        // performItemClick needs a view, so one is built from the adapter; grid position 1 is the
        // filter that leaves the colleague with one year of service.
        years.performItemClick(years.getAdapter().getView(1, null, years), 1, 1);
        // bottom_deal_twos is the confirm button of the filter dialog.
        tap(filter.findViewById(R.id.bottom_deal_twos));
        waitFor("the one-year list", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("李二", ((TextView) row(rows, 0).findViewById(R.id.user_name)).getText().toString());
        // The anniversary falls five days from today.
        assertEquals("5天后", ((TextView) row(rows, 0).findViewById(R.id.date)).getText().toString());

        // The row's own bless button opens the blessing screen, which shows the years of service
        // for that colleague.
        tap(row(rows, 0).findViewById(R.id.send_bless));
        final Activity bless = follow(list);
        assertTrue(bless instanceof SendblessingsActivity);
        final TextView tip = bless.findViewById(R.id.totday_tip);
        waitFor("the colleague's page", () -> "1周年".equals(tip.getText().toString()));
        turnToForm(bless);
        ((EditText) bless.findViewById(R.id.bless_content)).setText("入职一周年快乐");
        tap(bless.findViewById(R.id.send_bless));
        waitFor("the blessing to be sent", bless::isFinishing);
        // Type 2 marks a blessing sent for a work anniversary.
        assertEquals(2, server.store.find("blessing", "receiverId", li).get("type").getAsInt());
    }

    @Test
    public void anniversaryPassedThisYearCountsToNextYears() throws Exception {
        signIn("13090000055", "secret", "王一");
        // Joined two years ago, three days before today's date, so this year's anniversary has
        // passed and the countdown runs to next year's.
        String joined = day(-3, 2);
        colleague("13090000056", "李二", day(40, 30), joined, "13090000055");
        final Activity list = start(AnniversaryListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.order_recyclerview);
        waitFor("the anniversary list", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals(daysToNext(joined) + "天后", ((TextView) row(rows, 0).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void aYearPickedThenCancelledIsNotAppliedByTheNextConfirm() throws Exception {
        signIn("13090000057", "secret", "王一");
        colleague("13090000058", "李二", day(40, 30), day(0, 1), "13090000057");
        colleague("13090000059", "赵三", day(40, 30), day(0, 3), "13090000057");
        final Activity list = start(AnniversaryListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.order_recyclerview);
        waitFor("the anniversary list", () -> rows.getAdapter().getItemCount() == 2);

        Dialog filter = openYearFilter(list);
        GridView years = filter.findViewById(R.id.shop_list_view);
        // 3周年, then 取消.
        years.performItemClick(years.getAdapter().getView(3, null, years), 3, 3);
        tap(filter.findViewById(R.id.bottom_deal_ones));

        // The filter again, confirmed (确认) as it opens: 全部.
        tap(openYearFilter(list).findViewById(R.id.bottom_deal_twos));
        // The latest dialog after confirming is waited on until it closes, so the row count is
        // read only after the reload.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor("the reload", () -> !waiting.isShowing());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void companyCareListOpensTheCareAndReadsIt() throws Exception {
        signIn("13090000061", "secret", "王一");
        JsonObject me = user("13090000061");
        JsonObject care = new JsonObject();
        care.addProperty("companyId", me.get("visit_id").getAsString());
        care.addProperty("userId", me.get("id").getAsString());
        care.addProperty("title", "生日关怀");
        care.addProperty("content", "公司祝你生日快乐，蛋糕券已发放");
        care.addProperty("createTime", "2026-12-16 09:00:00");
        care.addProperty("isRead", 0);
        // Inserted straight into the companyCare table with isRead 0.
        server.store.insert("companyCare", care);

        final Activity list = start(CompanyCareListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.order_recyclerview);
        waitFor("the company care list", () -> rows.getAdapter().getItemCount() == 1);
        tap(row(rows, 0));
        final Activity detail = follow(list);
        assertTrue(detail instanceof CompanyCareDetailActivity);
        final TextView title = detail.findViewById(R.id.care_title);
        waitFor("the care", () -> "生日关怀".equals(title.getText().toString()));
        assertEquals("公司祝你生日快乐，蛋糕券已发放", ((TextView) detail.findViewById(R.id.care_content)).getText().toString());
        // care is the same object the store holds, so reading it after the detail opened shows
        // that the server set isRead to 1.
        assertEquals(1, care.get("isRead").getAsInt());
    }

    @Test
    public void blessingNeedsWordsAndAColleagueOfTheCompany() throws Exception {
        signIn("13090000071", "secret", "王一");
        String other = colleague("13090000072", "李二", day(1, 30), day(0, 3), "13090000071");
        final Activity bless = start(SendblessingsActivity.class, new Intent().putExtras(extras("receiveUid", other)));
        final TextView to = bless.findViewById(R.id.send_to);
        waitFor("the colleague's birthday page", () -> "to:李二".equals(to.getText().toString()));
        turnToForm(bless);
        // Sending with an empty text only shows a toast.
        tap(bless.findViewById(R.id.send_bless));
        assertEquals("祝福内容不能为空!", ShadowToast.getTextOfLatestToast());

        // Someone of another company can't be blessed.
        signIn("13090000073", "secret", "孙五");
        JsonObject p = new JsonObject();
        p.addProperty("companyId", user("13090000071").get("visit_id").getAsString());
        p.addProperty("userId", user("13090000071").get("id").getAsString());
        p.addProperty("blessUserId", user("13090000073").get("id").getAsString());
        p.addProperty("blessContent", "你好");
        p.addProperty("blessType", "1");
        // The server refuses a greeting whose receiver is outside the sender's company, and no
        // blessing row is written.
        assertFalse("0".equals(server.call("heartCare/sendGreetings", p).get("code").getAsString()));
        assertTrue(server.store.table("blessing").isEmpty());
    }

    @Test
    public void blessingToAColleagueWhoseDetailsDidNotLoadIsRefusedWithoutACrash() throws Exception {
        signIn("13090000075", "secret", "王一");
        String other = colleague("13090000076", "李二", day(1, 30), day(0, 3), "13090000075");
        // He has left the company, so his birthday details are refused.
        user("13090000076").addProperty("visit_id", "");
        final Activity bless = start(SendblessingsActivity.class, new Intent().putExtras(extras("receiveUid", other)));
        // The loading dialog is waited on until it closes, so the refusal has arrived before the
        // form is used.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor("the refused details", () -> !waiting.isShowing());
        turnToForm(bless);
        ((EditText) bless.findViewById(R.id.bless_content)).setText("生日快乐");
        tap(bless.findViewById(R.id.send_bless));
        // The send is stopped on the screen itself: a toast, the screen stays open and the
        // blessing table stays empty.
        assertEquals("用户信息未加载，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(bless.isFinishing());
        assertTrue(server.store.table("blessing").isEmpty());
    }

    @Test
    public void secondPasswordNeedsTheRightSmsCode() throws Exception {
        signIn("13090000081", "secret", "王一");
        Bundle mode = new Bundle();
        // The register mode is passed directly, so the form opens without going through the entry
        // screen.
        mode.putInt(SubPasswordRegisterActivity.MODEL_REQUEST, SubPasswordRegisterActivity.MODEL_REGISTER);
        final Activity form = start(SubPasswordRegisterActivity.class, new Intent().putExtras(mode));
        tap(form.findViewById(R.id.bind_phone_state_code));
        waitFor("the SMS code", () -> server.store.find("smsCode", "phone", "13090000081") != null);
        String code = server.store.find("smsCode", "phone", "13090000081").get("code").getAsString();
        // The wrong code is chosen to differ from the real one, whichever value the server issued.
        String wrong = code.equals("111111") ? "222222" : "111111";
        ((EditText) form.findViewById(R.id.bind_phone_code_ets)).setText(wrong);
        ((EditText) form.findViewById(R.id.retrieve_pass_new_et)).setText("2468");
        tap(form.findViewById(R.id.bind_phone_confirm_btn));
        waitFor("the refusal", () -> tipShown("验证码错误"));
        assertFalse(form.isFinishing());
        // The row gets no secondary_pwd property at all when the code is wrong.
        assertFalse(user("13090000081").has("secondary_pwd"));

        // Nor can the password be changed without a validated code.
        JsonObject update = new JsonObject();
        update.addProperty("id", user("13090000081").get("id").getAsString());
        update.addProperty("secondaryPwd", "2468");
        // A direct update without a validated code is refused with "014", which is why
        // setSecondPassword validates its code first.
        assertEquals("014", server.call("spwSalaryPay/updateSecondaryPwd", update).get("code").getAsString());
        assertFalse(user("13090000081").has("secondary_pwd"));
    }
}
