/*
 * Tells every registered listener whether the device is connected each time a connectivity-change
 * broadcast arrives. Listeners live in one static map keyed by caller-chosen strings, so adding
 * under an existing key replaces the earlier listener, and each stays registered until removed by
 * its key.
 */
package com.qualerix.dianshangbao.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.NetworkUtil;

public class ReceiverFront extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance and outlives any one broadcast.
     */
    private static HashMap<String, NetStateListener> listeners = new HashMap();

    public ReceiverFront() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any exception, including one thrown by a listener, is swallowed; it ends that pass,
            // so later listeners miss this change.
            String action = intent.getAction();
            if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                Collection values = listeners.values();
                Iterator iterator = values.iterator();

                while(iterator.hasNext()) {
                    NetStateListener listener = (NetStateListener)iterator.next();
                    // Connectivity is read again for each listener rather than once per broadcast.
                    boolean isConnect = NetworkUtil.isConnect(context);
                    listener.onNetChange(isConnect);
                }
            }
        } catch (Exception ignored) {
            ;
        }

    }

    public static void addNetStateLinstener(String key, NetStateListener listener) {
        listeners.put(key, listener);
    }

    public static void removeNetStateLinstener(String key) {
        if(listeners.containsKey(key)) {
            listeners.remove(key);
        }

    }

    public static void TraversalMap() {
        HashMap hashmap = new HashMap();
        Iterator iter = hashmap.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
        }

    }

    /**
     * Gets the result of NetworkUtil.isConnect for the context the broadcast arrived with.
     */
    public interface NetStateListener {
        void onNetChange(boolean connected);
    }
}
