package unnamed;

/**
 * Process-wide notifier for the attendance, appeal and blessing lists: a screen that changed a row
 * posts a value (a row index, or text such as "attence" or "appeal,3") and every registered
 * watcher gets it on the main thread. It works like {@link DataListNotifier} with its own set of
 * watchers.
 */
public class DataUpdateManager extends DataListNotifier {

    private static DataUpdateManager ins;

    public static DataUpdateManager getIns() {
        if (ins == null) {
            ins = new DataUpdateManager();
        }
        return ins;
    }

    /**
     * A screen that reloads or marks rows when an update is posted.
     */
    public interface DataUpdateWatcher extends DataListListener {
    }
}
