/*
 * Tests HTTPConnectionImpl's TLS against real certificates made by the JDK's keytool and served by
 * a local HTTPS server. serve() runs once before all tests: it creates a CA, a server key whose
 * certificate the CA signs, and a client key, then starts a loopback server that requires the
 * client's certificate. dir and port are set there, and every helper and request reads them. Each
 * test builds a request with request(), sets which certificate the engine shadow picks, and checks
 * the status, the body or the handshake failure.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;

import engine.Engine;
import engine.ShadowHTTPConnectionImpl;

import java.io.*;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.*;
import javax.net.ssl.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPConnectionImplTest {
    /**
     * Must match the -storepass keytool is given and each request's clientCertificatePass; PKCS12
     * stores made this way use it for the keys too.
     */
    static final char[] PW = "secret".toCharArray();
    static File dir;
    static int port;

    static void keytool(String... args) throws Exception {
        // Runs keytool in dir with the shared password and fails setup on any exit code but 0;
        // inheritIO shows its output.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool", "-storepass", "secret"));
        cmd.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(cmd).directory(dir).inheritIO().start().waitFor());
    }

    static KeyStore store(String name) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(new File(dir, name + ".p12")), PW);
        return ks;
    }

    static byte[] file(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    /**
     * The certificate that -genkeypair made under the alias equal to the file name, which is
     * self-signed.
     */
    static byte[] der(String name) throws Exception {
        return store(name).getCertificate(name).getEncoded();
    }

    /** A CA dated from yesterday, a server certificate it signs now for 127.0.0.1, a client's own; and an HTTPS server that wants the client's. */
    @BeforeClass
    public static void serve() throws Exception {
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        dir = Files.createTempDirectory(Paths.get("target"), "tls").toFile();
        // Each certificate starts a day back, so a clock slightly behind does not reject it.
        for (String n : new String[] {"ca", "s", "c"})
            keytool("-genkeypair", "-keyalg", "EC", "-alias", n, "-dname", "CN=" + n, "-keystore", n + ".p12", "-startdate", "-1d");
        keytool("-certreq", "-alias", "s", "-keystore", "s.p12", "-file", "s.csr");
        keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", "s.csr", "-outfile", "s.cer", "-ext", "san=ip:127.0.0.1");
        KeyStore keys = store("s");
        Certificate signed = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(file("s.cer")));
        // Replaces the server's self-signed certificate with the CA-signed one as its chain.
        keys.setKeyEntry("s", keys.getKey("s", PW), PW, new Certificate[] {signed});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PW);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The server trusts only the client's self-signed certificate, so a handshake succeeds
        // only when that certificate is sent.
        tmf.init(store("c"));
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 takes a free port, bound to loopback with a backlog of 5.
        SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setNeedClientAuth(true);
        port = server.getLocalPort();
        Thread thread = new Thread(() -> {
            while (true)
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Skips the request headers up to the blank line. A connection closed earlier
                    // makes readLine return null and the loop throw; the catch swallows this, so
                    // the server keeps accepting.
                    while (!in.readLine().isEmpty()) { }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes());
                } catch (Exception ignored) { }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    @Before
    public void reset() {
        Engine.reset();
    }

    static HTTPConnectionImpl.RequestContext request(byte[] trusted) throws Exception {
        HTTPConnectionImpl.RequestContext r = new HTTPConnectionImpl.RequestContext();
        // The handle that the engine shadow records with NativeChooseClientCertificate.
        r.nativeHandle = 7;
        r.url = "https://127.0.0.1:" + port + "/";
        r.method = "GET";
        r.clientCertificateData = file("c.p12");
        r.clientCertificatePass = "secret";
        r.trustedCertificates = new byte[][] {trusted};
        r.useDefaultTrust = true;
        return r;
    }

    @Test
    public void sendsWithTheClientCertificateTheEngineChose() throws Exception {
        // Index 0 picks the first certificate offered.
        ShadowHTTPConnectionImpl.chosen = 0;
        HTTPConnectionImpl.RequestContext r = request(der("ca"));
        assertEquals(200, HTTPConnectionImpl.send(r));
        assertEquals("ok", new String(r.response));
        Object[] asked = Engine.heard("NativeChooseClientCertificate").get(0);
        assertEquals(7L, asked[0]);
        assertArrayEquals(der("c"), ((byte[][]) asked[1])[0]);
    }

    @Test
    public void untrustedServerFails() throws Exception {
        ShadowHTTPConnectionImpl.chosen = 0;
        // Trusting only the client's certificate leaves the CA-signed server chain unverified,
        // both with and without the default trust added.
        HTTPConnectionImpl.RequestContext r = request(der("c"));
        assertThrows(SSLHandshakeException.class, () -> HTTPConnectionImpl.send(r));
        r.useDefaultTrust = false;
        assertThrows(SSLHandshakeException.class, () -> HTTPConnectionImpl.send(r));
    }

    @Test
    public void validatesChainAgainstNamedStore() throws Exception {
        // create() is enough to give App a files directory where the named store is saved.
        App app = Robolectric.buildActivity(App.class).create().get();
        KeyStore named = KeyStore.getInstance(KeyStore.getDefaultType());
        named.load(null, null);
        named.setCertificateEntry("ca", store("ca").getCertificate("ca"));
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "trusted"))) {
            named.store(out, new char[0]);
        }
        byte[][] chain = {file("s.cer")};
        // With the CA in the file named "trusted", the chain gives 0 whether the first flag is
        // true or false; a store name with no file gives 2.
        assertEquals(0, HTTPConnectionImpl.validateServerChain("trusted", chain, true, false, true));
        assertEquals(0, HTTPConnectionImpl.validateServerChain("trusted", chain, false, false, true));
        assertEquals(2, HTTPConnectionImpl.validateServerChain("other", chain, true, false, true));
    }
}
