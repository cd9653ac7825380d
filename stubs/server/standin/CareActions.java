package standin;

/**
 * HR care (birthdays, blessings, anniversaries, company care) and the payslip behind its second password.
 */
class CareActions {

    static void register(ServerStandIn server) {
    }
}
