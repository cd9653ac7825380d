/*
 * Keeps accounts in a HashMap and can hand them back as a list of the map's values.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AcountBean implements Serializable {
    private Map<String, Acount> acountMap = new HashMap<>();

    public Map<String, Acount> getAcountMap() {
        return acountMap;
    }

    public void setAcountMap(Map<String, Acount> acountMap) {
        this.acountMap = acountMap;
    }

    /**
     * Builds a new list on each call, so adding to or removing from it leaves the map untouched.
     * The order follows HashMap iteration and is unspecified. An empty map gives an empty list,
     * and null values are copied in as null.
     */
    public ArrayList<Acount> getAcountArrayList() {
        ArrayList<Acount> acounts = new ArrayList<Acount>();
        for (String key : this.acountMap.keySet()) {
            acounts.add(this.acountMap.get(key));
        }
        return acounts;
    }
}
