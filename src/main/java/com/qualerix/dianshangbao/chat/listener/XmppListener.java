package com.qualerix.dianshangbao.chat.listener;

import com.qualerix.dianshangbao.chat.model.XmppAccount;
import com.qualerix.dianshangbao.chat.model.XmppMessage;

/**
 * Callback interfaces of the XMPP layer (SmackManager / XmppEngine). Each callback runs on the
 * thread of the handler that delivers it (normally the main thread).
 */
public class XmppListener {

    /**
     * Result of a login request; ret is one of the ERROR_* strings ("ok" on success).
     */
    public interface IXmppLoginListener {
        boolean OnLoginResponse(XmppAccount account, String ret);
    }

    /**
     * Result of a register request; ret is one of the ERROR_* strings ("ok" on success).
     */
    public interface IXmppRegisterListener {
        boolean OnRegisterResponse(XmppAccount account, String ret);
    }

    /**
     * A one-to-one chat message arrived.
     */
    public interface IXmppSMSListener {
        boolean onNewMessageComing(XmppMessage msg);
    }

    /**
     * A group (multi-user chat room) message arrived.
     */
    public interface IXmppRoomMsgListener {
        boolean OnNewRoomMsgComing(XmppMessage msg);
    }

    /**
     * The connection state changed; state is one of the CONNECTION_* / RECONNECTION_* codes and
     * err the error text, or null.
     */
    public interface IXmppConnectionListener {
        boolean OnConnectChanged(int state, String err);

        /**
         * The connection to the current server failed; err is the reason.
         */
        boolean onConnectError(String err);
    }

    /**
     * A "normal" type message, used by the server for system pushes, arrived.
     */
    public interface IXmppMsgPushListener {
        boolean OnNewPushMessage(XmppMessage msg);
    }
}
