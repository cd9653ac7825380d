/*
 * Serializable container that keys Store objects by special_id; addStore adds or replaces one
 * store, addStoreList replaces the whole content, and getStoreArrayList copies the values out.
 */
package com.qualerix.hrm.core.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreDataBean implements Serializable{
    private Map<String, Store> storeMap = new HashMap<>();

    public Map<String, Store> getStoreMap() {
        return storeMap;
    }

    public void setStoreMap(Map<String, Store> storeMap) {
        this.storeMap = storeMap;
    }

    /**
     * A store whose special_id is already present overwrites the old entry; a null special_id
     * becomes HashMap's single null key.
     */
    public void addStore(Store store) {
        storeMap.put(store.getSpecial_id(), store);
    }

    /**
     * Clears first, so the map ends up holding only this list: three stores with special_ids x, y,
     * x leave two entries, with the second x kept.
     */
    public void addStoreList(ArrayList<Store> list) {
        storeMap.clear();
        for (Store store : list) {
            storeMap.put(store.getSpecial_id(), store);
        }
    }

    public ArrayList<Store> getStoreArrayList() {
        ArrayList<Store> list = new ArrayList<Store>();
        for (String key : storeMap.keySet()) {
            list.add(storeMap.get(key));
        }
        return list;
    }
}
