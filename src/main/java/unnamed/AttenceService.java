package unnamed;

/**
 * Attendance requests of the sign-in screen (sign rule, today's records, sign in and sign out).
 * They are the attendance calls of {@link OaNetApi}; the screen passes its RequestCallback,
 * which is a ResponseCallback.
 */
public class AttenceService extends OaNetApi {

    private static AttenceService instance;

    public static AttenceService getIns() {
        if (instance == null) {
            instance = new AttenceService();
        }
        return instance;
    }
}
