package com.qualerix.dianshangbao.chat.model;

import java.util.List;

/**
 * "data" part of the reply to a chat file upload (video and its still image): the number
 * of stored files and one ChatImageList per file, in upload order.
 */
public class UploadChatVideoModel {

    private int total_records;
    private List<ChatImageList> result;

    public int getTotal_records() {
        return total_records;
    }

    public List<ChatImageList> getResult() {
        return result;
    }
}
