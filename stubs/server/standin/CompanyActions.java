package standin;

/**
 * Companies: creating, finding, joining, reviewing join requests, managing, VIP orders.
 */
class CompanyActions {

    static void register(ServerStandIn server) {
    }
}
