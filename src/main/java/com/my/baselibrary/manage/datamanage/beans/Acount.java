/*
 * Holds one account's id, password, shop name and user name as plain strings behind getters and
 * setters. It is Serializable with no declared serialVersionUID, so adding, renaming or removing a
 * field changes the default serial version and stops earlier serialized copies from reading back.
 */
package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;

public class Acount implements Serializable {
    private String Id;
    private String Password;
    private String ShopName;
    private String UserName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
