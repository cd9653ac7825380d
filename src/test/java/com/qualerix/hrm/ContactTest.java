/*
 * Robolectric tests drive the contacts, colleague search, message search, phone-contacts,
 * city-list and map screens end to end against the server store inherited from the base class. The
 * private helpers seed that store. companyOf reads a user's company id, dept and structure add
 * departments, colleague moves a registered user into a company, and chatMessage saves a chat
 * record through ChatManager. Most tests sign in, seed data, start a screen and wait with waitFor
 * for its lists to fill. They then tap views and check toasts, started intents or result intents.
 * Tests that set a position or known addresses on the map libraries' client classes clear them in
 * a finally block, so a later test starts with none.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.chat.NewChatActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.ui.search.FriendsSearchListActivity;
import com.qualerix.dianshangbao.ui.search.MessageSearchListActivity;
import com.qualerix.dianshangbao.ui.search.OaSearchActivity;
import com.qualerix.hrm.library.location.activity.GdLocationActivity;
import com.qualerix.hrm.library.location.model.LocationMsgModel;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.qualerix.dianshangbao.mailist.CompanyStructureActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.qualerix.dianshangbao.mailist.DepartMentActivity;
import com.qualerix.dianshangbao.map.activity.ShowLocationActivity;
import com.qualerix.dianshangbao.mailist.MobileInfoActivity;
import com.qualerix.dianshangbao.mailist.MobileMaillistActivity;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.oawork.CityListActivity;
import com.qualerix.dianshangbao.oawork.ContactsListActivity;
import com.qualerix.dianshangbao.oawork.GlobalSearchActivity;
import com.qualerix.dianshangbao.mailist.TestTreeActivity;
import com.qualerix.dianshangbao.mailist.model.Node;
import com.qualerix.dianshangbao.oawork.model.SearchModel;
import com.qualerix.dianshangbao.oawork.contact.ContactsActivity;
import com.qualerix.dianshangbao.oawork.contact.model.Contact;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Area I: contacts, search and maps. */
public class ContactTest extends AppTestBase {

    /** The signed-in user's company id. */
    private String companyOf(String phone) {
        // The user must already be in the store, through signIn or colleague. Its visit_id field
        // is the company id that dept, colleague and the screens under test key on.
        return server.store.find("user", "phone", phone).get("visit_id").getAsString();
    }

    /** A department as the company's web console keeps it. */
    private String dept(String companyId, String name) {
        // The department row's pid is the company id itself, which puts it directly under the
        // company at depth 2. structure builds a group one level lower by giving pid a department
        // id and depth 3.
        JsonObject dept = new JsonObject();
        dept.addProperty("visit_id", companyId);
        dept.addProperty("name", name);
        dept.addProperty("pid", companyId);
        dept.addProperty("depth", 2);
        // Returns the id the store assigned, which colleague and the department screen's dept_id
        // extra use.
        return server.store.insert("dept", dept).get("id").getAsString();
    }

    /** A registered user who has joined the company, in the department. */
    private JsonObject colleague(String companyId, String deptId, String phone, String name) {
        // Each colleague gets the password "pw" plus the phone number. The fields below are set on
        // the object find returned, and later assertions read them back through the screens.
        register(phone, "pw" + phone);
        JsonObject user = server.store.find("user", "phone", phone);
        user.addProperty("visit_id", companyId);
        user.addProperty("name", name);
        user.addProperty("dept_id", deptId);
        return user;
    }

    @Test
    public void contactsTabOpensDepartmentThenColleague() throws Exception {
        // The signed-in user is the company's first member, and the colleague joins the sales
        // department only. So the sales row counts one person, and the finance row is an empty
        // department.
        Activity main = signIn("13100000001", "secret1", "李雷");
        String company = companyOf("13100000001");
        String sales = dept(company, "销售部");
        dept(company, "财务部");
        JsonObject han = colleague(company, sales, "13100000002", "韩梅梅");
        // Position and sex are added after colleague returns, but before the contacts tab is
        // opened, so the profile screen loads them with the rest.
        han.addProperty("position_name", "经理");
        han.addProperty("sex", "2");

        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // Tab index 1 is the contacts tab here. Idling the main looper lets its fragment attach
        // before its list is looked up.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView departs = main.findViewById(R.id.mail_list_depart_list);
        waitFor("the departments", () -> departs.getAdapter().getCount() == 2);
        // Pinyin order: CaiWu before XiaoShou.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
        // turns adapter position 1 into a child index. With no scrolling that index is 1, the
        // sales row after finance.
        android.view.View row = departs.getChildAt(1 - departs.getFirstVisiblePosition());
        assertEquals("销售部", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The count is the one colleague placed in sales; the signed-in user, who has no dept_id,
        // is not counted.
        assertEquals("1人", ((TextView) row.findViewById(R.id.position)).getText().toString());
        tap(row.findViewById(R.id.item_li));

        Activity depart = follow(main);
        assertTrue(depart instanceof DepartMentActivity);
        final ListView users = depart.findViewById(R.id.my_friend_list);
        waitFor("the colleagues", () -> users.getAdapter().getCount() == 1);
        assertEquals("销售部", ((TextView) depart.findViewById(R.id.depart_name)).getText().toString());
        // performItemClick needs a row view. getView with a null convertView builds a fresh one
        // for position 0, the only colleague.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);

        Activity info = follow(depart);
        assertTrue(info instanceof UserInfoActivity);
        final TextView name = info.findViewById(R.id.user_name);
        waitFor("the profile", () -> "韩梅梅".equals(name.getText().toString()));
        // The phone icon fires ACTION_DIAL, which only opens the dialer, with a tel: URI made from
        // the colleague's phone number.
        tap(info.findViewById(R.id.phone_img));
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13100000002", dial.getData().toString());
        tap(info.findViewById(R.id.msg_img));
        Intent chat = shadowOf(info).getNextStartedActivity();
        // The message icon opens the new chat screen, passing the colleague's store id as the
        // userId extra.
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(han.get("id").getAsString(), chat.getStringExtra("userId"));
    }

    /** The company, a department with a group under it, and another department. */
    private void structure(String phone, String name) throws Exception {
        // Builds a company root, a sales and a finance department, and a group whose pid is the
        // sales id. Expanded, the tree has four rows.
        signIn(phone, "secret", name);
        String company = companyOf(phone);
        String sales = dept(company, "销售部");
        dept(company, "财务部");
        JsonObject east = new JsonObject();
        east.addProperty("visit_id", company);
        east.addProperty("name", "华东组");
        east.addProperty("pid", sales);
        east.addProperty("depth", 3);
        server.store.insert("dept", east);
    }

    @Test
    public void companyStructureOpensADepartmentOnTap() throws Exception {
        structure("13100000011", "张三");
        Activity tree = start(CompanyStructureActivity.class, new Intent());
        final ListView rows = tree.findViewById(R.id.company_tree);
        // Three rows are the company root and its two top-level departments. The group stays
        // hidden until its parent is expanded.
        waitFor("the tree", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("张三的公司", ((Node) rows.getAdapter().getItem(0)).getName());
        assertEquals("销售部", ((Node) rows.getAdapter().getItem(1)).getName());
        // Tapping row 1, sales, expands it. The count rises to 4 and the group is inserted at
        // index 2, right after its parent.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("华东组", ((Node) rows.getAdapter().getItem(2)).getName());
    }

    @Test
    public void testTreeShowsALeafsNameOnTap() throws Exception {
        structure("13100000012", "李四");
        Activity tree = start(TestTreeActivity.class, new Intent());
        final ListView rows = tree.findViewById(R.id.id_tree);
        waitFor("the tree", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Row 2 is the finance department, which has nothing under it. Tapping such a leaf toasts
        // its name instead of expanding.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        assertEquals("财务部", ShadowToast.getTextOfLatestToast());
    }

    /** The department picker as the announcement form opens it (action 2, departments only). */
    @Test
    public void pickerReturnsThePickedDepartment() throws Exception {
        structure("13100000021", "王五");
        Intent intent = new Intent();
        intent.putExtra("action_type", 2);
        intent.putExtra("show_type", 4);
        Activity picker = start(ContactsActivity.class, intent);
        // The tab bar draws its page indicator itself.
        assertFalse(picker.findViewById(R.id.tab_contact).willNotDraw());
        // Confirming with nothing picked only shows the "pick at least one" toast; the picker
        // stays open.
        tap(picker.findViewById(R.id.right_text));
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());

        final ListView rows = picker.findViewById(R.id.country_lvcountry);
        // Three rows are the two departments and the group. Their order is not assumed, so the
        // loop below finds the sales row by name.
        waitFor("the departments", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        int sales = -1;
        for (int i = 0; i < 3; i++) {
            if ("销售部".equals(((Contact) rows.getAdapter().getItem(i)).getContactName())) {
                sales = i;
            }
        }
        rows.performItemClick(rows.getAdapter().getView(sales, null, rows), sales, sales);
        tap(picker.findViewById(R.id.right_text));
        // After a pick, confirm finishes the picker. Its result intent carries a bundle under
        // "result" whose "data" entry is the serializable selection.
        assertTrue(picker.isFinishing());
        Bundle result = shadowOf(picker).getResultIntent().getBundleExtra("result");
        ContactsActivity.SelectedContactsData data = (ContactsActivity.SelectedContactsData) result.getSerializable("data");
        assertEquals(1, data.contacts.size());
        assertEquals("销售部", data.contacts.get(0).getContactName());
    }

    /** Opened to look only (action 3): the colleague and department tabs, no confirm button. */
    @Test
    public void contactsOpenedToLookOnlyShowBothTabsWithoutConfirm() throws Exception {
        structure("13100000025", "王五");
        // Action type 3 is the view-only mode. The confirm text is GONE, while the tab bar stays
        // visible.
        Activity contacts = start(ContactsActivity.class, new Intent().putExtra("action_type", 3).putExtra("show_type", 5));
        assertEquals(View.GONE, contacts.findViewById(R.id.right_text).getVisibility());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.tab_contact).getVisibility());
        final ListView rows = contacts.findViewById(R.id.country_lvcountry);
        // structure adds departments but no colleagues, so the colleague list holds only the
        // signed-in user.
        waitFor("the colleagues", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    /** Seven tags picked before a layout pass: the strip's width, frozen at the seventh, holds all seven. */
    @Test
    public void pickedTagStripIsAsWideAsTheSevenTagsAddedBeforeALayout() throws Exception {
        structure("13100000031", "王五");
        Activity picker = start(ContactsActivity.class, new Intent().putExtra("action_type", 2).putExtra("show_type", 4));
        com.qualerix.dianshangbao.oawork.contact.view.SearchDataView tags = picker.findViewById(R.id.rl_contact_data_search);
        // The density is cast to int, so dp is a whole number of pixels. At density 1 each tag is
        // 30 px wide with a 10 px right margin.
        int dp = (int) picker.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 7; i++) {
            // Every tag takes 30dp plus a 10dp right margin, 40dp in all. Seven tags come to 7 ×
            // 40 = 280dp, 280 px at density 1, and that is the width asserted on the strip's first
            // child.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(30 * dp, 30 * dp);
            lp.rightMargin = 10 * dp;
            tags.addDataView(new TextView(picker), lp);
        }
        assertEquals(7 * 40 * dp, tags.getChildAt(0).getLayoutParams().width);
    }

    /** The colleagues picker lists the own company's people only, and refuses the user himself. */
    @Test
    public void colleaguePickerKeepsToTheCompanyAndRefusesOneself() throws Exception {
        // The first user seeds a colleague into their own company. Then a second user signs in
        // and, as the assertion shows, belongs to a different company.
        signIn("13100000101", "secret", "杨一");
        colleague(companyOf("13100000101"), "", "13100000102", "朱二");
        signIn("13100000103", "secret", "秦三");
        Intent intent = new Intent();
        intent.putExtra("action_type", 2);
        intent.putExtra("show_type", 3);
        Activity picker = start(ContactsActivity.class, intent);
        final ListView rows = picker.findViewById(R.id.country_lvcountry);
        waitFor("the colleagues", () -> rows.getAdapter() != null);
        // Only the second user is listed; the first company's two members are left out.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("秦三", ((Contact) rows.getAdapter().getItem(0)).getContactName());
        // Picking the one row, the user himself, is refused with a toast rather than selected.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("不要选择自己！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchShowsThreeColleaguesThenAllOnMore() throws Exception {
        signIn("13100000031", "secret", "赵六");
        String company = companyOf("13100000031");
        // For i from 2 to 5 this makes four colleagues with phones ending 32 to 35. Their names
        // share one surname, with the second character taken from index i - 2 of a four-character
        // string.
        for (int i = 2; i <= 5; i++) {
            colleague(company, "", "1310000003" + i, "韩" + "一二三四".charAt(i - 2));
        }
        Activity search = start(OaSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.oa_search_input)).setText("韩");
        final ListView found = search.findViewById(R.id.oa_search_friend_list_view);
        // The summary list stops at three matches even though four colleagues match, and shows the
        // "more" row that leads to the full list.
        waitFor("the colleagues found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.oa_search_friend_layout).getVisibility());
        tap(search.findViewById(R.id.oa_search_more_friend_layout));

        Activity all = follow(search);
        assertTrue(all instanceof FriendsSearchListActivity);
        final ListView list = all.findViewById(R.id.friends_list_view);
        // The full result screen lists all four matching colleagues.
        waitFor("every colleague found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }

    /** A chat message from the colleague to the signed-in user (phone), kept as the chat keeps it. */
    private void chatMessage(JsonObject from, String phone, String text) throws Exception {
        ChatEntity message = new ChatEntity();
        // Sender and receiver are IM numbers, not store ids. The record goes from the colleague to
        // the user whose phone is given.
        message.setFromUser(from.get("im_no").getAsString());
        message.setToUser(server.store.find("user", "phone", phone).get("im_no").getAsString());
        message.setMsg(text);
        message.setAddTime(System.currentTimeMillis());
        ChatManager.getIns().saveMsg(message);
        // waitFor polls until the saved entity has a non-zero row id, so the search that follows
        // does not run before the record is stored.
        waitFor("the message saved", () -> message.getRowId() != 0);
    }

    @Test
    public void searchFindsAChatMessageByKeyword() throws Exception {
        signIn("13100000041", "secret", "孙七");
        chatMessage(colleague(companyOf("13100000041"), "", "13100000042", "周八"), "13100000041", "明天上午开会");

        Intent intent = new Intent();
        // The extras give the keyword and, with type "chat", switch the shared result screen from
        // colleagues to chat messages.
        intent.putExtra("search_target", "开会");
        intent.putExtra("type", "chat");
        Activity found = start(FriendsSearchListActivity.class, intent);
        final ListView list = found.findViewById(R.id.friends_list_view);
        waitFor("the message found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("明天上午开会", ((SearchModel) list.getAdapter().getItem(0)).getContent());
    }

    /** The message search lists the stored messages of its keyword, then of the one typed and searched. */
    @Test
    public void messageSearchListsTheMatchingMessages() throws Exception {
        signIn("13100000043", "secret", "孙九");
        JsonObject other = colleague(companyOf("13100000043"), "", "13100000044", "周十");
        chatMessage(other, "13100000043", "明天上午开会");
        chatMessage(other, "13100000043", "周五交周报");
        Activity search = start(MessageSearchListActivity.class, new Intent().putExtra("search_target", "开会"));
        ListView list = search.findViewById(R.id.messages_list_view);
        // Counts are read without waitFor, so the search on the initial keyword has already filled
        // the list by the time the screen starts.
        assertEquals(1, list.getCount());
        assertEquals("明天上午开会", ((SearchModel) list.getAdapter().getItem(0)).getContent());
        EditText input = search.findViewById(R.id.messages_search_input);
        // The field has the focus (Robolectric's activity reports only the focus a test sets).
        shadowOf(search).setCurrentFocus(input);
        input.setText("周报");
        // The search action reruns the query with the typed text. The list then holds only the one
        // message matching the new keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getCount());
        assertEquals("周五交周报", ((SearchModel) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndTellsWhenNothingMatches() throws Exception {
        signIn("13100000051", "secret", "吴九");
        Activity search = start(OaSearchActivity.class, new Intent());
        EditText input = search.findViewById(R.id.oa_search_input);
        // With the field still empty, the search action only toasts that no keyword was entered.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("未输入关键字", ShadowToast.getTextOfLatestToast());

        // A keyword that matches no colleague shows the no-result view and hides the colleague
        // section.
        input.setText("郑");
        final View none = search.findViewById(R.id.no_result);
        waitFor("the no-result text", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.oa_search_friend_layout).getVisibility());
    }

    /** The phone's contacts provider: two people, one of them with two numbers. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns. Every query, whatever its
            // URI or selection, returns the same three rows, and each row has seven values, so
            // MatrixCursor.addRow throws unless the projection has exactly seven columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "王芳", "13100000062", "wang fang", 7, 0L, "k7"});
            // Rows 1 and 2 share the name and the last three values but differ in number. The
            // screen lists them as one person, so three rows give two people.
            cursor.addRow(new Object[]{2, "王芳", "13100000063", "wang fang", 7, 0L, "k7"});
            cursor.addRow(new Object[]{3, "陈晨", "13100000064", "chen chen", 8, 0L, "k8"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsOpenAPersonToCallOrText() throws Exception {
        signIn("13100000061", "secret", "郑十");
        // Registering the provider under ContactsContract.AUTHORITY routes the screen's contacts
        // queries to PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // The read permissions are granted ahead of time, so the screen reads contacts without
        // prompting for them.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Activity list = start(MobileMaillistActivity.class, new Intent());
        final ListView people = list.findViewById(R.id.my_friend_list);
        waitFor("the phone's contacts", () -> people.getAdapter().getCount() == 2);
        // Row 1 is the person with two numbers. The profile shows the first of them, and the SMS
        // button opens an smsto: URI for it.
        people.performItemClick(people.getAdapter().getView(1, null, people), 1, 1);

        Activity person = follow(list);
        assertTrue(person instanceof MobileInfoActivity);
        assertEquals("王芳", ((TextView) person.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13100000062", ((TextView) person.findViewById(R.id.mobile_content)).getText().toString());
        tap(person.findViewById(R.id.msg_img));
        assertEquals("smsto:13100000062", shadowOf(person).getNextStartedActivity().getData().toString());
    }

    @Test
    public void cityListReadsTheCitiesOfItsAsset() throws Exception {
        start(CityListActivity.class, new Intent());
        String logged = null;
        // The loop keeps the last message logged under the "city" tag. If none was logged, logged
        // stays null and startsWith throws.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("city")) {
            logged = item.msg;
        }
        assertTrue(logged, logged.startsWith("[\"北京\",\"成都\""));
    }

    /**
     * The department's search screen answers a keyword, which the department list then filters by.
     * The department screen hides its search button (setSearchHide), so the search is started here
     * as its titleBtnSelect starts it.
     */
    @Test
    public void departmentSearchFiltersItsColleagues() throws Exception {
        signIn("13100000071", "secret", "钱一");
        String company = companyOf("13100000071");
        String sales = dept(company, "销售部");
        colleague(company, sales, "13100000072", "冯二");
        colleague(company, sales, "13100000073", "陈三");
        Intent intent = new Intent();
        // These extras give the department screen the same company, department, name and head
        // count it gets when opened from the department list.
        intent.putExtra("visit_id", company);
        intent.putExtra("dept_id", sales);
        intent.putExtra("depart_name", "销售部");
        intent.putExtra("depart_num", "2");
        Activity depart = start(DepartMentActivity.class, intent);
        final ListView users = depart.findViewById(R.id.my_friend_list);
        waitFor("the colleagues", () -> users.getAdapter().getCount() == 2);

        // The search button is not shown, so the test starts the search through the activity
        // itself.
        assertTrue(!depart.findViewById(R.id.search_img).isShown());
        depart.startActivityForResult(new Intent(depart, GlobalSearchActivity.class).putExtra("type", "depart"), 1);
        // Robolectric records the for-result start without launching it. That recorded intent then
        // starts the search screen as its own activity.
        Intent asked = shadowOf(depart).getNextStartedActivityForResult().intent;
        Activity search = start(GlobalSearchActivity.class, asked);
        EditText key = search.findViewById(R.id.key);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With an empty key, the search answers with a toast and stays open.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        key.setText("陈");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With a keyword, the search finishes and sets a result intent carrying that keyword.
        assertTrue(search.isFinishing());

        // The search's result intent is delivered back to the department screen with RESULT_OK,
        // under the recorded request, as if the search had returned.
        shadowOf(depart).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor("the colleague found", () -> users.getAdapter().getCount() == 1);
        // The filtered list keeps only the colleague whose name contains the keyword.
        assertEquals("陈三", ((DepartMentUserVo) users.getAdapter().getItem(0)).getName());
    }

    /** The approver picker's search shows only the matches, and all colleagues again once cleared. */
    @Test
    public void colleagueSearchShowsTheMatchesThenAllWhenCleared() throws Exception {
        signIn("13100000116", "secret", "林一");
        String company = companyOf("13100000116");
        colleague(company, "", "13100000117", "林二");
        colleague(company, "", "13100000118", "高三");
        Activity picker = start(ContactsListActivity.class, new Intent());
        final ListView list = picker.findViewById(R.id.my_friend_list);
        // The three rows are the signed-in user and the two colleagues.
        waitFor("the colleagues", () -> list.getAdapter().getCount() == 3);
        EditText key = picker.findViewById(R.id.contacts_list_search);
        key.setText("高");
        waitFor("the match", () -> list.getAdapter().getCount() == 1);
        // The text is cleared while the department tab is shown. Switching back to the colleague
        // tab then shows the full list of three again.
        tap(picker.findViewById(R.id.contacts_list_depart));
        key.setText("");
        tap(picker.findViewById(R.id.contacts_list_colleague));
        waitFor("every colleague", () -> list.getAdapter().getCount() == 3);
    }

    /** A chat's location message opens the place on the map (NewChatAdapter's extras). */
    @Test
    public void chatLocationShowsThePlaceOnTheMap() throws Exception {
        signIn("13100000081", "secret", "褚二");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent();
        // Coordinates arrive as strings, as the chat passes them. The map centres on them, and the
        // asserts allow a 1e-4 degree difference.
        intent.putExtra("lat", "31.2304");
        intent.putExtra("lon", "121.4737");
        intent.putExtra("address", "上海市黄浦区人民大道200号");
        Activity map = start(com.qualerix.dianshangbao.map.activity.GdShowLocationActivity.class, intent);
        assertEquals("上海市黄浦区人民大道200号", ((TextView) map.findViewById(R.id.address_title)).getText().toString());
        com.amap.api.maps2d.AMap aMap = ((com.amap.api.maps2d.MapView) map.findViewById(R.id.mMapView)).getMap();
        assertEquals(31.2304, aMap.getCameraPosition().target.latitude, 1e-4);
        assertEquals(121.4737, aMap.getCameraPosition().target.longitude, 1e-4);
    }

    /** The HR library's show-a-place screen (nothing starts it; the manifest declares it). */
    @Test
    public void libraryLocationShowsThePlace() throws Exception {
        signIn("13100000082", "secret", "蒋四");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent();
        intent.putExtra("lat", "39.9087");
        intent.putExtra("lon", "116.3975");
        intent.putExtra("address", "北京市东城区东长安街");
        Activity map = start(com.qualerix.hrm.library.location.activity.GdShowLocationActivity.class, intent);
        assertEquals("北京市东城区东长安街", ((TextView) map.findViewById(R.id.address_content)).getText().toString());
        com.amap.api.maps2d.AMap aMap = ((com.amap.api.maps2d.MapView) map.findViewById(R.id.mMapView)).getMap();
        // Only latitude is checked here; the address goes to address_content, not the title view
        // used by the chat's map screen.
        assertEquals(39.9087, aMap.getCameraPosition().target.latitude, 1e-4);
    }

    /**
     * The Baidu show-a-place screen (nothing in the app starts it) shows the place of its extras;
     * its "locating" line, the one control that hands a position to its listener, goes once the
     * phone's position arrives from the location stand-in.
     */
    @Test
    public void baiduLocationShowsThePlaceUntilThePhoneIsLocated() throws Exception {
        signIn("13100000083", "secret", "沈五");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        // LocationClient's current location is static, so the finally block below clears it for
        // later tests.
        LocationClient.setCurrentLocation(here);
        Intent intent = new Intent();
        intent.putExtra("lat", "30.2");
        intent.putExtra("lon", "120.1");
        intent.putExtra("address", "杭州");
        Activity map = start(ShowLocationActivity.class, intent);
        try {
            assertEquals("杭州", ((TextView) map.findViewById(R.id.address_title)).getText().toString());
            // The locating line goes away once LocationClient delivers the position set above.
            waitFor("the phone's position", () -> !map.findViewById(R.id.latlangLocation_txt).isShown());
        } finally {
            LocationClient.setCurrentLocation(null);
        }
    }

    /** The Baidu place picker: the phone's position and its address, from the stand-ins, are sent with 发送. */
    @Test
    public void baiduPickerSendsTheAddressWhereThePhoneIs() throws Exception {
        signIn("13100000084", "secret", "韩六");
        BDLocation here = new BDLocation();
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setCity("杭州市");
        LocationClient.setCurrentLocation(here);
        // The address parts are kept apart, so the sent address can be built without the city.
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.city = "杭州市";
        parts.district = "西湖区";
        parts.street = "文三路";
        parts.streetNumber = "90号";
        // The geocoder knows one address, at exactly the coordinates the phone reports, so the
        // reverse lookup of the phone's position returns it.
        GeoCoder.setKnownAddresses(java.util.Collections.singletonList(new ReverseGeoCodeResult(
                new com.baidu.mapapi.model.LatLng(30.2741, 120.1551), "杭州市西湖区文三路90号", parts, null)));
        try {
            Activity picker = start(com.qualerix.dianshangbao.map.activity.LocationActivity.class, new Intent());
            final TextView shown = picker.findViewById(R.id.tvShowLocation);
            // The address line stays empty until the position and the reverse lookup have both
            // come back.
            waitFor("the address", () -> shown.getText().length() > 0);
            assertEquals("杭州市西湖区文三路90号", shown.getText().toString());
            tap(picker.findViewById(R.id.common_toolbar_right_text));
            JsonObject sent = com.google.gson.JsonParser.parseString(
                    shadowOf(picker).getResultIntent().getStringExtra("result")).getAsJsonObject();
            // The sent address is the full one minus its leading city: district, street and
            // number. The latitude goes as a string.
            assertEquals("西湖区文三路90号", sent.get("address").getAsString());
            assertEquals("30.2741", sent.get("latitude").getAsString());
        } finally {
            LocationClient.setCurrentLocation(null);
            GeoCoder.setKnownAddresses(null);
        }
    }

    /**
     * The chat's "send a place" picker (also the field sign-in's): the phone's position and its
     * address parts, from AMap's location stand-in, are offered as places; the one tapped returns
     * to the caller with 确定.
     */
    @Test
    public void placePickerReturnsTheChosenPlace() throws Exception {
        signIn("13100000092", "secret", "杨四");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Every address part is set, so both the place title and the composed address can be
        // checked exactly.
        AMapLocation here = new AMapLocation("lbs");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setCity("上海市");
        here.setDistrict("黄浦区");
        here.setStreet("人民大道");
        here.setStreetNum("200号");
        here.setPoiName("上海市人民政府");
        here.setAoiName("人民广场");
        AMapLocationClient.setCurrentLocation(here);
        try {
            Activity picker = start(GdLocationActivity.class, new Intent());
            final ListView places = picker.findViewById(R.id.lvPoiList);
            // Three places are offered for the one position.
            waitFor("the places", () -> places.getAdapter().getCount() == 3);
            TextView title = picker.findViewById(R.id.address_title);
            // At first the title shows the POI name and the map centres on the position.
            assertEquals("上海市人民政府", title.getText().toString());
            com.amap.api.maps2d.AMap aMap = ((com.amap.api.maps2d.MapView) picker.findViewById(R.id.mMapView)).getMap();
            assertEquals(31.2304, aMap.getCameraPosition().target.latitude, 1e-4);
            // Row 1 is the AOI place. Picking it makes the title the AOI name and the content the
            // city, district, street, number and AOI name joined without separators.
            places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
            assertEquals("人民广场", title.getText().toString());
            assertEquals("上海市黄浦区人民大道200号人民广场",
                    ((TextView) picker.findViewById(R.id.address_content)).getText().toString());

            tap(picker.findViewById(R.id.common_toolbar_right_text));
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            LocationMsgModel sent = new com.google.gson.Gson().fromJson(
                    shadowOf(picker).getResultIntent().getStringExtra("result"), LocationMsgModel.class);
            // As with the Baidu picker, the sent address drops the city, which travels in its own
            // field. Coordinates are sent as strings.
            assertEquals("黄浦区人民大道200号人民广场", sent.getAddress());
            assertEquals("上海市", sent.getCity());
            assertEquals("31.2304", sent.getLatitude());
            assertEquals("121.4737", sent.getLongitude());
        } finally {
            AMapLocationClient.setCurrentLocation(null);
        }
    }

    /**
     * The same picker where no position is known (none set, no GPS fix): AMap's one-off fix
     * fails, so the screen says so and 确定 asks to wait.
     */
    @Test
    public void placePickerWaitsForAPosition() throws Exception {
        signIn("13100000091", "secret", "卫三");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // No position was set, so the one-off fix fails. The screen answers with a toast about the
        // failed fix, and waitFor waits for any toast to appear.
        Activity picker = start(GdLocationActivity.class, new Intent());
        waitFor("the location's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("定位失败,请检查定位设置后重试", ShadowToast.getTextOfLatestToast());
        // Without a position, confirm only asks the user to wait; the picker stays open with no
        // result.
        tap(picker.findViewById(R.id.common_toolbar_right_text));
        assertEquals("正在定位,请稍候", ShadowToast.getTextOfLatestToast());
        assertTrue(!picker.isFinishing());
    }
}
