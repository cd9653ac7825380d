package com.qualerix.dianshangbao.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the picked pictures ({@code Bimp.tempSelectBitmap}) changed.
 */
public class PhotoManage {

    /**
     * Implemented by screens that show or send the picked pictures.
     */
    public interface IPictureUpdate {
        void pictureUpdate();
    }

    private static PhotoManage instance;
    private final List<IPictureUpdate> watchers = new ArrayList<IPictureUpdate>();

    public static synchronized PhotoManage getIns() {
        if (instance == null) {
            instance = new PhotoManage();
        }
        return instance;
    }

    public synchronized void addPicUpdateWatcher(IPictureUpdate watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public synchronized void removePicUpdateWatcher(IPictureUpdate watcher) {
        watchers.remove(watcher);
    }

    /**
     * Calls pictureUpdate on every registered screen, on the calling thread.
     */
    public void notifyPictureUpdate() {
        List<IPictureUpdate> copy;
        synchronized (this) {
            copy = new ArrayList<IPictureUpdate>(watchers);
        }
        for (IPictureUpdate watcher : copy) {
            watcher.pictureUpdate();
        }
    }
}
