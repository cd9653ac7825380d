package unnamed;

import com.my.baselibrary.base.BaseApplication;

import java.util.ArrayList;

/**
 * Process-wide notifier for daily summary counts. Listeners are always called on the thread behind
 * BaseApplication.mainHandler.
 */
public class DataUpdateNotifier {

    private ArrayList<DailyUpdateListener> watchers = new ArrayList<DailyUpdateListener>();
    private static DataUpdateNotifier ins;


    /**
     * Duplicates are allowed, so a watcher added twice is called twice. Removing it drops one
     * occurrence.
     */
    public void addDataUpdateWatcher(DailyUpdateListener watcher) {

        this.watchers.add(watcher);
    }


    public void removeDataUpdateWatcher(DailyUpdateListener watcher) {
        this.watchers.remove(watcher);
    }

    public static DataUpdateNotifier getIns() {
        if (ins == null) {
            ins = new DataUpdateNotifier();
        }

        return ins;
    }

    /**
     * Delivery is posted, so watchers run later and in registration order. They must not add or
     * remove watchers during the callback, because the list is walked with a for-each loop.
     */
    public void notifyPUpdate(final int year, final int month, final int signCount, final int notSignCount, final int allDays) {
        BaseApplication.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (DailyUpdateListener watcher : watchers) {
                    watcher.DailyUpdate(year, month, signCount, notSignCount, allDays);
                }
            }
        });
    }

    public static interface DailyUpdateListener {
        public void DailyUpdate(int year, int month, int signCount, int notSignCount, int allDays);
    }
}
