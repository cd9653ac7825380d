package com.qualerix.hrm.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of heart-care messages.
 */
public class MessageListBean implements Serializable {

    private List<MessageClildBean> messageList;  //messages of this page

    public List<MessageClildBean> getMessageList() {
        return messageList;
    }
}
