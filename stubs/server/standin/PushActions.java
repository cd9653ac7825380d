package standin;

/**
 * Push registration and the pushed messages' server side.
 */
class PushActions {

    static void register(ServerStandIn server) {
    }
}
