/*
 * Serializable container that keeps Acount objects in a string-keyed map and can hand them back as
 * a list.
 */
package com.qualerix.hrm.core.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AcountBean implements Serializable{

    private Map<String, Acount> acountMap = new HashMap<>();

    /**
     * Returns the live map, so changes made by the caller show up in the bean.
     */
    public Map<String, Acount> getAcountMap() {
        return acountMap;
    }

    public void setAcountMap(Map<String, Acount> acountMap) {
        this.acountMap = acountMap;
    }

    /**
     * Copies the values into a fresh list on each call; order follows the map's key iteration,
     * which HashMap leaves unspecified, and an empty map gives an empty list.
     */
    public ArrayList<Acount> getAcountArrayList() {
        ArrayList<Acount> list = new ArrayList<Acount>();
        for (String key : acountMap.keySet()) {
            list.add(acountMap.get(key));
        }
        return list;
    }
}
