package com.my.baselibrary.manage.datamanage.beans;

import java.io.Serializable;

/**
 * One stored message-center entry. state is the read flag that MessageManager checks: a message
 * whose state is false still counts as unread.
 */
public class MessageMoel implements Serializable {
    private boolean state;

    public boolean isState() {
        return state;
    }
}
