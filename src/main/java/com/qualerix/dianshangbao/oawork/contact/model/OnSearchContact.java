package com.qualerix.dianshangbao.oawork.contact.model;

/**
 * Implemented by the contact lists that can be narrowed by the search box; an empty name shows
 * the whole list again.
 */
public interface OnSearchContact {

    void searchContact(String name);
}
