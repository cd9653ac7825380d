package com.qualerix.dianshangbao.chat.model;

/**
 * One uploaded chat file in the "result" list of an upload reply; full_file is its full URL.
 */
public class ChatImageList {

    private String full_file;

    public String getFull_file() {
        return full_file;
    }
}
