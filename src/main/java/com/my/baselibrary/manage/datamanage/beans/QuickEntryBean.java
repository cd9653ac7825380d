/*
 * Keeps quick entries in a HashMap keyed by each entry's id. It has two setMap overloads that
 * behave differently: one replaces the whole map, and one merges a list into the current map.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuickEntryBean implements Serializable {
    private Map<String, QuickEntryModel> map = new HashMap<>();

    public Map<String, QuickEntryModel> getMap() {
        return map;
    }

    public void setMap(Map<String, QuickEntryModel> map) {
        this.map = map;
    }

    /**
     * Adds to the existing map without clearing it, keyed by getId(). Entries already present
     * stay, and a repeated id keeps the last one. For example, [A id "1", B id "1"] leaves only B
     * under "1". A null list throws NullPointerException.
     */
    public void setMap(ArrayList<QuickEntryModel> models){
        for (QuickEntryModel model:models) {
            this.map.put(model.getId(),model);
        }
    }

    /**
     * Returns a new list of the map's values in HashMap's unspecified order. Changing the list
     * does not change the map.
     */
    public ArrayList<QuickEntryModel> getQuickEntryList() {
        ArrayList<QuickEntryModel> moels = new ArrayList<>();
        for (String key : this.map.keySet()) {
            moels.add(this.map.get(key));
        }
        return moels;
    }
}
