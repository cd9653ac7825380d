/*
 * Models a custom IQ in the com:message:broadcasts namespace, whose child element the constructor
 * names query. Setters fill the room and time values before sending, and getIQChildElementBuilder
 * writes them as attributes of a single point element.
 */
package com.qualerix.dianshangbao.chat.iqmanage;

import org.jivesoftware.smack.packet.IQ;

public  class Broadcasts extends IQ {

    private String body;
    private String roomName;
    private String date;
    private String time;
    private String roomTrueName;
    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRoomTrueName() {
        return roomTrueName;
    }

    public void setRoomTrueName(String roomTrueName) {
        this.roomTrueName = roomTrueName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public   Broadcasts(String Name){
        super("query","com:message:broadcasts");
    }

    public String getElementName(){
        return  "b";
    }
    public String getNamespace(){
        return  "com:message:broadcasts";
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
          protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the child's start tag that Smack opened, then appends a self-closing point
        // element carrying roomname, time and roomtruename, for example <point roomname="r1"
        // time="10:00" roomtruename="Sales" />.
        xml.rightAngleBracket();
        xml.halfOpenElement("point");
        xml.attribute("roomname",getRoomName());
        xml.attribute("time",getTime());
         xml.attribute("roomtruename",getRoomTrueName());
         xml.append(" />");
         return xml;
    }
}
