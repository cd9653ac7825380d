/*
 * Keeps stores in a HashMap keyed by `special_id`. Stores can be added one at a time, the whole
 * map can be replaced from a list, and the contents can be read back as a list.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreDataBean implements Serializable {
    private Map<String, Store> storeMap = new HashMap<>();

    public Map<String, Store> getStoreMap() {
        return storeMap;
    }

    public void setStoreMap(Map<String, Store> storeMap) {
        this.storeMap = storeMap;
    }

    /**
     * Puts the store in the map, replacing any store with the same `special_id`. A null store
     * throws NullPointerException when its id is read.
     */
    public void addStore(Store store) {
        storeMap.put(store.getSpecial_id(), store);
    }

    /**
     * Clears the map first, so after the call it holds exactly the given stores. Of any stores
     * with a repeated id, the last wins. For example, [A id "7", B id "7", C id "9"] gives two
     * entries: B and C. An empty list leaves the map empty.
     */
    public void addStoreList(ArrayList<Store> stores) {
        storeMap.clear();
        for (Store store : stores) {
            storeMap.put(store.getSpecial_id(), store);
        }
    }

    /**
     * Returns a new list in HashMap's unspecified order, not the order the stores were added.
     * Changing the list does not touch the map.
     */
    public ArrayList<Store> getStoreArrayList() {
        ArrayList<Store> stores = new ArrayList<Store>();
        for (String key : this.storeMap.keySet()) {
            stores.add(this.storeMap.get(key));
        }
        return stores;
    }
}
