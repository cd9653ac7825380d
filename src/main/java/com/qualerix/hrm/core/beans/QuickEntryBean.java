/*
 * Serializable container that keys QuickEntryModel objects by their id and can be filled from a
 * list or from a ready map.
 */
package com.qualerix.hrm.core.beans;

import com.my.baselibrary.manage.datamanage.beans.QuickEntryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuickEntryBean implements Serializable{
    private Map<String, QuickEntryModel> map = new HashMap<>();

    public Map<String, QuickEntryModel> getMap() {
        return map;
    }

    public void setMap(Map<String, QuickEntryModel> map) {
        this.map = map;
    }

    /**
     * Adds each model under getId() without clearing first, so earlier entries stay; models
     * sharing an id leave only the later one, e.g. ids a, b, a give two entries with the second a
     * kept.
     */
    public void setMap(ArrayList<QuickEntryModel>  list){
        for (QuickEntryModel quickEntryModel : list) {
            map.put(quickEntryModel.getId(),quickEntryModel);
        }
    }

    /**
     * Returns a fresh list of the map's values in the map's iteration order.
     */
    public ArrayList<QuickEntryModel> getQuickEntryList(){
        ArrayList<QuickEntryModel> list = new ArrayList<QuickEntryModel>();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }
}
