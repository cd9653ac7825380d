/*
 * Prints every message from the XMPP debugger base class to standard output, each prefixed with a
 * 12-hour time plus AM/PM marker.
 */
package com.qualerix.dianshangbao.chat.xmppmanage;

import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

public class MessageManage extends AbstractDebugger{
	
	/**
	 * Shared by all log calls, so formatting is synchronized on this instance.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"hh:mm:ss aaa");

	public MessageManage(XMPPConnection connection, Writer writer, Reader reader) {
		super(connection, writer, reader);
	}

	@Override
	protected void log(String logMessage) {
		String formattedDate;
		synchronized (dateFormatter) {
			formattedDate = dateFormatter.format(new Date());
		}
		System.out.println(formattedDate + " " + logMessage);
	}

	@Override
	protected void log(String logMessage, Throwable throwable) {
		log(logMessage);
		// The stack trace goes to standard output, right after the timestamped message.
		throwable.printStackTrace(System.out);
	}

}
