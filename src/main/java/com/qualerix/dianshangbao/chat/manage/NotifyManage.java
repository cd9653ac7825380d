package com.qualerix.dianshangbao.chat.manage;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells open group chat screens that their group changed (left, dissolved, members edited), so
 * they can close. Screens register in onCreate and unregister in onDestroy.
 */
public class NotifyManage {

    private static NotifyManage instance;

    private final List<INotifyInterface> notifyList = new ArrayList<INotifyInterface>();

    public static synchronized NotifyManage getIns() {
        if (instance == null) {
            instance = new NotifyManage();
        }
        return instance;
    }

    public void addNotifyInterface(INotifyInterface notify) {
        if (notify != null && !notifyList.contains(notify)) {
            notifyList.add(notify);
        }
    }

    public void removeNotifyInterface(INotifyInterface notify) {
        notifyList.remove(notify);
    }

    /**
     * Calls every registered screen; a copy is walked so a screen may unregister while called.
     */
    public void notifyUpdate() {
        List<INotifyInterface> copy = new ArrayList<INotifyInterface>(notifyList);
        for (INotifyInterface notify : copy) {
            notify.NotifyInterface();
        }
    }

    public interface INotifyInterface {
        void NotifyInterface();
    }
}
