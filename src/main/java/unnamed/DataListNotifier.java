/*
 * Process-wide broadcaster that hands any object to every registered listener on the thread behind
 * BaseApplication.mainHandler. Callers register a listener, call notifyPUpdate, and remove the
 * listener when they are done.
 */
package unnamed;

import com.my.baselibrary.base.BaseApplication;

import java.util.ArrayList;

public class DataListNotifier {

    private ArrayList<DataListListener> watchers = new ArrayList<DataListListener>();
    private static DataListNotifier ins;


    public void addDataUpdateWatcher(DataListListener watcher) {

        this.watchers.add(watcher);
    }


    public void removeDataUpdateWatcher(DataListListener watcher) {
        this.watchers.remove(watcher);
    }

    /**
     * The instance is created on the first call and then shared by every caller.
     */
    public static DataListNotifier getIns() {
        if (ins == null) {
            ins = new DataListNotifier();
        }

        return ins;
    }

    public void notifyPUpdate(final Object data) {

        // The list is walked when the posted Runnable runs, not when the post is made, so only
        // listeners registered at that moment receive the data.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataListListener watcher : watchers) {
                    watcher.DataListUpdate(data);
                }
            }
        });
    }

    public static interface DataListListener {
        public void DataListUpdate(Object data);
    }
}
