/*
 * Broadcasts network connectivity changes to listeners registered by name in one static map shared
 * by all receiver instances.
 */
package com.my.baselibrary.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.ConnectivityUtils;

public class ReceiverFront extends BroadcastReceiver {

    /**
     * Keyed by caller-chosen name, so registering the same name again replaces the earlier
     * listener.
     */
    private static HashMap<String,NetStateListener> listeners = new HashMap<>();

    /**
     * 网络状态改变监听
     */
    public interface NetStateListener{
        void onNetChange(boolean state);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only connectivity broadcasts are handled. Connectivity is checked again for each
            // listener, and the order of listeners is not fixed by HashMap. An exception from any
            // listener stops delivery to the rest and is discarded.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                for (NetStateListener listener : listeners.values()) {
                    listener.onNetChange(ConnectivityUtils.isConnect(context));
                }
            }
        } catch (Exception e) {
        }

    }

    public static void addNetStateLinstener(String name,NetStateListener listener){
        listeners.put(name,listener);
    }

    /**
     * Removing a name that was never registered does nothing.
     */
    public static void removeNetStateLinstener(String name){
        if(listeners.containsKey(name)){
            listeners.remove(name);
        }
    }

    public static void TraversalMap() {
        Map<String, String> map = new HashMap<String, String>();
        //call Entry of map
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
        }
    }
}
