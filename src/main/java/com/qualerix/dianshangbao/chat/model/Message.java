package com.qualerix.dianshangbao.chat.model;

import java.io.Serializable;

/**
 * A plain one-to-one chat message: type, sender, receiver, direction and text content.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String fromUser;
    private String toUser;
    /**
     * true for a message sent by this user, false for a received one.
     */
    private boolean send;
    private String content;

    public Message(int type, String fromUser, String toUser, boolean send) {
        this.type = type;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.send = send;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
