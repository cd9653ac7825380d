package standin;

/**
 * Chat: uploads and the XMPP server's HTTP plugins (presence, group rooms).
 */
class ChatActions {

    static void register(ServerStandIn server) {
    }
}
