/*
 * Holds two lists, one of BindPlantformModel and one of BindStoreModel, with plain accessors.
 */
package com.qualerix.hrm.core.model;

import java.util.ArrayList;

public class BindModel {
    /**
     * Both lists start empty. Getters return the stored list itself, so callers that add to it
     * change this model.
     */
    private ArrayList<BindPlantformModel> author_emnu=new ArrayList<>();
    private ArrayList<BindStoreModel> bind_static_ary=new ArrayList<>();

    public ArrayList<BindPlantformModel> getAuthor_emnu() {
        return author_emnu;
    }

    public void setAuthor_emnu(ArrayList<BindPlantformModel> author_emnu) {
        this.author_emnu = author_emnu;
    }

    public ArrayList<BindStoreModel> getBind_static_ary() {
        return bind_static_ary;
    }

    public void setBind_static_ary(ArrayList<BindStoreModel> bind_static_ary) {
        this.bind_static_ary = bind_static_ary;
    }
}
