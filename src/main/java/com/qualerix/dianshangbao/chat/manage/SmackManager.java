/*
 * Holds one shared Smack XMPP TCP connection for the app and handles connecting, login, presence,
 * one-to-one chat, group rooms and room invitations. Incoming stanzas arrive on Smack threads,
 * where the listener fields turn them into XmppMessage objects and post them as android.os.Message
 * values to a Handler on the main looper; that Handler passes each one by its what-code to
 * whichever IXmpp listener is set. Several reconnect paths can replace the connection field by
 * calling connect(). Many public operations first call the private isConnected(), which itself
 * tries to connect. Room lists, membership and presence checks also use HTTP GET requests to
 * plugin endpoints built from SERVER_IP, INTEGER_PORT and SERVER_NAME.
 */
package com.qualerix.dianshangbao.chat.manage;

import com.qualerix.dianshangbao.AppConfig;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.iqmanage.Broadcasts;
import com.qualerix.dianshangbao.chat.listener.XmppListener;
import com.qualerix.dianshangbao.chat.model.ChatUserModel;
import com.qualerix.dianshangbao.chat.model.MsgStructEntity;
import com.qualerix.dianshangbao.chat.model.RoomModel;
import com.qualerix.dianshangbao.chat.model.XmppMessage;
import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xhtmlim.provider.XHTMLExtensionProvider;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;

import unnamed.LogUtils;
import unnamed.ContactManager;
import unnamed.Base64Decoder;
import unnamed.Base64Encoder;
import unnamed.ImageUtils;
import unnamed.AppLog;
import unnamed.ExecutorManager;

/**
 * Creating an instance, including the first getInstance() call, runs connect() at once. That means
 * a socket connect and TLS handshake happen on the calling thread. If that attempt throws, the
 * connection field stays null until one of the reconnect methods below succeeds.
 */
public class SmackManager {
    /**
     * Used as the socket host after passing through AppConfig.host. It is also the host part of
     * every plugin HTTP URL built further down.
     */
    public static final String SERVER_IP = "203.0.113.10";
    /**
     * The XMPP domain set on both connection builders. The one-argument getChatJidByUser appends
     * it to build bare JIDs without needing a live connection.
     */
    public static final String SERVER_NAME = "chat.example";
    /**
     * PORT is the XMPP client port used by both connect() and createConnection(). INTEGER_PORT is
     * only used in the plugin HTTP URLs.
     */
    public static final int PORT = 30001;
    public static final int INTEGER_PORT = 30003;
    private final static String TAG = "Smack";
    public static final String XMPP_CLIENT = "Smack";
    /**
     * What-codes read by mHandler. A message with MSG_ID_PUSH carries its payload under
     * MSG_PUSH_KRY_MESSAGE, MSG_ID_MESSAGE and MSG_ID_ROOM_MESSAGE carry it under MSG_KEY_MESSAGE,
     * and MSG_ID_CONNECT_ERROR reads arg1 and an optional MSG_KEY_CONNECT_ERROR string.
     */
    private static final int MSG_ID_MESSAGE = 1;
    private static final int MSG_ID_ROOM_MESSAGE = 2;
    private static final int MSG_ID_CONNECT_ERROR = 3;
    private static final int MSG_ID_PUSH = 4;
    private static final String MSG_PUSH_KRY_MESSAGE = "PUSHMESSAGE";
    private static final String MSG_KEY_MESSAGE = "MESSAGE";
    private static final String MSG_KEY_CONNECT_ERROR = "CONNECT_ERROR";
    /**
     * Result strings for the String-returning methods. sendMessage returns ERROR_NONE or
     * ERROR_NOT_READY, and the check and reconnect methods return ERROR_NONE or ERROR_UNKNOWN.
     */
    public static final String ERROR_ALREADY_EXIST = "error: account already exist";
    public static final String ERROR_NOT_READY = "error: not ready";
    public static final String ERROR_NONE = "ok";
    public static final String ERROR_NET = "bad network";
    public static final String ERROR_INVALID_PWD = "invalid password";
    public static final String ERROR_UNKNOWN = "unknown error";
    private static final String MSG_PUSH_ERROR = "PUSHMESSAGEERROR";
    public static final int CONNECTION_ERROR = -1;
    public static final int RECONNECTION_IN = -2;
    public static final int RECONNECTION_SUCCESSFUL = -3;
    public static final int RECONNECTION_FAILED = -4;
    /**
     * The single live connection. It is null after logout() or after a connect() that threw.
     * Executor threads (sendMessage, reconnectionSuccessful) read and reassign it as well as the
     * callers' threads.
     */
    private XMPPTCPConnection connection;
    /**
     * Filled only by setRoster(). The roster methods below call Roster.getInstanceFor(connection)
     * directly instead of reading this field.
     */
    private Roster roster;

    public void setLoginListener(XmppListener.IXmppLoginListener mXmppLoginListener) {
        this.mXmppLoginListener = mXmppLoginListener;
    }

    public XmppListener.IXmppLoginListener getLoginListener() {
        return this.mXmppLoginListener;
    }

    private XmppListener.IXmppLoginListener mXmppLoginListener;
    /**
     * The SMS, room, connection and push listener fields are read only inside mHandler, so their
     * callbacks run on the main thread. When a field is null, the handler drops that event without
     * any error.
     */
    private XmppListener.IXmppSMSListener mXmppSMSListener;
    private XmppListener.IXmppRoomMsgListener mXmppRoomMsgListener;
    private XmppListener.IXmppRegisterListener mXmppRegisterListener;
    private XmppListener.IXmppConnectionListener mXmppConnectListener;
    private static final String MSG_TYPE = "MSG_TYPE";
    private XmppListener.IXmppMsgPushListener mXmppMsgPushListener;

    public void setSMSListener(XmppListener.IXmppSMSListener listener) {
        this.mXmppSMSListener = listener;
    }

    public void setRoomMsgListener(XmppListener.IXmppRoomMsgListener listener) {
        this.mXmppRoomMsgListener = listener;
    }

    public void setRegisterListener(XmppListener.IXmppRegisterListener listener) {
        this.mXmppRegisterListener = listener;
    }

    public void setConnectionListener(XmppListener.IXmppConnectionListener listener) {
        this.mXmppConnectListener = listener;
    }

    public void setMsgPushListener(XmppListener.IXmppMsgPushListener mXmppMsgPushListener) {
        this.mXmppMsgPushListener = mXmppMsgPushListener;
    }

    private static SmackManager xmppManager;

    /**
     * Creates the single instance lazily under the class lock. The second null check stops two
     * threads that both saw null from each building an instance, which would also open two
     * connections.
     */
    public static SmackManager getInstance() {
        if (xmppManager == null) {
            synchronized (SmackManager.class) {
                if (xmppManager == null) {
                    xmppManager = new SmackManager();
                }
            }
        }
        return xmppManager;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * Drops the current session and builds a fresh one through connect(), returning null if that
     * fails. The chat and invitation listeners are registered per connection through
     * regChatListenter and InviteListener, so they must be added again for the new connection.
     */
    public XMPPTCPConnection newConnection() {
        if (connection != null)
            connection.disconnect();
        connection = connect();
        return connection;
    }

    public SmackManager() {
        connection = connect();
    }

    private Chat chat;

    /**
     * Builds the connection with TLS required, compression off and no automatic presence, adds
     * delivery receipts, ping and the connection listener, then connects synchronously. Any
     * failure, including the DNS lookup of the host, is logged and turns into a null return
     * instead of an exception.
     */
    private XMPPTCPConnection connect() {
        XMPPTCPConnection connection;
        try {
            LogUtils.w("xmpp_s", JidCreate.domainBareFrom(SERVER_NAME).toString());
            // setSendPresence(false) means login() does not announce availability by itself. The
            // available presence is sent afterwards by updateUserState(0).
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getByName(AppConfig.host(SERVER_IP)))//xmpp server ip
                    .setPort(PORT)//xmpp port
                    .setXmppDomain(SERVER_NAME)//xmpp domain name
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setCompressionEnabled(false)
                    .setDebuggerEnabled(true)
                    .setSendPresence(false)
                    .build();
            connection = new XMPPTCPConnection(config);
            // Synchronous requests on this connection, such as login, room joins and
            // configuration-form fetches, give up after 10000 ms without a reply.
            connection.setPacketReplyTimeout(10000);
            // Receipt handling and ping are set up before connect() so they are already active for
            // the first stanzas of the session.
            MessageReceipt(connection);
            messagePing(connection);
            connection.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
                    AppLog.w("xmpp_pack", "Activity----processPacket" + packet.toXML() + "---" + packet.getStanzaId() + "---" + packet.getPacketID() + "---" + packet.getFrom() + "---" + packet.getTo());
                }
            }, new StanzaFilter() {
                @Override
                public boolean accept(Stanza packet) {
                    return false;
                }
            });
            // The listener is attached before connect() so that its connected() callback fires for
            // this first attempt too.
            connection.addConnectionListener(connectionListener);
            connection.connect();
        } catch (Exception e) {
            AppLog.w("url", e.getMessage());
            connection = null;
        }
        return connection;
    }

    /**
     * Uses the same server settings as connect() but adds no receipts, ping or connection
     * listener. It also switches the static default roster subscription mode to manual, which
     * affects every Roster created afterwards. The new connection is stored before connect() runs,
     * so when connecting throws, the field holds an unconnected connection instead of null.
     */
    public XMPPTCPConnection createConnection() {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        try {
            builder.setHostAddress(InetAddress.getByName(AppConfig.host(SERVER_IP)));
            builder.setXmppDomain(SERVER_NAME);
            builder.setPort(PORT);
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            builder.setCompressionEnabled(false);
            builder.setDebuggerEnabled(true);
            builder.setSendPresence(false);
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);

            this.connection = new XMPPTCPConnection(builder.build());
            this.connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Adds a message listener to each Chat the manager creates, whether local or remote. Messages
     * of type chat go to the SMS listener as MSG_ID_MESSAGE, and messages of type normal go to the
     * push listener as MSG_ID_PUSH. Any other type is ignored.
     */
    private ChatManagerListener chatManagerListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean arg1) {
            chat.addMessageListener(new ChatMessageListener() {
                @Override
                public void processMessage(Chat arg0, Message msg) {
                    try {
                        // Logging has its own try block so that a failure while formatting the
                        // stanza cannot skip the handling below.
                        AppLog.w("xmpp-iq", msg.toXML().toString() + "---" + msg.getFrom().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLog.w("xmpp", "---");
                    }
                    // Stanzas with no body, such as bare delivery receipts or chat-state
                    // notifications, stop here and never reach the UI.
                    if (msg == null || msg.getBody() == null) {
                        return;
                    }
                    try {
                        if (msg.getType().toString().equals("chat")) {
                            XmppMessage xmppMessage = new XmppMessage();
                            // The time stored is local receive time in whole seconds. For example,
                            // 1700000000123 ms becomes 1700000000. Any server timestamp on the
                            // stanza is not used.
                            xmppMessage.setTime((new Date().getTime()) / 1000);
                            xmppMessage.setType(0);
                            xmppMessage.setMsg(msg.getBody());
                            String from = msg.getFrom().toString();
                            int end = from.indexOf("@");
                            if (end > 0) {
                                from = from.substring(0, end);
                            }
                            xmppMessage.setUser(from);
                            AppLog.w("xmppmsg", "xmpp secretMsgListener 接收到新消息 " + from + "---" + msg.getFrom());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(MSG_KEY_MESSAGE, xmppMessage);
                            android.os.Message msg2 = new android.os.Message();
                            msg2.what = MSG_ID_MESSAGE;
                            msg2.setData(bundle);
                            // Posting to mHandler moves delivery onto the main thread. The Bundle
                            // holds the XmppMessage through putSerializable.
                            mHandler.sendMessage(msg2);
                        } else if (msg.getType().toString().equals("normal")) {
                            XmppMessage xmppMessage = new XmppMessage();
                            xmppMessage.setTime((new Date().getTime()) / 1000);
                            xmppMessage.setType(0);
                            xmppMessage.setMsg(msg.getBody());
                            String from = msg.getFrom().toString();
                            int end = from.indexOf("@");
                            if (end > 0) {
                                from = from.substring(0, end);
                            }
                            xmppMessage.setUser(from);
                            AppLog.w("xmppmsg", "xmpp secretMsgListener 接收到新消息 " + from + "---" + msg.getFrom());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(MSG_PUSH_KRY_MESSAGE, xmppMessage);
                            android.os.Message msg2 = new android.os.Message();
                            msg2.what = MSG_ID_PUSH;
                            msg2.setData(bundle);
                            mHandler.sendMessage(msg2);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    };
    private List<String> mucList = new ArrayList<>();
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void processMessage(Message msg) {
            AppLog.w("chat-ret", msg.getBody() + "---" + msg.getType() + "---" + msg.getFrom() + "---" + msg.getTo());
            if (msg != null && !TextUtils.isEmpty(msg.getBody())) {
                XmppMessage xmppMessage = new XmppMessage();
                xmppMessage.setTime((new Date().getTime()) / 1000);
                xmppMessage.setType(0);
                xmppMessage.setMsg(msg.getBody());
                String from = msg.getFrom().toString();
                int end = from.indexOf("@");
                String roomid = "";
                if (end > 0) {
                    roomid = from.substring(0, end);
                }
                xmppMessage.setRoomid(roomid);
                xmppMessage.setRoomName(msg.getSubject());
                xmppMessage.setRoomImg("");
                String user = "";
                // Splitting on '/' gives two parts for a normal occupant JID, so the nick (bob)
                // becomes the user. With three parts, which means the nick itself contained a '/',
                // only the text before '@' in the middle part is used. A message from the bare
                // room JID leaves the user empty.
                String[] sourceStrArray = from.split("/");
                if (sourceStrArray.length == 3) {
                    user = sourceStrArray[1].substring(0, sourceStrArray[1].indexOf("@"));
                } else if (sourceStrArray.length > 1) {
                    user = sourceStrArray[1];
                }
                xmppMessage.setUser(user);
                // Rooms echo each message back to its sender. Nicks are joined as the own IM
                // number (see getRoomsById), so a message whose nick equals that number is this
                // client's own echo and is dropped.
                if (DataManager.getInstance(BaseApplication.getContext()).getImNo().equals(user)) {
                    return;
                } else {
                    AppLog.w("xmppmsg", "xmpp secretMsgListener 接收到新消息 " + user + "---" + msg.getFrom());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MSG_KEY_MESSAGE, xmppMessage);
                    android.os.Message msg2 = new android.os.Message();
                    msg2.what = MSG_ID_ROOM_MESSAGE;
                    msg2.setData(bundle);
                    mHandler.sendMessage(msg2);
                }
            }
        }
    };
    /**
     * When invited to a room, this joins it, attaches messageListener and then posts the
     * invitation reason as a room message so the UI can show the new room. The room id comes from
     * the invitation's sender (the room), the inviter's local part becomes the user, and the room
     * name comes from the subject that createChatRoom and inviteChatRoom set. Invitations sent by
     * this user are ignored. If the join fails, the room message is still posted.
     */
    private InvitationListener invitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(XMPPConnection connection, final MultiUserChat room, EntityJid inviter, final String reason, final String password, Message message, MUCUser.Invite invitation) {
            AppLog.w("url", message.getFrom().toString() + "----" + inviter.asEntityBareJidString() + "--" + reason + "---" + message.getTo().toString() + "---" + invitation.getReason());
            if (message != null && !TextUtils.isEmpty(message.getFrom()) && !TextUtils.isEmpty(message.getTo())) {
                XmppMessage xmppMessage = new XmppMessage();
                xmppMessage.setTime((new Date().getTime()) / 1000);
                xmppMessage.setType(0);
                xmppMessage.setMsg(reason);
                String from = message.getFrom().toString();
                AppLog.w("url", from);
                int end = from.indexOf("@");
                String roomid = "";
                if (end > 0) {
                    roomid = from.substring(0, end);
                }
                xmppMessage.setRoomid(roomid);
                xmppMessage.setRoomName(message.getSubject());
                xmppMessage.setRoomImg("");
                AppLog.w("url", roomid);
                String user = inviter.asEntityBareJidString();
                user = user.substring(0, user.indexOf("@"));
                xmppMessage.setUser(user);
                // The nickname is the local part of this user's own address, which is the same IM
                // number used as the nick by joinChatRoom.
                String nickname = message.getTo().toString().substring(0, message.getTo().toString().indexOf("@"));
                if (DataManager.getInstance(BaseApplication.getContext()).getImNo().equals(user)) {
                    return;
                } else {
                    try {
                        DiscussionHistory history = new DiscussionHistory();
                        // A zero character limit asks the server not to replay room history on
                        // join. It only applies to the password branch, because the plain
                        // join(nickname) call below uses the default history request.
                        history.setMaxChars(0);
                        if (!TextUtils.isEmpty(password)) {
                            AppLog.w("url", "sddssd3---");
                            // The last argument is the reply timeout in milliseconds. It is far
                            // longer than the 10 s default set on the connection.
                            room.join(Resourcepart.from(nickname), password, history, 6000000000L);
                        } else {
                            AppLog.w("url", "sddssd4---");
                            room.join(Resourcepart.from(nickname));
                        }
                        if (room != null) {
                            AppLog.w("url", "sddssd2---");
                            // MultiUserChatManager returns the same MultiUserChat object for a
                            // room on each lookup. Removing the listener before adding it keeps
                            // exactly one copy when a room is joined again.
                            room.removeMessageListener(messageListener);
                            room.addMessageListener(messageListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppLog.w("xmppmsg", "xmpp secretMsgListener 接收到新消息 " + user + "---" + message.getFrom().toString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MSG_KEY_MESSAGE, xmppMessage);
                    android.os.Message msg2 = new android.os.Message();
                    msg2.what = MSG_ID_ROOM_MESSAGE;
                    msg2.setData(bundle);
                    mHandler.sendMessage(msg2);
                }
            }

        }
    };

    private Map<String, Object> mucChat = new HashMap<String, Object>();

    /**
     * Only the close and reconnect callbacks do any work; the others just log.
     * reconnectionSuccessful does the heavy part on an executor thread.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            try {
                AppLog.w("xmpp_pack", "connected");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
        }

        @Override
        public void connectionClosed() {
            AppLog.w("xmpp_pack", "closed");
            try {
                // Only while still connected: disconnect() itself reports connectionClosed again.
                if (connection != null && connection.isConnected())
                    connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {

            // A conflict stream error means the server ended this session because another login
            // took the same resource. It is only logged, and the connection is disconnected either
            // way.
            if (e.getMessage().contains("<stream:error><conflict")) {
                AppLog.w("smack_con", "conflict");
            }
            try {
                if (connection != null)
                    connection.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AppLog.w("xmpp_pack", "closederror" + e.getMessage());
        }

        @Override
        public void reconnectingIn(int arg0) {
            AppLog.w("xmpp_pack", "re");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            if (connection != null)
                connection.disconnect();
            AppLog.w("xmpp_pack", "reconfailed" + e.getMessage());
        }

        // Re-login, presence and room rejoining run on an executor thread because each step blocks
        // on network replies. It uses the stored IM number and password. Only the connected and
        // null branches call connectonRe. After any branch it sends available presence, registers
        // the chat listener again and starts joining rooms in the background.
        @Override
        public void reconnectionSuccessful() {
            AppLog.w("xmpp", "resuccee");

            ExecutorManager.getIns().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        if (connection.isConnected()) {
                            try {
                                String user = DataManager.getInstance(BaseApplication.getContext()).getImNo();
                                String pwd = DataManager.getInstance(BaseApplication.getContext()).getUser().getIm_password();
                                connection.login(user, pwd);
                                connectonRe(connection);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppLog.w("xmpp_pack", "resuccee1");
                        } else {
                            try {
                                connection.connect();
                                String user = DataManager.getInstance(BaseApplication.getContext()).getImNo();
                                String pwd = DataManager.getInstance(BaseApplication.getContext()).getUser().getIm_password();
                                connection.login(user, pwd);
                            } catch (Exception e) {
                                AppLog.w("xmpp", "resuccee2");
                            }
                        }
                    } else {
                        try {
                            connection = connect();
                            String user = DataManager.getInstance(BaseApplication.getContext()).getImNo();
                            String pwd = DataManager.getInstance(BaseApplication.getContext()).getUser().getIm_password();
                            connection.login(user, pwd);
                            connectonRe(connection);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        AppLog.w("xmpp_pack", "resuccee3");
                    }
                    updateUserState(0);
                    // This ChatManager is the app class in this package, not Smack's chat
                    // ChatManager, which is always written with its full package name in this
                    // file.
                    ChatManager.getIns().addChatlistener();
                    getRoomsById(DataManager.getInstance(BaseApplication.getContext()).getImNo());
                }
            });

        }
    };
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever Smack or
     * executor thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ID_CONNECT_ERROR:
                    Bundle data = msg.getData();
                    if (mXmppConnectListener != null) {
                        if (data != null) {
                            // arg1 carries the state code, and the optional string carries error
                            // text when the sender put a Bundle on the message.
                            mXmppConnectListener.OnConnectChanged(msg.arg1, data.getString(MSG_KEY_CONNECT_ERROR));
                        } else {
                            mXmppConnectListener.OnConnectChanged(msg.arg1, null);
                        }
                    }
                    break;
                case MSG_ID_MESSAGE:
                    XmppMessage message = (XmppMessage) msg.getData().getSerializable(MSG_KEY_MESSAGE);
                    if (mXmppSMSListener != null)
                        mXmppSMSListener.onNewMessageComing(message);
                    AppLog.w("xmppmsg", "xmpp 接收到新消息" + message);
                    break;
                case MSG_ID_ROOM_MESSAGE:
                    XmppMessage roommsg = (XmppMessage) msg.getData().getSerializable(MSG_KEY_MESSAGE);
                    if (mXmppRoomMsgListener != null)
                        mXmppRoomMsgListener.OnNewRoomMsgComing(roommsg);
                    break;
                case MSG_ID_PUSH:
                    XmppMessage pushmsg = (XmppMessage) msg.getData().getSerializable(MSG_PUSH_KRY_MESSAGE);
                    if (mXmppMsgPushListener != null)
                        mXmppMsgPushListener.OnNewPushMessage(pushmsg);
                    AppLog.w("xmppmsg", "xmpp 接收到新消息" + pushmsg);
                    break;
            }
        }
    };

    /**
     * Returns ERROR_NONE as soon as the connection is up. The send itself runs later on the
     * single-thread executor, which keeps outgoing messages in call order. Errors during the send
     * are only logged, so a returned ERROR_NONE does not mean the message was delivered.
     */
    public String sendMessage(final XmppMessage message, final String msg) {
        // This checks connection.isConnected() directly, so unlike the private isConnected() it
        // makes no connect attempt and simply reports ERROR_NOT_READY.
        if (connection != null && connection.isConnected()) {
            ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userFullName = SmackManager.getInstance().getChatJidByUser(message.getUser(), 1);
                        chat = SmackManager.getInstance()
                                .createChat(userFullName);
                        Message sendMsg = new Message();
                        // The id is set before the receipt request is added, so a receipt sent
                        // back refers to this chat-prefixed id.
                        sendMsg.setStanzaId("chat" + StanzaIdUtil.newStanzaId());
                        sendMsg.setBody(message.getMsg());
                        DeliveryReceiptManager.addDeliveryReceiptRequest(sendMsg);
                        chat.sendMessage(sendMsg);
                        AppLog.w("xmppmsg", sendMsg.getPacketID() + "---" + sendMsg.getStanzaId() + "---" + sendMsg.getTo() + "   " + sendMsg.getBody() + "---------" + message.getiType() + "--" + sendMsg.toXML());
                        // After the XMPP send, a push is sent through ContactManager. Its content
                        // is built from the item type and the separate msg argument, while the
                        // stanza body is message.getMsg(). The empty room argument marks a
                        // one-to-one chat, and both callback results are ignored.
                        ContactManager.getIns().chatPush(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), 0, message.getUser(), MsgStructEntity.getChatContent(message.getiType(), msg), DataManager.getInstance(BaseApplication.getContext()).getImNo(), "", new ResponseCallback<String>() {
                            @Override
                            public void successful(String status, String t) {

                            }

                            @Override
                            public boolean fail(String status, String description) {
                                return false;
                            }
                        }, String.class);
                    } catch
                            (Exception e) {
                        AppLog.w("xmppmsg", "message send failed: " + e.toString());
                    }
                }
            });
            return ERROR_NONE;
        }
        return ERROR_NOT_READY;
    }

    /**
     * Replaces the image and gift tags with short Chinese labels for notification text. The
     * non-greedy match handles each tag on its own, so "[papa:a.png] hi [papa:b.png]" becomes "图片
     * hi 图片" instead of a single replacement covering both tags.
     */
    private String parseTagForNotify(String msg) {
        String body = msg.replaceAll("\\[papa\\:(.*?)\\]", "图片");
        body = body.replaceAll("\\[gift\\:(.*?)\\]", "礼物");
        return body;
    }

    /**
     * When already connected it still calls connect() and treats AlreadyConnectedException as
     * success. When the field is null it rebuilds through connect() and returns ERROR_NONE even if
     * that left the field null, so callers should still check getConnection().
     */
    public String checkConnectStatus(int counter) {
        if (connection != null) {
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                    AppLog.w("xmpp", "xmpp engine 重连失败1");
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                    return ERROR_UNKNOWN;
                }
            } else {
                try {
                    connection.connect();
                } catch (SmackException.AlreadyConnectedException e) {
                    AppLog.w("xmpp", "xmpp engine 已连接");
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                    return ERROR_UNKNOWN;
                }
            }
        } else {
            connection = connect();
            AppLog.w("xmpp", "xmpp engine 重连失败2");
        }
        return ERROR_NONE;
    }

    /**
     * Registers the receipt and receipt-request extension providers in Smack's static provider
     * registry and turns on automatic replies. In always mode, Smack answers every incoming
     * message that carries a receipt request, whoever it comes from. Receipts that arrive are
     * handed to a listener that takes no action.
     */
    private void MessageReceipt(XMPPTCPConnection connection) {
        new ProviderManager();

        ProviderManager.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceiptRequest.Provider());

        DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(connection);
        dm.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);

        dm.addReceiptReceivedListener(new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(Jid fromJid, Jid toJid, String receiptId, Stanza receipt) {
            }
        });
    }

    /**
     * Sends an XMPP ping every 10 seconds so a dead socket is noticed. A failed ping is only
     * logged, and recovery is left to ReconnectionManager and the connection listener.
     */
    private void messagePing(XMPPTCPConnection connection) {
        try {
            PingManager pingManager = PingManager.getInstanceFor(connection);
            pingManager.registerPingFailedListener(new PingFailedListener() {
                @Override
                public void pingFailed() {
                    AppLog.w("xmpp", "ping-faile");
                }
            });
            pingManager.setPingInterval(10);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 自动重连
     */
    private void connectonRe(XMPPTCPConnection connection) {
        // Turns on Smack's automatic reconnection for this connection with a fixed 20-second wait
        // between attempts. The manager is per connection, so it is called after each login on
        // each new connection.
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        reconnectionManager.enableAutomaticReconnection();
        reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
        reconnectionManager.setFixedDelay(20);
    }

    /**
     * set up roster
     */
    private void setRoster() {
        Log.i(TAG, "setting up roster...");
        roster = Roster.getInstanceFor(connection);
        Log.i(TAG, "***roster set***");
    }

    /**
     * Has three cases. A disconnected connection is connected and logged in. A connected one is
     * first disconnected to get a new session, then logged in. A null field is rebuilt through
     * connect(). Each successful path turns on reconnection and sends available presence; failures
     * are only logged.
     */
    private void reLogin(String userName, String password) {
        if (connection != null) {
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                    connection.login(userName, password);
                    connectonRe(connection);
                    updateUserState(0);
                    AppLog.w("xmpp", "xmpp engine 重连失败3");
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                }
            } else {
                try {
                    connection.disconnect();
                    connection.connect();
                    connection.login(userName, password);
                    connectonRe(connection);
                    updateUserState(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                connection = connect();
                connection.login(userName, password);
                connectonRe(connection);
                updateUserState(0);
                AppLog.w("xmpp", "xmpp engine 重连失败4");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces a full disconnect and connect but does not log in, so the session afterwards is
     * unauthenticated until login() is called.
     */
    public void checkSmackStatus() {
        try {
            if (connection != null) {
                connection.disconnect();
                connection.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reconnects only when needed and leaves a connected session alone. A null field is rebuilt
     * through connect(), and ERROR_NONE is returned whatever that produced.
     */
    public String checkConnectStatus() {
        if (connection != null) {
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                    AppLog.w("xmpp", "xmpp engine 重连失败1");
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                    return ERROR_UNKNOWN;
                }
            }
        } else {
            connection = connect();
            AppLog.w("xmpp", "xmpp engine 重连失败2");
        }
        return ERROR_NONE;
    }

    /**
     * Connects, logs in, enables reconnection and starts joining rooms, but only when the
     * connection is down or missing. A connected session is not touched. In the null branch,
     * failures are printed and ERROR_NONE is still returned.
     */
    public String onLineStatusCheck(String userName, String pwd) {
        if (connection != null) {
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                    connection.login(userName, pwd);
                    connectonRe(connection);
                    getRoomsById(DataManager.getInstance(BaseApplication.getContext()).getImNo());
                    AppLog.w("xmpp", "xmpp engine 重连失败3");
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                    return ERROR_UNKNOWN;
                }
            }
        } else {
            try {
                connection = connect();
                connection.login(userName, pwd);
                connectonRe(connection);

                AppLog.w("xmpp", "xmpp engine 重连失败4");
                getRoomsById(DataManager.getInstance(BaseApplication.getContext()).getImNo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ERROR_NONE;
    }

    /**
     * Restores the socket and starts joining rooms without logging in. It returns ERROR_UNKNOWN
     * only when connect() throws on an existing connection.
     */
    public String reConnect() {
        if (connection != null) {
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                    getRoomsById(DataManager.getInstance(BaseApplication.getContext()).getImNo());
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                    return ERROR_UNKNOWN;
                }
            }
        } else {
            connection = connect();
            getRoomsById(DataManager.getInstance(BaseApplication.getContext()).getImNo());
        }
        return ERROR_NONE;
    }

    /**
     * Same as reConnect() but without joining rooms.
     */
    public String rePeatConnect() {
        if (connection != null) {
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                } catch (Exception e) {
                    AppLog.w("xmpp", "xmpp engine 重连失败");
                    return ERROR_UNKNOWN;
                }
            }
        } else {
            connection = connect();
        }
        return ERROR_NONE;
    }

    /**
     * isConnected() may open the socket first; it returns false if that fails. On success, login
     * enables reconnection, sends available presence and starts the background room join for this
     * account. On failure, the connection is disconnected and the exception is rethrown, so the
     * caller sees the real cause, such as rejected credentials.
     */
    public boolean login(String account, String password) throws Exception {
        if (!isConnected()) {
            AppLog.w("xmpp", "login-cose");
            return false;
        }
        boolean loginState = false;
        try {
            connection.login(account, password);
            connectonRe(connection);
            loginState = true;
            updateUserState(0);
            getInstance().getRoomsById(account);
            AppLog.w("xmpp", "login");
        } catch (Exception e) {
            connection.disconnect();
            if (connection != null) {
            }
            AppLog.w("xmpp", "login-cose" + e.getMessage());
            throw e;
        }
        return loginState;
    }

    /**
     * Lists the server's stored offline messages, logs them, deletes them from the server and then
     * sends available presence. Fetching before the presence matters, because once a client is
     * available the server delivers stored messages as normal stanzas instead of keeping them for
     * this request.
     */
    private void getOfflineMessage() {
        try {
            OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);
            List<Message> offlineMessages = offlineMessageManager.getMessages();
            for (Message message : offlineMessages) {
                AppLog.w("xmpp-offline", message.getType() + "---" + message.getFrom() + "---" + message.getBody());
            }
            offlineMessageManager.deleteMessages();
            updateUserState(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * attr holds extra registration fields sent with the new account. It returns false when not
     * connected or when the server refuses, for example when the account already exists; the cause
     * is only logged.
     */
    public boolean registerUser(String account, String password, Map<String, String> attr) {
        if (!isConnected()) {
            return false;
        }
        boolean registResult = false;
        try {
            AccountManager.getInstance(connection).createAccount(Localpart.from(account), password, attr);
            registResult = true;
        } catch (Exception e) {
            Log.e(TAG, "注册失败", e);
        }
        return registResult;
    }

    /**
     * Removing the listener before adding it leaves exactly one registration, even if this is
     * called again for the same connection. Any failure in getting the manager gives false.
     */
    public boolean regChatListenter() {
        if (isConnected()) {
            try {
                getChatManager().removeChatListener(chatManagerListener);
                getChatManager().addChatListener(chatManagerListener);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the target with the static domain and sends plain text on a new thread. Unlike
     * regChatListenter, it adds the listener without removing it first.
     */
    public void send(final String content) {
        String chatJid = getInstance().getChatJidByUser("sddsd");
        getInstance().getChatManager().addChatListener(chatManagerListener);
        chat = getInstance().createChat(chatJid);
        new Thread() {
            @Override
            public void run() {
                try {
                    chat.sendMessage(content);
                    new com.qualerix.dianshangbao.chat.model.Message(0, "", "sdds", true).setContent(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * instantShutdown() closes the socket without the normal stream close. The field is then set
     * to null so the next connect path builds a fresh connection. It returns false when there was
     * no connection.
     */
    public boolean logout() {
        boolean logoutResult = false;
        try {
            if (connection != null) {
                connection.instantShutdown();
                connection.disconnect();
                connection = null;
                logoutResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logoutResult;
    }

    /**
     * Deletes the account that is logged in on this connection from the server. Errors are
     * swallowed and give false.
     */
    public boolean deleteUser() {
        if (!isConnected()) {
            return false;
        }
        boolean deleteStatus = false;
        try {
            AccountManager.getInstance(connection).deleteAccount();
            deleteStatus = true;
        } catch (Exception e) {
        }
        return deleteStatus;
    }

    public boolean changePassword(String newPassword) {
        boolean result = false;
        if (isConnected()) {
            try {
                AccountManager.getInstance(connection).changePassword(newPassword);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "密码修改失败", e);
            }
        }
        return result;
    }

    /**
     * Checks only that the socket is connected, not that the session is authenticated. Unlike
     * isConnected(), it makes no attempt to reconnect.
     */
    public boolean isLogon() {
        boolean result = false;
        if (connection == null) {
            AppLog.w("xmpp", "xmpp 发现连接为空");
            return result;
        }
        if (!connection.isConnected()) {
            AppLog.w("xmpp", "xmpp 发现连接已被断开");
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Goes through isConnected(), so it returns false when the field is null or the connect
     * attempt fails, and true after calling disconnect().
     */
    public boolean disconnect() {
        boolean resultStatus = false;
        if (!isConnected()) {
            return resultStatus;
        } else {
            connection.disconnect();
            resultStatus = true;
        }
        return resultStatus;
    }

    /**
     * State codes map to presence: 0 available, 1 free to chat, 2 do not disturb, 3 away, 5
     * unavailable. Any other code, such as 4, sends nothing but still returns true. It returns
     * false when not connected or when sending throws.
     */
    public boolean updateUserState(int state) {
        if (!isConnected()) {
            return false;
        }
        boolean setStatus = false;
        switch (state) {
            case 0:
                try {
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.available);
                    connection.sendStanza(presence);
                    setStatus = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.chat);
                    connection.sendStanza(presence);
                    setStatus = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.dnd);
                    connection.sendStanza(presence);
                    setStatus = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.away);
                    connection.sendStanza(presence);
                    setStatus = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    Presence presence = new Presence(Presence.Type.unavailable);
                    connection.sendStanza(presence);
                    setStatus = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                setStatus = true;
                break;
        }
        return setStatus;
    }

    /**
     * Has a side effect: a connection that exists but is down is connected here before answering.
     * True only means the socket is up, not that login happened. A null field or a failed connect
     * gives false. It blocks while connecting.
     */
    private boolean isConnected() {
        boolean result = false;
        try {
            if (connection != null) {
                if (!connection.isConnected()) {
                    try {
                        connection.connect();
                        result = true;
                    } catch (Exception connectionException) {
                        result = false;
                    }
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * When not connected it throws NullPointerException with a message saying the server
     * connection failed. Server errors are rethrown wrapped in RuntimeException. The value is the
     * account's registration attribute named name.
     */
    public String getAccountName() {
        String name = null;
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            name = AccountManager.getInstance(connection)
                    .getAccountAttribute("name");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return name;
    }

    public Set<String> getAccountAttributes() {
        Set<String> set = null;
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            set = AccountManager.getInstance(connection).getAccountAttributes();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return set;
    }

    public Chat createChat(String userName) {
        Chat chat = null;
        try {
            chat = isConnected() ? org.jivesoftware.smack.chat.ChatManager.getInstanceFor(connection)
                    .createChat(JidCreate.entityBareFrom(userName)) : null;
        } catch (Exception e) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        return chat;
    }

    /**
     * Returns Smack's chat ChatManager for the current connection, not the app ChatManager class
     * in this package.
     */
    public org.jivesoftware.smack.chat.ChatManager getChatManager() {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        return org.jivesoftware.smack.chat.ChatManager.getInstanceFor(connection);
    }

    public Set<RosterEntry> getAllFriends() {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        return Roster.getInstanceFor(connection).getEntries();
    }

    /**
     * Takes a local part, builds a bare JID with the live domain and looks it up in the roster. It
     * returns null when that user has no entry or when not connected.
     */
    public RosterEntry getFriend(String userName) {
        RosterEntry friendEntry = null;
        try {
            friendEntry = isConnected() ?
                    Roster.getInstanceFor(connection).getEntry(JidCreate.entityBareFrom(getInstance().getChatJidByUser(userName, 1)).asBareJid()) : null;
        } catch (Exception e) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        return friendEntry;
    }

    /**
     * phone is parsed as a JID exactly as given, with no domain appended. userName becomes the
     * roster nickname and the entry is placed in the single group groupName. Any failure gives
     * false.
     */
    public boolean addFriend(String phone, String userName, String groupName) {
        boolean result = true;
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            Roster.getInstanceFor(connection).createEntry(JidCreate.bareFrom(phone).asBareJid(), userName,
                    new String[]{groupName});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public String getChatJidByName(String userName) {
        // getFriend returns null for a user without a roster entry, and that null then makes this
        // throw NullPointerException.
        return getChatJidByUser(getInstance().getFriend(userName).getUser(), 1);
    }

    public String getChatJidByUser(String userName, int type) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        return userName + "@" + connection.getServiceName();
    }

    /**
     * Needs no connection, so the URL builders and log lines use it.
     */
    public String getChatJidByUser(String userName) {
        return userName + "@" + SERVER_NAME;
    }

    public String getFileTransferJid(String userName) {
        return getFileTransferJidChatJid(getChatJidByName(userName));
    }

    public String getFileTransferJidChatJid(String chatJid) {
        return chatJid + "/" + XMPP_CLIENT;
    }

    /**
     * chatJid must include a resource; for a bare JID, asEntityFullJidIfPossible gives null. Parse
     * failures are rethrown as NullPointerException with the connection message.
     */
    public OutgoingFileTransfer getSendFileTransfer(String chatJid) {
        OutgoingFileTransfer transfer = null;
        try {
            transfer = isConnected() ?
                    FileTransferManager.getInstanceFor(connection).createOutgoingFileTransfer(JidCreate.bareFrom(chatJid).asEntityFullJidIfPossible()) : null;
        } catch (Exception e) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");

        }
        return transfer;
    }

    /**
     * 文件传送管理
     *
     * @param listener
     */
    public void addFileTransferListener(FileTransferListener listener) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        FileTransferManager.getInstanceFor(connection).addFileTransferListener(
                listener);
    }

    /**
     * Creates the room roomName@conference.<domain>, or joins it if it exists, and configures it
     * through the owner form. It then joins under nickName, attaches messageListener and invites
     * each member. Errors after the room lookup are only printed, and the MultiUserChat is
     * returned anyway, so a non-null result does not prove the configuration or invites succeeded.
     */
    public MultiUserChat createChatRoom(String roomName, String nickName,
                                        String password, String title, String maxUsers, String announce,
                                        List<MemberInfoVo> list, String inviteReason) {
        MultiUserChat muc = null;
        try {
            if (!isConnected()) return null;

            muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(roomName + "@conference." + connection.getServiceName()).asEntityBareJidIfPossible());
            // The creating occupant uses roomName as its nick and passes no history request. The
            // reply timeout is Smack's default, not the 10 s value set on the connection.
            muc.createOrJoin(Resourcepart.from(roomName), password, null, SmackConfiguration.getDefaultPacketReplyTimeout());
            AppLog.w("url", "sddssd--2---" + nickName);
            Form form = muc.getConfigurationForm();
            // 根据原始表单创建提交表单
            Form submitForm = form.createAnswerForm();
            // 向要提交的表单添加默认答复
            List<FormField> fieldList = form.getFields();
            // Copies the server's default value into the answer for each non-hidden field that has
            // a variable name. Fields not set explicitly below therefore keep the server's
            // defaults.
            for (int i = 0; fieldList != null && i < fieldList.size(); ++i) {
                if (FormField.Type.hidden != fieldList.get(i).getType()
                        && fieldList.get(i).getVariable() != null) {
                    // 设置默认值作为答复
                    submitForm.setDefaultAnswer(fieldList.get(i).getVariable());
                }
            }

            // 设置聊天室的名字
            submitForm.setAnswer("muc#roomconfig_roomname", title);
            // 房间拥有者
            List<String> owners = new ArrayList<String>();
            // The owner is this client's own full JID, so this user can later change the
            // configuration and destroy the room.
            owners.add(connection.getUser().toString());
            submitForm.setAnswer("muc#roomconfig_roomowners", owners);
            List<String> maxUsersAnswer = new ArrayList<String>();
            // maxUsers goes in unchanged as a one-element list. It must be one of the values the
            // server offers for that field.
            maxUsersAnswer.add(maxUsers);
            // 设置最大参与人数
            submitForm.setAnswer("muc#roomconfig_maxusers", maxUsersAnswer);
            //设置房间描述
            submitForm.setAnswer("muc#roomconfig_roomdesc", announce);
            // 更改主题
            submitForm.setAnswer("muc#roomconfig_changesubject", true);
            // 设置永久存在房间
            submitForm.setAnswer("muc#roomconfig_persistentroom", true);
            // 仅允许成员
            submitForm.setAnswer("muc#roomconfig_membersonly", false);
            // 允许邀请
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
            // 登录密码

            if (password != null && password.length() != 0) {
                // Password protection is only turned on for a non-empty password. With null or ""
                // the room stays open.
                submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                submitForm.setAnswer("muc#roomconfig_roomsecret", password);
            }
            submitForm.setAnswer("muc#roomconfig_enablelogging", true);
            // 仅允许注册的昵称登录
            submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
            // 允许占用者修改昵称
            submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
            // 允许用户注册房间
            submitForm.setAnswer("x-muc#roomconfig_registration", false);
            // A non-public room is left out of the server's room listings, so members reach it
            // only by invitation or by name.
            submitForm.setAnswer("muc#roomconfig_publicroom", false);

            // 发送已完成的表单（有默认值）到服务器来配置聊天室
            muc.sendConfigurationForm(submitForm);

            if (muc != null) {
                try {
                    // This second join uses the caller's nickName after the form has been
                    // submitted. The messageListener is attached to that session.
                    muc.join(Resourcepart.from(nickName));
                    muc.removeMessageListener(messageListener);
                    muc.addMessageListener(messageListener);
                    muc.addParticipantStatusListener(new ParticipantStatusListener() {
                        @Override
                        public void joined(EntityFullJid participant) {

                        }

                        @Override
                        public void left(EntityFullJid participant) {

                        }

                        @Override
                        public void kicked(EntityFullJid participant, Jid actor, String reason) {

                        }

                        @Override
                        public void voiceGranted(EntityFullJid participant) {

                        }

                        @Override
                        public void voiceRevoked(EntityFullJid participant) {

                        }

                        @Override
                        public void banned(EntityFullJid participant, Jid actor, String reason) {

                        }

                        @Override
                        public void membershipGranted(EntityFullJid participant) {

                        }

                        @Override
                        public void membershipRevoked(EntityFullJid participant) {

                        }

                        @Override
                        public void moderatorGranted(EntityFullJid participant) {

                        }

                        @Override
                        public void moderatorRevoked(EntityFullJid participant) {

                        }

                        @Override
                        public void ownershipGranted(EntityFullJid participant) {

                        }

                        @Override
                        public void ownershipRevoked(EntityFullJid participant) {

                        }

                        @Override
                        public void adminGranted(EntityFullJid participant) {

                        }

                        @Override
                        public void adminRevoked(EntityFullJid participant) {

                        }

                        @Override
                        public void nicknameChanged(EntityFullJid participant, Resourcepart newNickname) {

                        }
                    });
                    // Each invitation carries the room title as its subject. On the receiving
                    // side, invitationListener takes that subject as the room name. If list is
                    // null, the loop throws inside the inner catch and is only printed.
                    for (MemberInfoVo member : list) {
                        AppLog.w("group_invite", getChatJidByUser(member.getId()) + "---" + inviteReason);
                        Message mess = new Message();
                        mess.setSubject(title);
                        muc.invite(mess, JidCreate.entityBareFrom(getChatJidByUser(member.getId(), 1)), inviteReason);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return muc;
    }

    /**
     * Joins the existing room roomName@conference.<domain> under nickName. It sends no invitation
     * and adds no message listener. Join errors are logged and printed.
     */
    public void inviteFriend(String roomName, String nickName) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            DiscussionHistory history = new DiscussionHistory();
            history.setMaxChars(0);
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(roomName + "@conference." + connection.getServiceName()));
            if (muc != null) {
                muc.join(Resourcepart.from(nickName));
            }
        } catch (Exception e) {
            AppLog.w("url", "sddssd2--2---" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 修改群备注
     *
     * @param roomNum 群名
     * @param newName 新群名
     */
    public void modifyRoomInfo(String roomNum, String newName, String password) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(roomNum + "@conference." + connection.getServiceName()));
            if (muc != null) {
                AppLog.w("url", "sddssd2122---");
                Form form = muc.getConfigurationForm();
                Form submitForm = form.createAnswerForm();
                // 设置聊天室的名字
                submitForm.setAnswer("muc#roomconfig_roomname", newName);
                muc.sendConfigurationForm(submitForm);
            } else {
                AppLog.w("url", "sddssd---");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the UTF-8 bytes of s. A null s throws NullPointerException.
     */
    public static String getBase64(String s) {
        byte[] b = null;
        String s1 = null;
        try {
            b = s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s1 = new Base64Encoder().encode(b);
        }
        return s1;
    }

    /**
     * Returns null for a null input or for any decoding error.
     */
    public static String getFromBase64(String s) {
        byte[] b = null;
        String result = null;
        if (s != null) {
            Base64Decoder decoder = new Base64Decoder();
            try {
                b = decoder.decodeBuffer(s);
                result = new String(b, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null for a blank user or a vCard without an avatar, and also when loading fails.
     * Otherwise the avatar bytes of user@domain are turned into a Drawable by ImageUtils.
     */
    public Drawable getUserImage(String user) {
        Drawable drawable = null;
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");// 没登陆成功抛空指针异常
        }
        VCard vcard = new VCard();
        ByteArrayInputStream bais;
        try {
            if (user == "" || user == null || user.trim().length() <= 0) {
                return drawable;
            }
            vcard.load(connection, JidCreate.entityBareFrom(user + "@" + connection.getServiceName()));
            if (vcard == null || vcard.getAvatar() == null) {
                return drawable;
            } else {
                bais = new ByteArrayInputStream(vcard.getAvatar());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return drawable;
        }
        drawable = ImageUtils.getInstance().InputStream2Drawable(bais);
        return drawable;
    }


    /**
     * 图像修改头像
     */
    @SuppressWarnings("deprecation")
    public void modifyGroupImg(File photo) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            VCard vcard = new VCard();
            vcard.load(connection);
            byte[] bytes = getFileBytes(photo);
            Base64Encoder base64Encoder = new Base64Encoder();
            String encodedImage = base64Encoder.encode(bytes);
            AppLog.w("head_img", encodedImage);
            vcard.setAvatar(bytes, encodedImage);
            vcard.setEncodedImage(encodedImage);
            vcard.setField("PHOTO", "<TYPE>image/jpg</TYPE><BINVAL>" + encodedImage + "</BINVAL>", true);

            ByteArrayInputStream bais = new ByteArrayInputStream(
                    vcard.getAvatar());
            ImageUtils.getInstance().InputStream2Bitmap(bais);
            vcard.save(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件获得图片字节流
     */
    private byte[] getFileBytes(File file) {
        byte[] buffer = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            int size = (int) file.length();
            buffer = new byte[size];
            int read = bis.read(buffer);
            if (read != buffer.length) {
                throw new IOException("Entire file not read");
            }
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return buffer;
    }

    /**
     * 加入会议室
     *
     * @param roomName 群名
     * @param nickName 昵称
     * @param password 密码
     */
    public MultiUserChat joinChatRoom(String roomName, String nickName, String password) {
        MultiUserChat muc = null;
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            AppLog.w("url", "sddssd2---" + roomName + "----" + nickName);
            DiscussionHistory history = new DiscussionHistory();
            history.setMaxChars(0);
            muc = MultiUserChatManager
                    .getInstanceFor(connection).getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            if (muc != null) {
                if (!TextUtils.isEmpty(password)) {
                    AppLog.w("url", "sddssd3---");
                    muc.join(Resourcepart.from(nickName), password, history, 6000000000L);
                } else {
                    AppLog.w("url", "sddssd4---");
                    muc.join(Resourcepart.from(nickName));
                }
                muc.removeMessageListener(messageListener);
                muc.addMessageListener(messageListener);
                muc.addParticipantStatusListener(new ParticipantStatusListener() {
                    @Override
                    public void joined(EntityFullJid participant) {

                    }

                    @Override
                    public void left(EntityFullJid participant) {
                    }

                    @Override
                    public void kicked(EntityFullJid participant, Jid actor, String reason) {

                    }

                    @Override
                    public void voiceGranted(EntityFullJid participant) {

                    }

                    @Override
                    public void voiceRevoked(EntityFullJid participant) {

                    }

                    @Override
                    public void banned(EntityFullJid participant, Jid actor, String reason) {

                    }

                    @Override
                    public void membershipGranted(EntityFullJid participant) {

                    }

                    @Override
                    public void membershipRevoked(EntityFullJid participant) {

                    }

                    @Override
                    public void moderatorGranted(EntityFullJid participant) {

                    }

                    @Override
                    public void moderatorRevoked(EntityFullJid participant) {

                    }

                    @Override
                    public void ownershipGranted(EntityFullJid participant) {

                    }

                    @Override
                    public void ownershipRevoked(EntityFullJid participant) {

                    }

                    @Override
                    public void adminGranted(EntityFullJid participant) {

                    }

                    @Override
                    public void adminRevoked(EntityFullJid participant) {

                    }

                    @Override
                    public void nicknameChanged(EntityFullJid participant, Resourcepart newNickname) {

                    }
                });
            }
        } catch (Exception e) {
            AppLog.w("url", "sddssd2--2---" + e.getMessage());
            e.printStackTrace();
            muc = null;
        }

        return muc;
    }


    /**
     * Looks the room up and attaches messageListener without joining it, so messages only arrive
     * if this client has already joined that room.
     */
    public MultiUserChat getMultiUserChat(String roomName) {
        MultiUserChat muc = null;
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            muc = MultiUserChatManager
                    .getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(roomName + "@conference." + connection.getServiceName()));
            AppLog.w("url", "sddssd1---" + muc.getRoom());
            if (muc != null) {
                AppLog.w("url", "sddssd2---");
                muc.removeMessageListener(messageListener);
                muc.addMessageListener(messageListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            muc = null;
        }
        return muc;
    }

    /**
     * 销毁会议室
     *
     * @param roomName 群名
     * @param imNo     本人的im号
     */
    public void distoryRoom(String roomName, String imNo) {
        if (!isConnected()) {
            return;
        }
        try {
            MultiUserChat muc = MultiUserChatManager
                    .getInstanceFor(connection).getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            AppLog.w("url", "sddssd1---" + muc.getRoom());
            if (muc != null) {
                AppLog.w("url", "sddssd2---");
                muc.destroy("sdsdds", getBaseJId(getChatJidByUser(imNo, 1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有分组
     *
     * @param groupName 分组名
     */
    public List<RosterGroup> getGroups(String groupName) {
        Roster roster = Roster.getInstanceFor(connection);
        Set<RosterEntry> roset = roster.getEntries();
        for (RosterEntry roe : roset) {
            AppLog.w("group--2", roe.getName() + "");
        }
        List<RosterGroup> groupList = new ArrayList<RosterGroup>();
        //取到所有的组
        Collection<RosterGroup> rosterGroup = roster.getGroups();
        //取到指定的组
        RosterGroup rgs = roster.getGroup(groupName);
        if (rgs != null) {
            AppLog.w("group--3", rgs.getName() + "");
        }
        for (RosterGroup rg : rosterGroup) {
            groupList.add(rg);
        }
        if (groupList != null) {
            AppLog.w("group--5", groupList.size() + "---");
            for (int i = 0; i < groupList.size(); i++) {
                AppLog.w("group--6", groupList.get(i).getName() + "---");
            }
        }
        return groupList;
    }

    /**
     * 找会议室中的人的名字
     *
     * @param muc
     */
    public static List<String> findMulitUser(MultiUserChat muc) {
        List<String> listUser = new ArrayList<String>();
        Iterator<EntityFullJid> it = muc.getOccupants().iterator();
        while (it.hasNext()) {
            String fromName = it.next().toString();
            listUser.add(fromName);
        }
        return listUser;
    }

    /**
     * 发送群组信息
     *
     * @param subject  消息主题
     * @param roomId   会议室id
     * @param message  消息内容
     */
    public void sendGroupMessage(String subject, String roomId, XmppMessage message) {
        try {
            if (!isConnected()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(getBaseJId(roomId + "@conference." + connection.getServiceName()));
            if (message != null) {
                Message sendMsg = new Message();
                sendMsg.setBody(message.getMsg());
                sendMsg.setSubject(subject);
                sendMsg.setStanzaId("groupchat" + StanzaIdUtil.newStanzaId());
                DeliveryReceiptManager.addDeliveryReceiptRequest(sendMsg);
                muc.sendMessage(sendMsg);
                String value = "";
                try {
                    // The push shows the URL-decoded messageContent of the JSON body, so
                    // hello%20world becomes hello world. If parsing fails, value stays "" and the
                    // push is still sent.
                    value = URLDecoder.decode(new Gson().fromJson(message.getMsg(), MsgStructEntity.class).getMessageContent(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContactManager.getIns().chatPush(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), 0, message.getUser(), MsgStructEntity.getChatContent(message.getiType(), value), DataManager.getInstance(BaseApplication.getContext()).getImNo(), roomId, new ResponseCallback<String>() {
                    @Override
                    public void successful(String status, String t) {

                    }

                    @Override
                    public boolean fail(String status, String description) {
                        return false;
                    }
                }, String.class);
            } else {
                Message sendMsg = new Message();
                sendMsg.setBody("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 邀请好友
     *
     * @param roomName     会议室名
     * @param friendId     好友id
     * @param inviteReason 邀请理由
     */
    public boolean inviteChatRoom(String roomName, String friendId, String inviteReason) {
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            if (muc != null) {
                AppLog.w("url", getChatJidByUser(friendId) + "---" + inviteReason);
                muc.invite(getBaseJId(getChatJidByUser(friendId, 1)), inviteReason);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 邀请好友
     */
    public void inviteChatRoom(String roomName, List<MemberInfoVo> list, String inviteReason, String subject) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            if (muc != null) {
                for (MemberInfoVo info : list) {
                    Message msg = new Message();
                    msg.setSubject(subject);
                    AppLog.w("xmpp", getChatJidByUser(info.getId(), 1) + "----" + inviteReason + "-----------" + roomName + "---" + subject);
                    muc.invite(msg, getBaseJId(getChatJidByUser(info.getId(), 1)), inviteReason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHostRoom() {
        try {
            Collection<HostedRoom> col = null;
            for (HostedRoom hostedRoom : col) {
                Log.i(TAG, "名字：" + hostedRoom.getName() + " - ID:"
                        + hostedRoom.getJid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the listener before adding it keeps one registration per connection. It has to be
     * called again after a new connection is made, because MultiUserChatManager is per connection.
     */
    public void InviteListener() {
        try {
            AppLog.w("invite", "1111");
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            manager.removeInvitationListener(invitationListener);
            manager.addInvitationListener(invitationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the rooms this connection has joined and looks roomName up. It joins nothing and
     * returns nothing.
     */
    public void findExistRooms(String account, String roomName) {
        try {
            for (EntityBareJid joinedRoom : MultiUserChatManager.getInstanceFor(connection).getJoinedRooms()) {
                AppLog.w("group--s", joinedRoom.toString());
            }
            new ArrayList<>();
            try {
                AppLog.w("group--name", roomName);
                MultiUserChatManager.getInstanceFor(connection)
                        .getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出某个会议室
     *
     * @param roomName  群名
     * @param groupName 群名称
     */
    public boolean departChatRoom(String roomName, String groupName) {
        boolean result = false;
        if (isConnected()) {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            if (muc != null) {
                try {
                    muc.leave();
                    String msg = DataManager.getInstance(BaseApplication.getContext()).getUser().getName() + "退出群";
                    GroupChatManager.getIns().sendGroupDeal(roomName, msg, groupName, true);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 把成员移出会议室
     *
     * @param roomName   群名
     * @param userModels 要移除的成员
     * @param reason     理由
     * @param groupId    群id
     */
    public boolean TirenPersonFromRoom(String roomName, List<ChatUserModel> userModels, String reason, String groupId) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            String names = "";
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(getBaseJId(roomName + "@conference." + connection.getServiceName()));
            if (muc != null) {
                if (userModels != null && userModels.size() > 0) {
                    for (int i = 0; i < userModels.size(); i++) {
                        AppLog.w("kill", getChatJidByUser(userModels.get(i).getId(), 1));
                        names = names + userModels.get(i).getName() + ",";
                        muc.kickParticipant(Resourcepart.from(userModels.get(i).getId()), reason);
                    }
                    String nameList = !TextUtils.isEmpty(names) ? names.substring(0, names.lastIndexOf(",")) : names;
                    String msg = DataManager.getInstance(BaseApplication.getContext()).getUser().getName() + "把"
                            + nameList + "移除群";
                    GroupChatManager.getIns().sendGroupDeal(roomName, msg, groupId, true);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds private-data, XHTML and conference-invitation providers to Smack's static registry, for
     * every connection. The time provider is loaded by class name, and a missing class is ignored.
     */
    public void configure(ProviderManager manager) {
        ProviderManager.addIQProvider("query", "jabber:iq:private", new PrivateDataManager.PrivateDataIQProvider());
        try {
            ProviderManager.addIQProvider("query", "jabber:iq:time",
                    Class.forName("org.jivesoftware.smackx.packet.Time"));
        } catch (ClassNotFoundException e) {
            // 时间扩展不存在时忽略
        }
        ProviderManager.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im",
                new XHTMLExtensionProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());
    }

    public void ReceiveGroupMessage() {
    }

    /**
     * 判断用户在线状态
     *
     * @param JID 用户JID
     * @return 用户在线状态
     */
    public int IsUserOnLine(String JID) {
        int type = 0;
        URLConnection connect = null;
        BufferedReader reader = null;
        String server = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/presence/status?jid="
                + JID + "@" + SERVER_NAME + "&type=xml";
        String returnData = null;
        AppLog.w("url", server);
        try {
            URL address = new URL(AppConfig.url(server));
            connect = address.openConnection();
            if (connect != null) {
                reader = new BufferedReader(new InputStreamReader(
                        connect.getInputStream()));
                if (reader != null) {
                    returnData = reader.readLine();
                    reader.close();
                    AppLog.w("xmpp", returnData);
                    // The order of the checks matters. A line containing both unavailable and id
                    // gives 2, because the unavailable check runs first.
                    if (returnData.indexOf("unavailable") >= 0) {
                        type = 2;
                    } else if (returnData.indexOf("error") >= 0) type = 0;
                    else if (returnData.indexOf("priority") >= 0
                            || returnData.indexOf("id") >= 0) type = 1;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return type;
    }


    /**
     * 更具会议室ID，获取会议室成员(插件)
     *
     * @param roomId 会议室id
     */
    public void getRoomMeberByRoomId(String roomId, ResponseCallback<String> callback) {
        // This and the other HttpManager-based lookups below put their arguments into the query
        // string unchanged and pass the raw response text to the callback.
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/mucchat?roomName=" + roomId + "&type=member";
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }


    /**
     * 更具imid，获取所有聊天室
     *
     * @param imid     im号
     * @param callback 回调
     */
    public void getRoomByUserJId(String imid, ResponseCallback<String> callback) {
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/mucchat?JID=" + imid + "@" + SERVER_NAME + "&type=room";
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * Fetches the user's room list on an executor thread and reads one line of JSON. It stores the
     * raw text in the app ChatManager, parses it into RoomModel objects and joins each room with
     * imNo as the nick and the room's password. messageListener's own-echo filter and
     * TirenPersonFromRoom's kick by id both rely on this nick rule.
     */
    public void getRoomsById(final String imNo) {
        final String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/mucchat?JID=" + imNo + "@" + SERVER_NAME + "&type=room";
        AppLog.w("url", url);
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String dataResult = "";
                URLConnection connect = null;
                BufferedReader reader = null;
                try {
                    URL address = new URL(AppConfig.url(url));
                    connect = address.openConnection();
                    if (connect != null) {
                        reader = new BufferedReader(new InputStreamReader(
                                connect.getInputStream()));
                        if (reader != null) {
                            // Only the first line is read, so the whole JSON array must arrive on
                            // a single line. An empty line skips the join loop.
                            dataResult = reader.readLine();
                            reader.close();
                            Gson gson = new Gson();
                            if (!TextUtils.isEmpty(dataResult)) {
                                AppLog.w("xmppjoin", dataResult);
                                ChatManager.getIns().setJoinRoomList(dataResult);
                                List<RoomModel> list = gson.fromJson(dataResult, new TypeToken<List<RoomModel>>() {
                                }.getType());
                                for (int i = 0; i < list.size(); i++) {
                                    AppLog.w("xmppjoin", list.get(i).getName() + "----" + imNo);
                                    SmackManager.getInstance()
                                            .joinChatRoom(list.get(i).getName(), imNo, list.get(i).getRoomPassword());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.w("xmppjoin", "dsdsdsds");
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * 更具会议室ID，获取会议室信息
     *
     * @param roomId   房间号
     * @param callback 回调
     */
    public void getRoomInfoById(String roomId, ResponseCallback<String> callback) {
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/mucchat?roomID=" + roomId + "&type=room";
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }


    /**
     * 获取聊天室信息
     *
     * @param roomName 群名
     * @param callback 回调
     */
    public void getRoomInfoByName(String roomName, ResponseCallback<String> callback) {
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/roominfo?name=" + roomName;
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * 更具JID获取聊天室列表信息
     *
     * @param userJId jid
     */
    public void getRoomListByJid(String userJId, ResponseCallback<String> callback) {
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/roominfo?JID=" + userJId + "&type=room";
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }


    /**
     * 更具id获取房间信息
     *
     * @param key      关键字
     * @param value    关键字的值
     * @param callback 回调
     */
    public void getMyRoomList(String key, String value, ResponseCallback<String> callback) {
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/roominfo?" + key + "=" + (key.equals("JID") ? getChatJidByUser(value) : value);
        AppLog.w("url", url);
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * 删除聊天室
     *
     * @param roomId 群id
     */
    public void delRoomByRoomId(String roomId, ResponseCallback<String> callback) {
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/dealroom?roomID=" + roomId + "&type=delete";
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * 在聊天室中踢人
     *
     * @param userModels 要移除的成员
     * @param roomJId    群名
     * @param callback   回调
     */
    public void delRoomMemberByJid(List<ChatUserModel> userModels, String roomJId, ResponseCallback<String> callback) {
        String jids = "";
        if (userModels != null && userModels.size() > 0) {
            for (ChatUserModel model : userModels) {
                jids += getChatJidByUser(model.getId()) + ",";
            }
        }
        jids = !TextUtils.isEmpty(jids) ? jids.substring(0, jids.lastIndexOf(",")) : jids;
        AppLog.w("jid", jids);
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/dealroom?JIDS=" + jids + "&roomName=" + roomJId + "&type=kick";
        AppLog.w("url", url);
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * 在聊天室中踢人
     *
     * @param jids     用户id
     * @param roomJId  群名
     * @param callback 回调
     */
    public void delRoomMemberByJid(String jids, final String roomJId, ResponseCallback<String> callback) {
        jids = getChatJidByUser(jids);
        AppLog.w("jid", jids);
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/dealroom?JIDS=" + jids + "&roomName=" + roomJId + "&type=kick";
        AppLog.w("url", url);
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }


    /**
     * 检查用户在聊天室中的状态
     *
     * @param roomName 群名
     * @param userId   用户id
     */
    public void checkUserStatus(String roomName, String userId, ResponseCallback<String> callback) {
        // The user id gets the static domain, and the plugin's reply about that user in roomName
        // goes to the callback.
        String jid = userId + "@" + SERVER_NAME;
        AppLog.w("jid", jid);
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/checkinfo?JID=" + jid + "&roomName=" + roomName;
        AppLog.w("url", url);
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * 在聊天室中加人
     *
     * @param userModels 要加入的成员
     * @param roomJId    群名
     * @param callback   回调
     */
    public void joinRoomByJid(List<MemberInfoVo> userModels, String roomJId, ResponseCallback<String> callback) {
        // Uses the same comma-list format as delRoomMemberByJid, sent with type=join so the plugin
        // adds those members to roomJId.
        String jids = "";
        if (userModels != null && userModels.size() > 0) {
            for (MemberInfoVo model : userModels) {
                jids += getChatJidByUser(model.getId()) + ",";
            }
        }
        jids = !TextUtils.isEmpty(jids) ? jids.substring(0, jids.lastIndexOf(",")) : jids;
        String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/dealroom?type=join&roomName=" + roomJId + "&JIDS=" + jids;
        AppLog.w("url", url);
        HttpManager.getDefault().get(url, null, null, callback, String.class);
    }

    /**
     * 获取离线消息
     *
     * @param toJid    jid
     * @param callback 回调
     * @param time     时间
     */
    public void getGroupOfflineMsg(String toJid, final String roomName, final String time, final ResponseCallback<String> callback) {
        final String url = "http://" + SERVER_IP + ":" + INTEGER_PORT + "/plugins/mucChat/offmessage?toJID=" + toJid + "&roomTrueName=" + roomName + "&time=" + time;
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String returnData = "";
                try {
                    returnData = HttpClientUtil.sendGet(url);
                    if(!TextUtils.isEmpty(returnData)&&!TextUtils.isEmpty(returnData)){
                       callback.successful("success",returnData);
                    } else {
                       callback.fail("fail",returnData);
                    }
                } catch (Exception e) {
                    AppLog.w("xmppjoin", "dsdsdsds");
                    e.printStackTrace();
                }

            }
        });
        AppLog.w("url", url);
    }


    /**
     * Sends a custom Broadcasts IQ of type get carrying the id (as both body and room name), the
     * time and the real room name. sendStanza does not wait for a reply, so any answer has to be
     * handled by whatever processes incoming IQs.
     */
    public void sendIqForGroupMsg(String id, String time, String roomName) {
        if (!isConnected()) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        try {
            Broadcasts msg = new Broadcasts("消息");
            msg.setBody(id);
            msg.setRoomName(id);
            msg.setTime(time);
            msg.setFrom(connection.getUser());
            msg.setRoomTrueName(roomName);
            msg.setType(IQ.Type.get);
            AppLog.w("xmpp-iq", msg.toXML().toString());
            connection.sendStanza(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns an invalid JID string into null instead of throwing. Callers that pass that null on to
     * getMultiUserChat then fail inside their own try blocks.
     */
    private EntityBareJid getBaseJId(String jid) {
        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(jid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityBareJid;
    }
}
