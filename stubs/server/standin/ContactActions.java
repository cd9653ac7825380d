package standin;

/**
 * Contacts: departments, colleagues, the company tree, search.
 */
class ContactActions {

    static void register(ServerStandIn server) {
    }
}
