package com.qualerix.dianshangbao.map.model;

/**
 * Location message sent in a chat (as JSON): the picked place's address, city and coordinates
 * (see the library model) plus its name, phone, postcode and map uid.
 */
public class LocationMsgModel extends com.qualerix.hrm.library.location.model.LocationMsgModel {

    private String name;
    private String phone;
    private String postcode;
    private String uid;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
