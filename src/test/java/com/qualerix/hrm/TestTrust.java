package com.qualerix.hrm;

import com.qualerix.dianshangbao.chat.manage.SmackManager;

import java.io.File;
import java.nio.file.Files;

/**
 * The test JVM's TLS trust: a key pair and certificate for the XMPP domain (SmackManager.SERVER_NAME),
 * made with keytool once per JVM, and a trust store holding that certificate, set as the JVM's
 * javax.net.ssl.trustStore as a device trusts its server's CA. The files' folder is kept in a system
 * property, so every Robolectric sandbox (each has its own copy of this class) uses the same ones.
 */
final class TestTrust {

    static final String PASSWORD = "changeit";
    private static final String DIR = "hrm.test.tls.dir";

    private TestTrust() {
    }

    /** The XMPP server's key store (JKS, alias "xmpp"); makes it and the trust store if needed. */
    static synchronized File serverKeys() throws Exception {
        synchronized (System.class) {
            String dir = System.getProperty(DIR);
            if (dir == null) {
                File made = Files.createTempDirectory("hrm-tls").toFile();
                make(made);
                dir = made.getPath();
                System.setProperty(DIR, dir);
            }
            System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.jks").getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            return new File(dir, "server.jks");
        }
    }

    private static void make(File dir) throws Exception {
        File keys = new File(dir, "server.jks");
        File cert = new File(dir, "server.cer");
        File trust = new File(dir, "trust.jks");
        keytool("-genkeypair", "-alias", "xmpp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + SmackManager.SERVER_NAME, "-ext", "san=dns:" + SmackManager.SERVER_NAME,
                "-storetype", "JKS", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "xmpp", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "xmpp-ca", "-file", cert.getPath(),
                "-storetype", "JKS", "-keystore", trust.getPath(), "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
    }
}
