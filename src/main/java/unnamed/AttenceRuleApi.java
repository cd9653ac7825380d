package unnamed;

/**
 * Attendance rule requests of the rule editor (rule detail, create/update, delete and the check
 * for employees already covered by another rule). They are the sign-rule calls of
 * {@link UserApi}; the attendance screens pass their RequestCallback, which is a
 * ResponseCallback.
 */
public class AttenceRuleApi extends UserApi {

    private static AttenceRuleApi instance;

    public static AttenceRuleApi getIns() {
        if (null == instance) {
            instance = new AttenceRuleApi();
        }
        return instance;
    }
}
