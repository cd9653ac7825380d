package standin;

/**
 * Announcements and the message centre.
 */
class NoticeActions {

    static void register(ServerStandIn server) {
    }
}
