package com.qualerix.dianshangbao.oawork.contact.model;

/**
 * Decides whether a contact may be picked; getFilterMsg is the message shown when it may not.
 */
public interface OnFilterContact {

    boolean filterContact(Contact entity);

    String getFilterMsg();
}
