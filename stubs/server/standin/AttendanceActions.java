package standin;

/**
 * Attendance: sign rules, sign in and out, records, statistics, appeals.
 */
class AttendanceActions {

    static void register(ServerStandIn server) {
    }
}
