/*
 * Drives the app's group chat end to end under Robolectric against a local XMPP server and its web
 * store. Each test signs a user in through the app, and waits until its chat connection is logged
 * in. It then sets up colleagues, either as store records or as real XMPP clients whose inboxes
 * are blocking queues. It acts on the screens with taps and touch events, and checks the outcome
 * in the server's store, in the colleagues' inboxes or in the app's local group history. Because
 * invitations, joins and uploads happen on other threads, most checks poll with waitFor instead of
 * asserting at once. The shared helpers keep the signed-in user's company and the colleague
 * connections, which the after-hook shuts down.
 */
package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.chat.GroupChatActivity;
import com.qualerix.dianshangbao.chat.chattools.RecordButton;
import com.qualerix.dianshangbao.chat.GroupChatSetActivity;
import com.qualerix.dianshangbao.chat.GroupMemberListActivity;
import com.qualerix.dianshangbao.chat.UpdateGroupInfoActivity;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.dianshangbao.chat.model.MsgStructEntity;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Area K: group chat over the XMPP server's rooms (XmppServer, MucRooms) and its room plugin. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupChatTest extends AppTestBase {

    /**
     * Every XMPP client a test opens, whether a colleague's device or a room owner's, is collected
     * here so the after-hook can shut each one down; JUnit makes a fresh instance per test, so the
     * list holds only the current test's connections.
     */
    private final List<XMPPTCPConnection> colleagues = new ArrayList<>();
    /** The signed-in user's company. */
    private String company;

    /**
     * Runs once after every test in the class has finished, while each test starts the server in
     * its before-hook.
     */
    @AfterClass
    public static void stopXmppServer() throws Exception {
        XmppServer.stop();
    }

    @Before
    public void useStandInAccounts() throws Exception {
        // Start, then register accounts, then close the app, so that each test begins with the
        // server up and no app session left over from the previous test.
        XmppServer.start();
        XmppServer.accounts(server);
        XmppServer.closeApp();
    }

    @After
    public void disconnect() throws Exception {
        // The app is given time to finish pending work before it is closed, and only then are the
        // colleagues' clients cut, so the app does not see them drop mid-test; the accounts are
        // reset last.
        XmppServer.letAppSettle();
        XmppServer.closeApp();
        for (XMPPTCPConnection colleague : colleagues) {
            colleague.instantShutdown();
        }
        XmppServer.accounts(null);
    }

    /**
     * Looks up the store's user record by phone; the other helpers read im_no, visit_id and id
     * from it.
     */
    private JsonObject user(String phone) {
        return server.store.find("user", "phone", phone);
    }

    /** Signs in on the app and waits until its chat connection is logged in. */
    private Activity signInToChat(String phone, String name) throws Exception {
        // All app users share the password passed here, while colleagues created by worker use a
        // different one.
        Activity main = signIn(phone, "secret1", name);
        // Remembered for createGroup, which needs the size of the company's staff.
        company = user(phone).get("visit_id").getAsString();
        // Returning before the app's XMPP login would race the room operations that follow.
        waitFor("the XMPP login", XmppServer::appLoggedIn);
        return main;
    }

    /** A registered user who has joined the signed-in user's company, as its web console keeps him. */
    private JsonObject worker(String ofPhone, String phone, String name) {
        // The new user gets the signed-in user's visit_id and a display name written onto his
        // store record, which is what makes him appear in the app's colleague picker.
        register(phone, "secret2");
        JsonObject user = user(phone);
        user.addProperty("visit_id", user(ofPhone).get("visit_id").getAsString());
        user.addProperty("name", name);
        return user;
    }

    private String jid(String phone) {
        // Bare JIDs on this server are the user's im_no at the chat domain; the room owner and
        // member records compare against this form.
        return user(phone).get("im_no").getAsString() + "@chat.example";
    }

    /** Opens the group's settings from its title bar, as the owner or a member does. */
    private Activity settings(Activity group) throws Exception {
        // The group screen is let lay out first, so the title bar's settings button is on screen
        // before the tap.
        settle();
        tap(group.findViewById(R.id.title_set));
        return follow(group);
    }

    /** Lets the screen lay out what a tap opened (panels, dialogs, new rows). */
    private static void settle() {
        // Advances the main looper by 200 ms of simulated time, which runs posted layout passes,
        // dialog shows and short delayed tasks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Opens the group's "+" menu with its button (unless it is open) and taps the menu's item. */
    private static void menu(Activity group, int item) {
        // The bottom "+" panel toggles, so it is only opened when it is not already shown; tapping
        // the button on an open panel would close it and hide the item.
        if (!group.findViewById(R.id.chatBottonMenu).isShown()) {
            tap(group.findViewById(R.id.chatMenuBt));
            settle();
        }
        tap(group.findViewById(item));
    }

    /** The row (or grid cell) of the list at the position, as it lies on the screen. */
    private static android.view.View row(android.widget.AbsListView list, int position) {
        settle();
        // Adapter positions map to on-screen children by subtracting the first visible position;
        // for example, with position 3 at the top, position 5 is child 2, and a row scrolled off
        // screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A room made by a colleague's own client and configured as the app configures its rooms. */
    private MultiUserChat ownersRoom(String ownerPhone, String roomId, String name) throws Exception {
        // The owner is an app account too, so the room's owner matches a store user just as when
        // the app creates a room.
        register(ownerPhone, "secret1");
        String imNo = user(ownerPhone).get("im_no").getAsString();
        XMPPTCPConnection owner = XmppServer.client(imNo, "secret1");
        colleagues.add(owner);
        // The room lives on the conference subdomain, under the numeric id that the tests later
        // pass to the app as roomid.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(owner)
                .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example"));
        // createOrJoin makes the room with this client as owner, using the im_no as nickname; the
        // room then stays locked until its configuration form is sent.
        room.createOrJoin(Resourcepart.from(imNo));
        // The answer form asks for the room's name, for persistence so the room outlives the owner
        // leaving, and for members to be allowed to change the subject.
        org.jivesoftware.smackx.xdata.Form form = room.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_roomname", name);
        form.setAnswer("muc#roomconfig_persistentroom", true);
        form.setAnswer("muc#roomconfig_changesubject", true);
        room.sendConfigurationForm(form);
        return room;
    }

    /** True while the app's chat connection sits in the room. */
    private static boolean appInRoom(String roomId) throws Exception {
        // Asks Smack for the rooms the app's own connection has joined, so the check reflects the
        // live XMPP session rather than the store.
        return MultiUserChatManager.getInstanceFor(SmackManager.getInstance().getConnection()).getJoinedRooms()
                .contains(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example"));
    }

    /** Confirms the app's open ConfirmDialog2. */
    private static void confirm() {
        settle();
        // Uses whichever dialog Robolectric saw shown last, so it must be called right after the
        // tap that opens the confirmation.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** A colleague in the signed-in user's company, on his own device, who joins the rooms he is invited to. */
    private XMPPTCPConnection colleague(String ofPhone, String phone, String name, BlockingQueue<Message> inbox) throws Exception {
        // The colleague is first made a member of the signed-in user's company, so the app's
        // picker lists him.
        JsonObject user = worker(ofPhone, phone, name);
        XMPPTCPConnection connection = XmppServer.client(user.get("im_no").getAsString(), "secret2");
        colleagues.add(connection);
        // Invitations arrive on the connection's own thread, so the listener both subscribes and
        // joins there; the message listener is added before join so messages sent right after the
        // join are not missed.
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener((conn, room, inviter, reason, password, message, invitation) -> {
            try {
                room.addMessageListener(inbox::add);
                room.join(Resourcepart.from(user.get("im_no").getAsString()));
            } catch (Exception e) {
                // Failures are rethrown as AssertionError; the test sees them only as a waitFor on
                // the join timing out.
                throw new AssertionError(e);
            }
        });
        return connection;
    }

    private static String text(Message message) throws Exception {
        // Bodies are JSON MsgStructEntity objects whose messageContent is URL-encoded UTF-8, as
        // the tests themselves encode replies with URLEncoder; the content is decoded back to
        // plain text here.
        return URLDecoder.decode(new Gson().fromJson(message.getBody(), MsgStructEntity.class).getMessageContent(), "UTF-8");
    }

    /**
     * Drains the inbox until a body carrying a messageContent field appears; presences or notices
     * without one are discarded for good, not put back.
     */
    private static Message next(BlockingQueue<Message> inbox, String what) throws Exception {
        // A one-slot array lets the lambda hand its find back out, since a captured local must be
        // effectively final.
        final Message[] found = new Message[1];
        waitFor(what, () -> {
            Message m;
            while ((m = inbox.poll()) != null) {
                if (m.getBody() != null && m.getBody().contains("messageContent")) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Picks colleagues on the colleagues page of ChatContactsActivity and confirms; returns the group's screen. */
    private Activity createGroup(String... names) throws Exception {
        Intent intent = new Intent();
        // The type extra set to "1" opens the picker on the colleagues page, per this helper's
        // contract.
        intent.putExtra("type", "1");
        Activity contacts = start(ChatContactsActivity.class, intent);
        ListView list = contacts.findViewById(R.id.my_friend_list);
        // Everyone with the company's visit_id counts, the signed-in user included, so the wait
        // finishes only once the whole staff list has loaded.
        int staff = server.store.all("user", "visit_id", company).size();
        waitFor("the colleagues", () -> list.getAdapter() != null && list.getAdapter().getCount() == staff);
        for (String name : names) {
            // Only rows on screen are searched, so the tests keep staff lists short enough to fit.
            clickRow(list, R.id.name, name, R.id.item_li);
        }
        // The title bar's right button confirms the pick; the screen it starts is the new group.
        tap(contacts.findViewById(R.id.right_text));
        return follow(contacts);
    }

    private List<String> history(String roomId) {
        List<String> texts = new ArrayList<>();
        // Reads the app's local store of the room's messages, passing 0 as the second argument,
        // and keeps only each entry's message text.
        for (GroupChatEntity e : GroupChatManager.getIns().getHistory(roomId, 0)) {
            texts.add(e.getMsg());
        }
        return texts;
    }

    @Test
    public void groupOfPickedColleaguesIsCreatedAndCarriesTextBothWays() throws Exception {
        // The first colleague's inbox proves that text sent from the app arrives, and the second
        // colleague's device later answers.
        signInToChat("13150000001", "赵一");
        BlockingQueue<Message> qian = new LinkedBlockingQueue<>();
        BlockingQueue<Message> sun = new LinkedBlockingQueue<>();
        XMPPTCPConnection qianDevice = colleague("13150000001", "13150000002", "钱二", qian);
        XMPPTCPConnection sunDevice = colleague("13150000001", "13150000003", "孙三", sun);

        Activity group = createGroup("钱二", "孙三");
        assertTrue(group instanceof GroupChatActivity);
        String roomId = group.getIntent().getStringExtra("roomid");
        JsonObject room = server.store.find("muc_room", "room", roomId);
        // The room's natural name is built from the picked colleagues' names, joined with the
        // Chinese list separator in pick order.
        assertEquals("钱二、孙三", room.get("naturalName").getAsString());
        assertEquals(user("13150000001").get("im_no").getAsString() + "@chat.example", room.get("owner").getAsString());
        // The owner plus the two picked colleagues give three member records.
        assertEquals(3, server.store.all("muc_member", "room", roomId).size());
        // The colleagues' devices join on the invitation, which arrives on their own threads.
        EntityBareJid jid = org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example");
        // Sending before both have joined would lose the message for the one still joining.
        waitFor("both colleagues in the room", () -> MultiUserChatManager.getInstanceFor(qianDevice).getJoinedRooms().contains(jid)
                && MultiUserChatManager.getInstanceFor(sunDevice).getJoinedRooms().contains(jid));

        ((EditText) group.findViewById(R.id.etSend)).setText("周五聚餐");
        tap(group.findViewById(R.id.bSend));
        assertEquals("周五聚餐", text(next(qian, "the message at 钱二")));
        assertEquals("周五聚餐", text(next(sun, "the message at 孙三")));

        // The reply is built the same way the app builds text: message type 1, URL-encoded
        // content, and a time in seconds since the epoch.
        MsgStructEntity answer = new MsgStructEntity();
        answer.setMessageType(1);
        answer.setMessageContent(URLEncoder.encode("好的", "UTF-8"));
        answer.setMessageTime(System.currentTimeMillis() / 1000);
        MultiUserChat sunRoom = MultiUserChatManager.getInstanceFor(sunDevice)
                .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example"));
        sunRoom.sendMessage(new Gson().toJson(answer));
        // Proves the app received the reply and stored it in the group's local history.
        waitFor("the answer in the group's history", () -> history(roomId).contains("好的"));
    }

    @Test
    public void ownerSeesMembersRenamesPinsMutesAndDissolvesTheGroup() throws Exception {
        signInToChat("13160000001", "周一");
        worker("13160000001", "13160000002", "吴二");
        worker("13160000001", "13160000003", "郑三");
        Activity group = createGroup("吴二", "郑三");
        String roomId = group.getIntent().getStringExtra("roomid");

        Activity set = settings(group);
        assertTrue(set instanceof GroupChatSetActivity);
        android.widget.GridView grid = set.findViewById(R.id.groupmember);
        // The grid shows the three members plus two extra cells; its adapter therefore reaches 5.
        waitFor("the members and the owner's cells", () -> grid.getAdapter().getCount() == 5);
        assertEquals("群成员(3)", ((TextView) set.findViewById(R.id.look_member)).getText().toString());
        // The bottom button reads "dissolve group" for the owner; memberLeavesTheGroup checks that
        // a plain member sees "leave group" there instead.
        assertEquals("解散群聊", ((TextView) set.findViewById(R.id.dissolution)).getText().toString());

        // The rename row appears only once the app knows the user owns the room, so tapping before
        // it shows would do nothing.
        waitFor("the owner's rename row", () -> set.findViewById(R.id.group_name_re).isShown());
        settle();
        tap(set.findViewById(R.id.group_name_re));
        Activity rename = follow(set);
        assertTrue(rename instanceof UpdateGroupInfoActivity);
        ((EditText) rename.findViewById(R.id.group_name_edit)).setText("周末爬山");
        tap(rename.findViewById(R.id.right_text));
        // The rename is done over the network, so the test polls the store until the room's
        // natural name changes.
        waitFor("the new name", () -> "周末爬山".equals(server.store.find("muc_room", "room", roomId).get("naturalName").getAsString()));

        tap(set.findViewById(R.id.message_top_re));
        // Pinning is recorded on the phone only, so it is checked at once, with no wait.
        assertTrue(TopMessage.getChatRoomTopSet(roomId));
        tap(set.findViewById(R.id.message_notice_re));
        // Muting goes to the server as the user's push settings; the room id becomes a key under
        // ignoreImGroup, and the record may not exist yet.
        waitFor("the room muted", () -> {
            JsonObject push = server.store.find("push_set", "userId", user("13160000001").get("id").getAsString());
            return push != null && push.has("ignoreImGroup") && push.getAsJsonObject("ignoreImGroup").has(roomId);
        });

        settle();
        tap(set.findViewById(R.id.dissolution));
        confirm();
        // The store marks a destroyed room with destroyed set to "1", and the settings screen then
        // closes itself.
        waitFor("the room destroyed", () -> "1".equals(server.store.find("muc_room", "room", roomId).get("destroyed").getAsString()));
        waitFor("the settings closed", set::isFinishing);
        // Checked after both waits, by which point destroying the room has left it with no
        // members.
        assertTrue(server.store.all("muc_member", "room", roomId).isEmpty());
    }

    /** Taps the view clickId of the list's row on the screen whose name view shows the name. */
    private static void clickRow(ListView list, int nameId, String name, int clickId) {
        settle();
        // Walks only the list's current children; returns after the first match, and fails the
        // test if no row shows the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(nameId);
            if (shown != null && name.equals(shown.getText().toString())) {
                tap(list.getChildAt(i).findViewById(clickId));
                return;
            }
        }
        // Raising this error right away gives a clearer failure than a later timeout.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void ownerAddsAndRemovesMembersThroughTheMemberList() throws Exception {
        signInToChat("13170000001", "冯一");
        worker("13170000001", "13170000002", "陈二");
        worker("13170000001", "13170000003", "褚三");
        worker("13170000001", "13170000004", "卫四");
        Activity group = createGroup("陈二", "褚三");
        String roomId = group.getIntent().getStringExtra("roomid");
        Activity set = settings(group);
        android.widget.GridView grid = set.findViewById(R.id.groupmember);
        // Three members (the owner and the two picked colleagues) plus the two extra cells make
        // five.
        waitFor("the members", () -> grid.getAdapter().getCount() == 5);

        tap(set.findViewById(R.id.member_re));
        Activity members = follow(set);
        assertTrue(members instanceof GroupMemberListActivity);
        // The member list puts the owner first, so the first member_name view in the layout shows
        // the owner's name.
        waitFor("the owner on top", () -> "冯一".equals(((TextView) members.findViewById(R.id.member_name)).getText().toString()));
        tap(members.findViewById(R.id.right_text));
        Activity invite = follow(members);
        ListView colleagues = invite.findViewById(R.id.my_friend_list);
        // The company has four people, the owner and the three workers, so the invite picker must
        // list all four.
        waitFor("the colleagues", () -> colleagues.getAdapter() != null && colleagues.getAdapter().getCount() == 4);
        clickRow(colleagues, R.id.name, "卫四", R.id.item_li);
        tap(invite.findViewById(R.id.right_text));
        // Confirming the invite returns to the group screen, and the member count in the store
        // rises from 3 to 4.
        assertTrue(follow(invite) instanceof GroupChatActivity);
        assertEquals(4, server.store.all("muc_member", "room", roomId).size());

        // The grid's last cell opens the removal list.
        tap(row(grid, grid.getAdapter().getCount() - 1));
        Activity remove = follow(set);
        ListView list = remove.findViewById(R.id.group_member_list);
        // Header and footer views are subtracted so only member rows are counted: the four members
        // minus the owner leave three who can be removed.
        waitFor("the members to remove", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        clickRow(list, R.id.member_name, "褚三", R.id.item_re);
        tap(remove.findViewById(R.id.right_text));
        confirm();
        // The remaining three records must not include the removed colleague, which the loop below
        // checks by JID.
        waitFor("褚三 removed", () -> server.store.all("muc_member", "room", roomId).size() == 3);
        for (JsonObject m : server.store.all("muc_member", "room", roomId)) {
            assertTrue(!m.get("jid").getAsString().equals(jid("13170000003")));
        }
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        // The owner's device makes the room and adds the app's user through the room plugin.
        MultiUserChat room = ownersRoom("13180000001", "1797000001", "读书会");

        signInToChat("13180000002", "蒋二");
        // The room plugin's HTTP endpoint records the app's user as a member of the room on the
        // server side; the room invitation then makes the app's connection join.
        new java.net.URL(server.address() + "/plugins/mucChat/dealroom?type=join&roomName=1797000001&JIDS="
                + jid("13180000002")).openStream().close();
        room.invite(org.jxmpp.jid.impl.JidCreate.entityBareFrom(jid("13180000002")), "{}");
        waitFor("the app in the room", () -> appInRoom("1797000001"));

        // Opens the group screen as a chat-list row would, with the room id and name but no avatar
        // or distance.
        Intent intent = new Intent();
        intent.putExtra("avatarurl", "");
        intent.putExtra("nickName", "读书会");
        intent.putExtra("distance", "");
        intent.putExtra("roomid", "1797000001");
        Activity set = settings(start(GroupChatActivity.class, intent));
        // For a member rather than the owner, the same button reads "leave group".
        waitFor("the member's leave button", () -> "退出群聊".equals(((TextView) set.findViewById(R.id.dissolution)).getText().toString()));
        settle();
        tap(set.findViewById(R.id.dissolution));
        confirm();
        // Leaving removes the member's record, leaving only the owner's, and the app's connection
        // exits the room.
        waitFor("the member gone", () -> server.store.all("muc_member", "room", "1797000001").size() == 1);
        waitFor("the app out of the room", () -> !appInRoom("1797000001"));
    }

    @Test
    public void memberBackOnlineGetsTheGroupsMessagesSaidMeanwhile() throws Exception {
        signInToChat("13190000001", "沈一");
        BlockingQueue<Message> han = new LinkedBlockingQueue<>();
        XMPPTCPConnection hanDevice = colleague("13190000001", "13190000002", "韩二", han);
        worker("13190000001", "13190000003", "杨三");
        Activity group = createGroup("韩二", "杨三");
        String roomId = group.getIntent().getStringExtra("roomid");
        // The colleague must be in the room before the app closes, or there would be nobody to
        // write while it is away.
        waitFor("韩二 in the room", () -> MultiUserChatManager.getInstanceFor(hanDevice).getJoinedRooms()
                .contains(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example")));
        group.finish();

        // The app is closed; 韩二 writes to the group meanwhile.
        XmppServer.closeApp();
        // Waits just over a second with the app closed before the colleague writes.
        Thread.sleep(1100);
        MsgStructEntity body = new MsgStructEntity();
        body.setMessageType(1);
        body.setMessageContent(URLEncoder.encode("今晚加班", "UTF-8"));
        // Message time is in seconds, like the app's own messages.
        body.setMessageTime(System.currentTimeMillis() / 1000);
        MultiUserChatManager.getInstanceFor(hanDevice)
                .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example"))
                .sendMessage(new Gson().toJson(body));
        // The room keeps a copy of the message in the store while the app's user is offline.
        waitFor("the message kept by the room", () -> !server.store.all("muc_message", "room", roomId).isEmpty());

        // Back: the main screen, where a returning user's start leads.
        start(com.qualerix.dianshangbao.MainActivity.class, new Intent());
        waitFor("the message in the group's history", () -> history(roomId).contains("今晚加班"));
        // Each message keeps the time it was said (milliseconds), and the page's time headers read today.
        for (GroupChatEntity e : GroupChatManager.getIns().getHistory(roomId, 1)) {
            if (e.getRowId() == 0) {
                assertTrue(e.getTag(), e.getTag().startsWith("今天"));
            } else {
                // Message times are in milliseconds and must fall within ten minutes (600000 ms)
                // of now; a time left in seconds would miss by decades and fail.
                assertTrue(e.getMsg() + " at " + e.getAddTime(), Math.abs(System.currentTimeMillis() - e.getAddTime()) < 600000);
            }
        }
    }

    @Test
    public void scanningTheGroupsCodeJoinsTheGroup() throws Exception {
        BlockingQueue<Message> said = new LinkedBlockingQueue<>();
        MultiUserChat room = ownersRoom("13150000021", "1797000002", "羽毛球");
        room.addMessageListener(said::add);
        signInToChat("13150000022", "孔二");

        // The scanner opens the camera when its preview surface appears, then reads the owner's code.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        com.ixtarix.CapturesActivity scanner = start(com.ixtarix.CapturesActivity.class, new Intent());
        android.view.SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        // Calling surfaceCreated by hand stands in for the surface callback a device would fire,
        // so that getHandler is set up.
        scanner.surfaceCreated(preview.getHolder());
        assertNotNull(scanner.getHandler());
        // The decoded text is handed to the scanner's handler as if read from a code; its
        // comma-separated fields name the group id, group name and inviter.
        scanner.getHandler().obtainMessage(2, "aj_technology,type=group,groupid=1797000002,groupname=羽毛球,invitefromname=孔一")
                .sendToTarget();
        Activity group = follow(scanner);
        assertTrue(group instanceof GroupChatActivity);
        assertEquals("1797000002", group.getIntent().getStringExtra("roomid"));
        assertEquals("羽毛球", group.getIntent().getStringExtra("nickName"));
        // Asserted at once, so the join has already happened by the time the group screen is on
        // top.
        assertTrue(appInRoom("1797000002"));
        // The room receives a notice, built from the joiner's name and the inviter's name, saying
        // he joined by scanning the inviter's code.
        assertEquals("孔二通过扫描孔一的二维码加入群", text(next(said, "the join notice")));
    }

    @Test
    public void scanningAnotherCodeShowsItsText() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        com.ixtarix.CapturesActivity scanner = start(com.ixtarix.CapturesActivity.class, new Intent());
        scanner.surfaceCreated(((android.view.SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        // Text without the group code's fields is not treated as an invite, and the scanner shows
        // it as plain text instead.
        scanner.getHandler().obtainMessage(2, "会议室A-203").sendToTarget();
        Activity shown = follow(scanner);
        assertTrue(shown instanceof com.qualerix.dianshangbao.chat.tools.ScanShowActivity);
        settle();
        TextView text = shown.findViewById(R.id.scan_result_text);
        assertEquals("会议室A-203", text.getText().toString());
        // Checks the text is really laid out and visible, not only set on a hidden view.
        assertTrue(text.isShown() && text.getHeight() > 0);
        tap(shown.findViewById(R.id.back_img));
        // The back arrow finishes the result screen.
        assertTrue(shown.isFinishing());
    }

    @Test
    public void outsiderCannotWriteToAGroupAndNobodyToADissolvedOne() throws Exception {
        BlockingQueue<Message> said = new LinkedBlockingQueue<>();
        MultiUserChat room = ownersRoom("13160000021", "1797000003", "财务组");
        room.addMessageListener(said::add);
        signInToChat("13160000022", "秦二");

        // Not a member: the text stays on the phone with the notice that he is not in the group.
        Intent intent = new Intent();
        intent.putExtra("nickName", "财务组");
        intent.putExtra("roomid", "1797000003");
        Activity group = start(GroupChatActivity.class, intent);
        // The membership check runs in the background, so the settings tap is repeated until it
        // answers with the "you are no longer in this group" toast.
        waitFor("the member check", () -> {
            tap(group.findViewById(R.id.title_set));
            return "你已不在该群，不能查看".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
        ((EditText) group.findViewById(R.id.etSend)).setText("报销单在哪");
        tap(group.findViewById(R.id.bSend));
        // The refused text is kept in local history together with a "you are not in this group,
        // cannot send" notice.
        waitFor("the refusal in the history", () -> history("1797000003").contains("您不在该群，不能发信息"));
        assertTrue(history("1797000003").contains("报销单在哪"));
        // Gives any stray send half a second to arrive before asserting the room heard nothing.
        Thread.sleep(500);
        assertTrue(said.isEmpty());

        // Dissolved by its owner: the group says so.
        room.destroy("", null);
        waitFor("the room destroyed", () -> "1".equals(server.store.find("muc_room", "room", "1797000003").get("destroyed").getAsString()));
        Activity again = start(GroupChatActivity.class, intent);
        // A destroyed room answers the same settings tap with a "this group has been destroyed"
        // toast.
        waitFor("the destroyed check", () -> {
            tap(again.findViewById(R.id.title_set));
            return "该群已被销毁".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
    }

    /** Creates a group with the two colleagues; returns it once the first one (whose room messages go to inbox) sits in it. */
    private Activity groupWithColleagueInRoom(String phone, BlockingQueue<Message> inbox) throws Exception {
        signInToChat(phone, "朱一");
        // Colleague phones share the first ten digits of the given phone, with a new last digit:
        // for 13180000011 they are 13180000012 and 13180000013.
        XMPPTCPConnection device = colleague(phone, phone.substring(0, 10) + "2", "秦二", inbox);
        worker(phone, phone.substring(0, 10) + "3", "许三");
        Activity group = createGroup("秦二", "许三");
        String roomId = group.getIntent().getStringExtra("roomid");
        waitFor("秦二 in the room", () -> MultiUserChatManager.getInstanceFor(device).getJoinedRooms()
                .contains(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example")));
        // The media features ask for storage, camera and microphone access, so all four
        // permissions are granted here.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Marks external storage as mounted; the picture, voice and video files are written there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return group;
    }

    /** The next room message of the given type that reached the inbox. */
    private static MsgStructEntity next(BlockingQueue<Message> inbox, String what, int type) throws Exception {
        final MsgStructEntity[] found = new MsgStructEntity[1];
        waitFor(what, () -> {
            Message m;
            // Like the text-only next, but also discards message bodies of any other type, so a
            // join or text message cannot satisfy a wait for a picture, voice or video.
            while ((m = inbox.poll()) != null) {
                if (m.getBody() != null && m.getBody().contains("messageContent")) {
                    MsgStructEntity body = new Gson().fromJson(m.getBody(), MsgStructEntity.class);
                    if (body.getMessageType() == type) {
                        found[0] = body;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void pictureFromTheCameraIsUploadedAndReachesTheGroup() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Activity group = groupWithColleagueInRoom("13180000011", inbox);

        // The photo item opens a dialog offering the camera.
        menu(group, R.id.yuebaPhotoHideLayout);
        settle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cameraBt));
        // The camera writes its picture where the app asked, then reports success.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app chooses the output path and passes it in EXTRA_OUTPUT; the picture must be
        // written there for the app to find it.
        File photo = new File(((android.net.Uri) camera.intent
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 JPEG is enough to give the upload a real, non-empty file.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(group).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        // The picture arrives as message type 2, and the test checks its thumbnail URL against the
        // upload record.
        MsgStructEntity body = next(inbox, "the picture at 秦二", 2);
        JsonObject upload = server.store.find("upload", "user_id", user("13180000011").get("id").getAsString());
        // The upload is flagged as a chat file and has a real size.
        assertEquals("1", upload.get("is_im_file").getAsString());
        assertTrue(upload.get("size").getAsInt() > 0);
        assertEquals(upload.get("full_file_thumb").getAsString(), body.getSucceedTbImageUrl());
    }

    @Test
    public void voiceRecordedWithTheButtonIsUploadedAndReachesTheGroup() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Activity group = groupWithColleagueInRoom("13190000011", inbox);
        // Registers free space for the storage directory, since the recorder checks for room
        // before it starts.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        // The sound icon swaps the text box for the hold-to-talk button.
        tap(group.findViewById(R.id.ivSound));
        settle();
        RecordButton record = group.findViewById(R.id.voiceBt);
        assertTrue(record.isShown() && record.getHeight() > 0);
        // Pressing the button starts a recording, with event times in milliseconds.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recorder writes what the microphone hears to its output file while the button is held.
        java.lang.reflect.Field recorder = record.getClass().getDeclaredField("recorder");
        recorder.setAccessible(true);
        File recording = new File(shadowOf((android.media.MediaRecorder) recorder.get(record)).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[3000]);
        }
        java.lang.reflect.Field elapsed = record.getClass().getDeclaredField("elapsedMillis");
        elapsed.setAccessible(true);
        // The elapsed counter is read as a static field (null receiver); holding past 2100 ms
        // passes the button's minimum length.
        waitFor("two seconds of recording", () -> elapsed.getInt(null) >= 2100);
        // The release time of 2100 ms matches the hold the test waited for.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 10, 10, 0));

        MsgStructEntity body = next(inbox, "the voice at 秦二", 3);
        JsonObject upload = server.store.find("upload", "title", recording.getName());
        assertEquals(user("13190000011").get("id").getAsString(), upload.get("user_id").getAsString());
        // The voice arrives as type 3, with the uploaded file's URL as its URL-encoded content.
        assertEquals(upload.get("full_file").getAsString(), URLDecoder.decode(body.getMessageContent(), "UTF-8"));
        // The extra field reads 2 after the 2100 ms hold.
        assertEquals("2", body.getMessageExtra());
    }

    @Test
    public void clipRecordedAfterACancelledTakeIsDelivered() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The recorder screen shows its controls in a dialog, which is why the views are looked up
        // there.
        Activity recorder = start(com.qualerix.dianshangbao.chat.SmallVideoActivity.class, new Intent());
        android.app.Dialog videos = ShadowDialog.getLatestDialog();
        android.view.View shoot = videos.findViewById(R.id.shoot_button);
        com.qualerix.dianshangbao.chat.vedio.CustomView.VideoRecorderView camera = videos.findViewById(R.id.movieRecorderView);

        // A take dragged up past the cancel line and released there is dropped.
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, 100, 0));
        settle();
        // The next take is held three seconds and released where it was pressed.
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // getTimeCount is in whole seconds; waiting for 3 gives a real take length.
        waitFor("three seconds of recording", () -> camera.getTimeCount() >= 3);
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 10, 300, 0));

        waitFor("the recorder closed", recorder::isFinishing);
        // The screen returns RESULT_OK and the recorded file's path under the "path" key.
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals(camera.getRecordFile().getAbsolutePath(), shadowOf(recorder).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void takeTheRecorderFailsIsNotDelivered() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity recorder = start(com.qualerix.dianshangbao.chat.SmallVideoActivity.class, new Intent());
        android.app.Dialog videos = ShadowDialog.getLatestDialog();
        android.view.View shoot = videos.findViewById(R.id.shoot_button);
        com.qualerix.dianshangbao.chat.vedio.CustomView.VideoRecorderView camera = videos.findViewById(R.id.movieRecorderView);

        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        waitFor("three seconds of recording", () -> camera.getTimeCount() >= 3);
        // The media recorder reports an error during the take, as a device's does.
        camera.onError(null, android.media.MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 10, 300, 0));
        settle();

        // After the error the dialog stays open and the screen neither finishes nor delivers a
        // clip.
        assertTrue(videos.isShowing());
        assertTrue(!recorder.isFinishing());
    }

    @Test
    public void recordedVideoIsUploadedAndReachesTheGroup() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Activity group = groupWithColleagueInRoom("13180000021", inbox);
        // The clip the recorder (camera and microphone, device parts) wrote to its folder.
        File clip = new File(Environment.getExternalStorageDirectory(), "dsb/im/video/VID_1797500000000.mp4");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }

        menu(group, R.id.vedio_li);
        // The launch intent is peeked before follow consumes it, so the recorder's result can
        // later be handed back against the same request.
        Intent launched = shadowOf(group).peekNextStartedActivityForResult().intent;
        Activity recorder = follow(group);
        assertTrue(recorder instanceof com.qualerix.dianshangbao.chat.SmallVideoActivity);
        android.app.Dialog videos = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = videos.findViewById(R.id.video_GridView);
        // With the one clip written, the grid is expected to hold two entries.
        waitFor("the recorded clips", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        settle();
        // Opens the list of saved clips, and the tap on cell 1 then picks the written clip.
        tap(videos.findViewById(R.id.show_video_list));
        tap(row(grid, 1));
        waitFor("the recorder closed", recorder::isFinishing);
        // Robolectric does not pass results between activities on its own, so the recorder's code
        // and intent are given to the group screen by hand.
        shadowOf(group).receiveResult(launched, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // The video arrives as type 8, after the file of 4096 bytes was uploaded with its name as
        // title.
        MsgStructEntity body = next(inbox, "the video at 秦二", 8);
        JsonObject upload = server.store.find("upload", "title", clip.getName());
        assertEquals("4096", upload.get("size").getAsString());
        assertEquals(upload.get("full_file").getAsString(), URLDecoder.decode(body.getMessageContent(), "UTF-8"));

        // A long press on the clip's picture opens the message menu (delete, copy).
        android.widget.ListView shown = group.findViewById(R.id.lvMain);
        // The list wraps the chat adapter in a HeaderViewListAdapter because of its header, so the
        // real adapter is unwrapped to inspect messages.
        com.qualerix.dianshangbao.chat.adapter.GroupChatAdapter adapter = (com.qualerix.dianshangbao.chat.adapter.GroupChatAdapter)
                ((android.widget.HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter();
        // Waits until the newest message in the list is the video.
        waitFor("the clip's row", () -> adapter.getCount() > 0 && adapter.getList().get(adapter.getCount() - 1).getMsgType() == 8);
        // Scrolls to the end so that the clip's row is on screen for row to find.
        shown.setSelection(shown.getCount() - 1);
        // List positions count headers first, so the clip's position is the header count plus its
        // index in the adapter.
        row(shown, shown.getHeaderViewsCount() + adapter.getCount() - 1).findViewById(R.id.my_video_img).performLongClick();
        // Runs the posted long-click work so the menu dialog is shown before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.qualerix.weidiget.MessageDialog);
    }
}
