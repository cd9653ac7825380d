package com.qualerix.hrm;

import com.google.gson.JsonObject;
import com.qualerix.dianshangbao.chat.manage.SmackManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoEventType;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import standin.ServerStandIn;

/**
 * The app's XMPP server in tests: Apache Vysper on SmackManager.PORT for the domain
 * SmackManager.SERVER_NAME, with group rooms (XEP-0045) on its "conference" subdomain. Its
 * accounts are the chat accounts that the server stand-in hands out at sign-in (user fields im_no,
 * im_password); a login is recorded in the stand-in's table "im_online", which its presence plugin
 * reads, until its session ends. TLS uses a certificate for the domain made at start, signed by
 * itself; the test JVM trusts it as a device trusts its server's CA (see TestTrust).
 *
 * Use, in a test class marked @ConscryptMode(ConscryptMode.Mode.OFF): start() then
 * accounts(server) and closeApp() in @Before, closeApp() and accounts(null) in @After, stop() in
 * @AfterClass. start() belongs in @Before, not @BeforeClass: only once a test's environment is set
 * up has Robolectric taken its Conscrypt provider out (OFF), so both ends of the TLS handshake
 * run on the JDK's own provider, which reads the trust store TestTrust sets. With Conscrypt in
 * (another class left it installed, or mode ON) the handshake fails: Conscrypt keeps the default
 * trust it loaded first, and the JDK's TLS classes, first loaded while Conscrypt is installed,
 * fail to initialise (Conscrypt's EC parameters reject the JDK's binary curves).
 */
public final class XmppServer {

    private static XMPPServer xmpp;
    /** The stand-in of the running test, whose users are the chat accounts. */
    private static volatile ServerStandIn accounts;
    /** Held while this JVM's server runs: the port is fixed, and test JVMs on one machine take turns. */
    private static FileLock portLock;

    private XmppServer() {
    }

    public static synchronized void start() throws Exception {
        if (xmpp != null) {
            return;
        }
        File keys = TestTrust.serverKeys();
        // Test JVMs on one machine take turns with the fixed port: another JVM's server there took
        // this JVM's clients, whose TLS (its certificate) or login (its accounts) then failed.
        if (portLock == null) {
            portLock = lockPort(600000);
        }
        waitForFreePort(60000);
        xmpp = new XMPPServer(SmackManager.SERVER_NAME);
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(new StandInAccounts());
        storage.add(new MemoryRosterManager());
        xmpp.setStorageProviderRegistry(storage);
        xmpp.addEndpoint(new OrderedEndpoint());
        xmpp.setTLSCertificateInfo(keys, TestTrust.PASSWORD);
        xmpp.start();
        // Rooms with the owner's configuration form, recorded for the stand-in's room plugin (MucRooms).
        xmpp.addModule(MucRooms.module("conference", () -> accounts));
    }

    /** Stops the server and waits until its port is free for the next test class. */
    public static synchronized void stop() throws Exception {
        if (xmpp == null) {
            return;
        }
        final XMPPServer running = xmpp;
        xmpp = null;
        // Vysper's stop can wait long on its socket acceptor after the port is released.
        Thread stop = new Thread(running::stop);
        stop.setDaemon(true);
        stop.start();
        waitForFreePort(10000);
        portLock.channel().close();
        portLock = null;
    }

    private static FileLock lockPort(long millis) throws Exception {
        FileChannel file = FileChannel.open(new File(System.getProperty("java.io.tmpdir"),
                "hrm-xmpp-" + SmackManager.PORT + ".lock").toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        long end = System.currentTimeMillis() + millis;
        for (FileLock lock = file.tryLock(); ; lock = file.tryLock()) {
            if (lock != null) {
                return lock;
            }
            if (System.currentTimeMillis() > end) {
                file.close();
                throw new IllegalStateException("another test JVM keeps the XMPP server's port " + SmackManager.PORT);
            }
            Thread.sleep(200);
        }
    }

    /** Waits until nothing (this server, another test JVM's) listens on the port. */
    private static void waitForFreePort(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try (ServerSocket probe = new ServerSocket(SmackManager.PORT)) {
                return;
            } catch (java.io.IOException busy) {
                Thread.sleep(50);
            }
        }
    }

    /** Makes the given stand-in's users the chat accounts (null: none). */
    public static void accounts(ServerStandIn server) {
        accounts = server;
    }

    /**
     * Lets the app's chat threads finish what they posted to the main looper (a list refresh after
     * a send) while this test's screens and managers are still there, so that nothing of it runs
     * in the next test.
     */
    public static void letAppSettle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Closes the app's own XMPP connection and forgets it, as a new process would start. */
    public static void closeApp() throws Exception {
        Field field = SmackManager.class.getDeclaredField("xmppManager");
        field.setAccessible(true);
        SmackManager smack = (SmackManager) field.get(null);
        if (smack != null && smack.getConnection() != null) {
            smack.getConnection().instantShutdown();
        }
        field.set(null, null);
    }

    /** True once the app's connection (SmackManager) is logged in. */
    public static boolean appLoggedIn() throws Exception {
        Field field = SmackManager.class.getDeclaredField("xmppManager");
        field.setAccessible(true);
        SmackManager smack = (SmackManager) field.get(null);
        return smack != null && smack.getConnection() != null && smack.getConnection().isAuthenticated();
    }

    /** A colleague's own XMPP client (another device), logged in with the given chat account. */
    public static XMPPTCPConnection client(String imNo, String imPassword) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getByName("127.0.0.1"))
                .setPort(SmackManager.PORT)
                .setXmppDomain(SmackManager.SERVER_NAME)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build());
        connection.connect();
        connection.login(imNo, imPassword);
        return connection;
    }

    /**
     * Vysper's TCPEndpoint with one change: each connection's stanzas are handled one after
     * another on an executor. Without it, a reply written under TLS can let MINA's SslFilter hand
     * the connection's next stanza to the handler inside that write (before Vysper marks the
     * stream opening as written), so under load a reply went out with a second XML prolog, or the
     * TLS switch raced, and the client stalled.
     */
    static class OrderedEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        public void start() throws java.io.IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            chain.addLast("ordered", new ExecutorFilter(IoEventType.MESSAGE_RECEIVED));
            acceptor.setFilterChainBuilder(chain);
            XmppIoHandlerAdapter handler = new SessionEnds();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(SmackManager.PORT));
        }

        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }

    /**
     * Vysper's connection handler, which also takes a login's im_online row (StandInAccounts) out
     * of the store it went to when the logged-in session ends: one row of the account a session.
     */
    static class SessionEnds extends XmppIoHandlerAdapter {
        /** Takes out a login's row, by chat account, oldest first. */
        static final Map<String, Queue<Runnable>> LOGOUTS = new ConcurrentHashMap<>();

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            SessionContext context = (SessionContext) session.getAttribute(ATTRIBUTE_VYSPER_SESSION);
            Entity user = context == null ? null : context.getInitiatingEntity();
            super.sessionClosed(session);
            Queue<Runnable> logouts = user == null ? null : LOGOUTS.get(user.getNode());
            Runnable logout = logouts == null ? null : logouts.poll();
            if (logout != null) {
                logout.run();
            }
        }
    }

    /** Vysper's accounts: a user of the server stand-in, by im_no and im_password. */
    static class StandInAccounts implements UserAuthorization, AccountManagement {
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return verifyCredentials(jid.getNode(), password, credentials);
        }

        public boolean verifyCredentials(String user, String password, Object credentials) {
            if (user != null && user.contains("@")) {
                user = user.substring(0, user.indexOf('@'));
            }
            ServerStandIn server = accounts;
            JsonObject found = server == null ? null : server.store.find("user", "im_no", user);
            if (found == null || !found.get("im_password").getAsString().equals(password)) {
                return false;
            }
            // Tells the stand-in's presence plugin that this account is online.
            JsonObject online = new JsonObject();
            online.addProperty("im_no", user);
            server.store.insert("im_online", online);
            SessionEnds.LOGOUTS.computeIfAbsent(user, account -> new ConcurrentLinkedQueue<>()).add(() -> {
                synchronized (server.store) {
                    server.store.table("im_online").remove(online);
                }
            });
            return true;
        }

        public void addUser(Entity jid, String password) {
            throw new UnsupportedOperationException("accounts come from the server stand-in");
        }

        public void changePassword(Entity jid, String password) {
            throw new UnsupportedOperationException("accounts come from the server stand-in");
        }

        public boolean verifyAccountExists(Entity jid) {
            ServerStandIn server = accounts;
            return server != null && server.store.find("user", "im_no", jid.getNode()) != null;
        }
    }
}
