package unnamed;

import com.my.baselibrary.base.BaseApplication;

import java.util.ArrayList;

/**
 * Process-wide notifier that pushes a work report's new reply count, like state and like count to
 * the list entry at groupPosition/childPosition. Listeners are always called on the thread behind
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
    public void notifyPUpdate(final int replyNum, final int likeId, final int likeNum, final int groupPosition, final int childPosition) {
        BaseApplication.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (DailyUpdateListener watcher : watchers) {
                    watcher.DailyUpdate(replyNum, likeId, likeNum, groupPosition, childPosition);
                }
            }
        });
    }

    public static interface DailyUpdateListener {
        public void DailyUpdate(int replyNum, int likeId, int likeNum, int groupPosition, int childPosition);
    }
}
