package standin;

/**
 * Work reports and tasks.
 */
class ReportActions {

    static void register(ServerStandIn server) {
    }
}
