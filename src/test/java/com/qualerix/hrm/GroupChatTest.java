package com.qualerix.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.chat.GroupChatActivity;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.model.MsgStructEntity;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;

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
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

/** Area K: group chat over the XMPP server's rooms (XmppServer, MucRooms) and its room plugin. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupChatTest extends AppTestBase {

    private final List<XMPPTCPConnection> colleagues = new ArrayList<>();

    @AfterClass
    public static void stopXmppServer() throws Exception {
        XmppServer.stop();
    }

    @Before
    public void useStandInAccounts() throws Exception {
        XmppServer.start();
        XmppServer.accounts(server);
        XmppServer.closeApp();
    }

    @After
    public void disconnect() throws Exception {
        XmppServer.closeApp();
        for (XMPPTCPConnection colleague : colleagues) {
            colleague.instantShutdown();
        }
        XmppServer.accounts(null);
    }

    private JsonObject user(String phone) {
        return server.store.find("user", "phone", phone);
    }

    /** Signs in on the app and waits until its chat connection is logged in. */
    private Activity signInToChat(String phone, String name) throws Exception {
        Activity main = signIn(phone, "secret1", name);
        waitFor("the XMPP login", XmppServer::appLoggedIn);
        return main;
    }

    /** A colleague in the signed-in user's company, on his own device, who joins the rooms he is invited to. */
    private XMPPTCPConnection colleague(String ofPhone, String phone, String name, BlockingQueue<Message> inbox) throws Exception {
        register(phone, "secret2");
        JsonObject user = user(phone);
        user.addProperty("visit_id", user(ofPhone).get("visit_id").getAsString());
        user.addProperty("name", name);
        org.jivesoftware.smack.SmackConfiguration.DEBUG = true;
        XMPPTCPConnection connection = XmppServer.client(user.get("im_no").getAsString(), "secret2");
        colleagues.add(connection);
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener((conn, room, inviter, reason, password, message, invitation) -> {
            try {
                room.addMessageListener(inbox::add);
                room.join(Resourcepart.from(user.get("im_no").getAsString()));
            } catch (Exception e) {
                e.printStackTrace();
                throw new AssertionError(e);
            }
        });
        return connection;
    }

    private static String text(Message message) throws Exception {
        return URLDecoder.decode(new Gson().fromJson(message.getBody(), MsgStructEntity.class).getMessageContent(), "UTF-8");
    }

    private static Message next(BlockingQueue<Message> inbox, String what) throws Exception {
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
        intent.putExtra("type", "1");
        Activity contacts = start(ChatContactsActivity.class, intent);
        ListView list = contacts.findViewById(R.id.my_friend_list);
        waitFor("the colleagues", () -> list.getAdapter() != null && list.getAdapter().getCount() == names.length + 1);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                android.view.View row = list.getAdapter().getView(i, null, list);
                if (name.equals(((android.widget.TextView) row.findViewById(R.id.name)).getText().toString())) {
                    row.findViewById(R.id.item_li).performClick();
                }
            }
        }
        contacts.findViewById(R.id.right_text).performClick();
        return follow(contacts);
    }

    private List<String> history(String roomId) {
        List<String> texts = new ArrayList<>();
        for (GroupChatEntity e : GroupChatManager.getIns().getHistory(roomId, 0)) {
            texts.add(e.getMsg());
        }
        return texts;
    }

    @Test
    public void groupOfPickedColleaguesIsCreatedAndCarriesTextBothWays() throws Exception {
        signInToChat("13150000001", "赵一");
        BlockingQueue<Message> qian = new LinkedBlockingQueue<>();
        BlockingQueue<Message> sun = new LinkedBlockingQueue<>();
        colleague("13150000001", "13150000002", "钱二", qian);
        XMPPTCPConnection sunDevice = colleague("13150000001", "13150000003", "孙三", sun);

        Activity group = createGroup("钱二", "孙三");
        assertTrue(group instanceof GroupChatActivity);
        String roomId = group.getIntent().getStringExtra("roomid");
        JsonObject room = server.store.find("muc_room", "room", roomId);
        assertEquals("钱二、孙三", room.get("naturalName").getAsString());
        assertEquals(user("13150000001").get("im_no").getAsString() + "@chat.example", room.get("owner").getAsString());
        assertEquals(3, server.store.all("muc_member", "room", roomId).size());

        ((EditText) group.findViewById(R.id.etSend)).setText("周五聚餐");
        group.findViewById(R.id.bSend).performClick();
        assertEquals("周五聚餐", text(next(qian, "the message at 钱二")));
        assertEquals("周五聚餐", text(next(sun, "the message at 孙三")));

        MsgStructEntity answer = new MsgStructEntity();
        answer.setMessageType(1);
        answer.setMessageContent(URLEncoder.encode("好的", "UTF-8"));
        answer.setMessageTime(System.currentTimeMillis() / 1000);
        MultiUserChat sunRoom = MultiUserChatManager.getInstanceFor(sunDevice)
                .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomId + "@conference.chat.example"));
        sunRoom.sendMessage(new Gson().toJson(answer));
        waitFor("the answer in the group's history", () -> history(roomId).contains("好的"));
        assertNotNull(group);
    }
}
