package com.qualerix.albumlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the picked pictures ({@code SelectedPics.pics}) changed.
 */
public class AlbumManager {

    /**
     * Implemented by screens that show or upload the picked pictures.
     */
    public interface PicUpdateListener {
        void pictureUpdate();
    }

    /**
     * Same contract as {@link PicUpdateListener}.
     */
    public interface PictureUpdateListener extends PicUpdateListener {
    }

    private static AlbumManager instance;
    private final List<PicUpdateListener> watchers = new ArrayList<PicUpdateListener>();

    public static synchronized AlbumManager getIns() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    public synchronized void addPicUpdateWatcher(PicUpdateListener watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public synchronized void removePicUpdateWatcher(PicUpdateListener watcher) {
        watchers.remove(watcher);
    }

    /**
     * Calls pictureUpdate on every registered screen, on the calling thread.
     */
    public void notifyPictureUpdate() {
        List<PicUpdateListener> copy;
        synchronized (this) {
            copy = new ArrayList<PicUpdateListener>(watchers);
        }
        for (PicUpdateListener watcher : copy) {
            watcher.pictureUpdate();
        }
    }
}
