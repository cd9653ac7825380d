/*
 * Keeps the message list and a version string in the private preference file MessageManager. The
 * MessageDataBean is serialized into one string by the inherited serialize, read back lazily by
 * deSerialization and cached. getMessageState scans the cached list for unread entries. logout
 * empties the file and drops every cache, so the next access reopens and reloads it.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.baselibrary.manage.datamanage.beans.MessageDataBean;
import com.my.baselibrary.manage.datamanage.beans.MessageMoel;
import com.my.baselibrary.manage.datamanage.impl.DataCenter;

import java.io.IOException;
import java.util.ArrayList;

public class MessageManager extends DataCenter<MessageDataBean>{

    private MessageDataBean messageDataBean;
    private String messageVersion;
    private SharedPreferences sharedPreferences;
    private boolean hasNoRead;
    private static final String MESSAGE_PREFERENCE = "MessageManager";
    private static final String MESSAGE_VERSION = "message_version";
    private static final String MESSAGE_DATAS = "message_datas";
    private Context context;
    public MessageManager(Context context) {
        super(context);
        this.context = context;
    }

    public SharedPreferences getSharedPreferences(){
        if (sharedPreferences == null){
            String discern = MESSAGE_PREFERENCE + getCurrentAcountId();
            // The handle is cached until logout() sets it back to null.
            sharedPreferences = context.getSharedPreferences(MESSAGE_PREFERENCE,Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public String getMessageVersion() {
        // Defaults to "0" when no version has been stored.
        messageVersion = getSharedPreferences().getString(MESSAGE_VERSION,"0");
        return messageVersion;
    }

    public void setMessageVersion(String messageVersion) {
        getSharedPreferences().edit().putString(MESSAGE_VERSION,messageVersion).commit();
        this.messageVersion = messageVersion;
    }

    public void setMessageDataBeanToSp(MessageDataBean messageDataBean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        try {
            // On a serialization error nothing is written, yet the in-memory bean is still
            // replaced below.
            editor.putString(MESSAGE_DATAS, serialize(messageDataBean)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.messageDataBean = messageDataBean;
    }

    private MessageDataBean getMessageDataFromSP(){
        SharedPreferences sp = getSharedPreferences();
        MessageDataBean messageDataBean = null;
        try {
            messageDataBean = super.deSerialization(sp.getString(MESSAGE_DATAS, null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return messageDataBean;
    }

    public MessageDataBean getMessageDataBean() {
        if (messageDataBean == null) messageDataBean = getMessageDataFromSP();
        return messageDataBean;
    }

    public void setMessageDataBean(MessageDataBean messageDataBean) {
        this.messageDataBean = messageDataBean;
        setMessageDataBeanToSp(messageDataBean);
    }

    public ArrayList<MessageMoel> getMessageDataLists() {
        if (messageDataBean == null) messageDataBean = getMessageDataFromSP();
        // Returns a new empty list when nothing could be loaded; the bean stays null, so the next
        // call reads the file again.
        return messageDataBean != null ? messageDataBean.getMessageArrayList() : new ArrayList<>();
    }

    /**
     * Returns true as soon as any message has isState() false, so states [true, false, true] stop
     * at index 1. A missing bean, a null list or all-true states give false.
     */
    public boolean getMessageState() {
        boolean hasFalseMessage = false;
        messageDataBean = getMessageDataBean();
        if (messageDataBean == null || messageDataBean.getMessageArrayList() == null){
            return hasFalseMessage;
        }
        for (int i = 0; i < messageDataBean.getMessageArrayList().size(); i++){
            if (!messageDataBean.getMessageArrayList().get(i).isState()) return true;
        }
        return hasFalseMessage;
    }

    @Override
    public void logout() {
        // Clears every key, so the version falls back to "0" as well.
        getSharedPreferences().edit().clear().commit();
        this.messageDataBean = null;
        this.messageVersion = null;
        this.sharedPreferences = null;
    }
}
