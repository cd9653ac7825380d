/*
 * Holds one feedback entry as five strings (content, modification time, message type, nickname and
 * service name), each read and written only through its own getter and setter pair with no checks
 * or conversion, so every field stays null until it is set.
 */
package com.qualerix.hrm.core.model;

/**
 * 
 * 对象：SuggestionListModel
 * 作用：意见反馈的实体类
 * 功能：获取 设置相应的字段。
 *
 */
public class SuggestionListModel{
    private String content;
    /**
     * Kept as plain text rather than a date type, so any parsing or ordering by time happens
     * wherever the value is used.
     */
    private String gmtModified;
    private String msg_type;
    private String nick_name;
    private String service_name;

    public String getContent(){
        return this.content;
    }

    public void setContent(String content){
        this.content = content;
    }

    public String getGmtModified(){
        return this.gmtModified;
    }

    public void setGmtModified(String gmtModified){
        this.gmtModified = gmtModified;
    }

    public String getMsg_type(){
        return this.msg_type;
    }

    public void setMsg_type(String msg_type){
        this.msg_type = msg_type;
    }

    public String getNick_name(){
        return this.nick_name;
    }

    public void setNick_name(String nick_name){
        this.nick_name = nick_name;
    }

    public String getService_name(){
        return this.service_name;
    }

    public void setService_name(String service_name){
        this.service_name = service_name;
    }
}
