/*
 * Parses a custom IQ payload by walking XML pull events and logging the fromJID, toJID and body
 * attributes of each message element it meets. It stops at the end tag of messages. It returns
 * null on every path, including after any exception, so it never produces an IQ object.
 */
package com.qualerix.dianshangbao.chat.iqmanage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import unnamed.AppLog;

public class ChatMsgProvider extends IQProvider {
    private static final String PREFERRED_ENCODING = "UTF-8";

    @Override
    public IQ parse(XmlPullParser parser, int initialDepth) {

        try {
            AppLog.warn("xmpp-provier", "12222222222222222222");
            int eventType = parser.getEventType();
            List<String> fromJID = new ArrayList<>();
            // Each pass handles the current event and then advances with next(), until the
            // messages end tag returns.
            while (true) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String elementName = parser.getName();
                        if ("message".equals(elementName)) {

                            AppLog.warn("xmpp-provier", parser.getAttributeValue("", "fromJID") + "--" + parser.getAttributeValue("", "toJID") + "---" + parser.getAttributeValue("", "body"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("messages".equals(parser.getName()))
                            return null;
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
