package com.qualerix.dianshangbao.chat.manage;

import java.io.Reader;
import java.io.Writer;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ObservableWriter;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.WriterListener;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.util.XmppStringUtils;

import unnamed.LogFileUtil;

/**
 * Smack debugger that writes raw XMPP traffic and connection events to the "xmpp" log file. Each
 * line is tagged with the connection counter, so lines from successive connections can be told
 * apart.
 */
public class SmackDebugManage implements SmackDebugger {
	public static boolean printInterpreted = false;

	private final XMPPConnection connection;
	private  ObservableReader reader;
	private  ObservableWriter writer;

	private final ReaderListener readerListener;
	private final WriterListener writerListener;
	private final StanzaListener listener;
	private final ConnectionListener connListener;

	/**
	 * Create a new debugger for the connection using the specified reader and
	 * writer. The reader and writer listeners are constructed and registered
	 * by this constructor.
	 * 
	 * @param connection
	 *            the connection.
	 * @param writer
	 *            the Writer to observe.
	 * @param reader
	 *            the Reader to observe.
	 */
	public SmackDebugManage(XMPPConnection connection, Writer writer,
			Reader reader) {
		this.connection = connection;
		this.reader = new ObservableReader(reader);

		readerListener = new ReaderListener() {
			// Logs every chunk read from the server as RECV. This covers all inbound data, not
			// just whole stanzas.
			public void read(String str) {
				LogFileUtil.w("xmpp", "RECV (" + connection.getConnectionCounter() + "): " + str);
			}
		};
		this.reader.addReaderListener(readerListener);

		this.writer = new ObservableWriter(writer);

		writerListener = new WriterListener() {
			public void write(String str) {
				LogFileUtil.w("xmpp", "SENT (" + connection.getConnectionCounter() + "): " + str);
			}
		};
		this.writer.addWriterListener(writerListener);

		// Create a special Listener that logs received packets when
		// interpreted printing is enabled.
		listener = new StanzaListener() {
			public void processStanza(Stanza packet) {
				// Interpreted stanzas are logged only while the shared
				// AbstractDebugger.printInterpreted flag is on.
				if (AbstractDebugger.printInterpreted) {
					LogFileUtil.w("xmpp", "RCV PKT (" + connection.getConnectionCounter() + "): " + packet.toXML());
				}
			}
		};

		// Create a special Listener that logs the connection state changes.
		connListener = new ConnectionListener() {

			public void connected(XMPPConnection connection) {
				LogFileUtil.w("xmpp", "XMPPConnection connected (" + connection.getConnectionCounter() + ")");
			}

			// resumed is true when the session was resumed rather than newly authenticated, and
			// the log line says so.
			public void authenticated(XMPPConnection connection, boolean resumed) {
				String logString = "XMPPConnection authenticated (" + connection.getConnectionCounter() + ")";
				if (resumed) {
					logString += " and resumed";
				}
				LogFileUtil.w("xmpp", logString);
			}

			public void connectionClosed() {
				LogFileUtil.w("xmpp", "XMPPConnection closed (" + connection.getConnectionCounter() + ")");
			}

			public void connectionClosedOnError(Exception e) {
				LogFileUtil.w("xmpp", "XMPPConnection closed due to an exception (" + connection.getConnectionCounter() + ")");
				// The stack trace goes to standard error, not to the xmpp log file.
				e.printStackTrace();
			}

			public void reconnectionFailed(Exception e) {
				LogFileUtil.w("xmpp", "Reconnection failed due to an exception (" + connection.getConnectionCounter() + ")");
				e.printStackTrace();
			}

			public void reconnectionSuccessful() {
				LogFileUtil.w("xmpp", "XMPPConnection reconnected (" + connection.getConnectionCounter() + ")");
			}

			public void reconnectingIn(int seconds) {
				LogFileUtil.w("xmpp", "XMPPConnection (" + connection.getConnectionCounter() + ") will reconnect in " + seconds);
			}
		};
	}

	/**
	 * Returns the reader to be used by the debugger.
	 * 
	 * @return the Reader used by the debugger.
	 */
	public Reader getReader() {
		return reader;
	}

	/**
	 * Returns the listener that will be used to debug packets being received
	 * from the server.
	 * 
	 * @return the listener to use for logging incoming packets.
	 */
	public StanzaListener getReaderListener() {
		return listener;
	}

	/**
	 * Returns the writer to be used by the debugger.
	 * 
	 * @return the Writer used by the debugger.
	 */
	public Writer getWriter() {
		return writer;
	}

	/**
	 * Returns the listener that will be used to debug packets being sent to
	 * the server. This debugger does not use one.
	 * 
	 * @return <tt>null</tt> always.
	 */
	public StanzaListener getWriterListener() {
		return null;
	}

	/**
	 * Moves the listener from the old wrapper to a new one, so that logging continues after the
	 * connection swaps streams. Removing it first keeps the old wrapper from logging too. The
	 * wrapper must be returned because the connection reads through it.
	 */
	public Reader newConnectionReader(Reader newReader) {
		reader.removeReaderListener(readerListener);
		reader = new ObservableReader(newReader);
		reader.addReaderListener(readerListener);
		return reader;
	}

	/**
	 * Same as for the reader: detach from the old wrapper, wrap the new writer, and return the
	 * wrapper for the connection to write through.
	 */
	public Writer newConnectionWriter(Writer newWriter) {
		writer.removeWriterListener(writerListener);
		writer = new ObservableWriter(newWriter);
		writer.addWriterListener(writerListener);
		return writer;
	}

	/**
	 * Connection state changes are logged only from the point where this is called after login.
	 */
	public void userHasLogged(EntityFullJid user) {
		userHasLogged(user.toString());
	}

	public void userHasLogged(String user) {
		String localpart = XmppStringUtils.parseLocalpart(user);
		String bareAddress = ("".equals(localpart) ? "" : localpart) + "@" + connection.getServiceName() + ":" + connection.getPort();

		String title = "User logged (" + connection.getConnectionCounter() + "): " + bareAddress;
		title += "/" + XmppStringUtils.parseResource(user);
		// Add the connection listener to the connection so that the debugger
		// can be notified
		// whenever the connection is closed.
		connection.addConnectionListener(connListener);
	}
}
