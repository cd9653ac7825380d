package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * IM account (IM number and password) handed to XmppEngine for login and registration.
 */
public class XmppAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
