package standin;

/**
 * Approvals: leave and expense requests, their lists, agree, refuse, comment, withdraw.
 */
class ApprovalActions {

    static void register(ServerStandIn server) {
    }
}
