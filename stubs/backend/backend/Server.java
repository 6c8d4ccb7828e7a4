/*
 * Accepts connections on one loopback socket, reads the first byte of each and then forwards the
 * connection. Raw bytes go to an inner HTTP server on a free port. TLS connections are decrypted
 * with an SSLEngine, and the plain bytes go to a second inner server marked "https". Both inner
 * servers send every path to exchange(), which builds a Backend.Call, lets an x-rest-method header
 * override the method, and writes the Backend.Reply. ApiError becomes a JSON error with its own
 * status, and other runtime exceptions become a 500. start() writes the certificate stores to a
 * temporary folder before any socket opens. stop() closes the sockets, servers and the shared
 * daemon thread pool, then deletes that folder.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Loopback HTTP server for the stand-in backend. One port answers both plain HTTP and TLS: the
 * first byte of a connection tells them apart (0x16 opens a TLS handshake). TLS uses a self-signed
 * certificate for 127.0.0.1 and localhost made at start; {@link #trustStore()} holds it for clients.
 *
 * <p>Start: {@code Server.start(0)} (any free port) or {@code java backend.Server [port]}. With the
 * system property backend.debug set, failed connections print their stack trace.
 */
public final class Server implements AutoCloseable {

    /** Password of the key store and the trust store that start() writes. */
    public static final String STORE_PASSWORD = "backend";

    private final Backend backend = new Backend();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket front;
    private HttpServer plain;
    private HttpServer secure;
    private SSLContext serverSsl;
    private SSLContext clientSsl;
    private X509TrustManager trustManager;
    private Path storeDir;
    private volatile boolean running;

    private Server() {
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public static Server start(int port) throws IOException {
        Server s = new Server();
        s.open(port);
        return s;
    }

    public Backend backend() {
        return backend;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The host the app is pointed at: "127.0.0.1:PORT". */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** PKCS12 trust store holding the server's certificate (password {@link #STORE_PASSWORD}). */
    public Path trustStore() {
        return storeDir.resolve("truststore.p12");
    }

    /** Trust manager that accepts this server's certificate, for a client of one's own. */
    public X509TrustManager trustManager() {
        return trustManager;
    }

    /** SSL context whose clients trust this server's certificate. */
    public SSLContext clientSslContext() {
        return clientSsl;
    }

    /**
     * Makes JSSE clients that use the default trust settings of this JVM trust this server:
     * sets javax.net.ssl.trustStore and its type and password. Call it before the first TLS
     * connection is made.
     */
    public void installTrust() {
        System.setProperty("javax.net.ssl.trustStore", trustStore().toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
    }

    private void open(int port) throws IOException {
        storeDir = Files.createTempDirectory("backend-tls");
        makeCertificate();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        plain = httpServer(loopback, "http");
        secure = httpServer(loopback, "https");
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port));
        running = true;
        Thread acceptor = new Thread(this::acceptLoop, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private HttpServer httpServer(InetAddress loopback, String scheme) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(loopback, 0), 64);
        s.createContext("/", ex -> exchange(ex, scheme));
        s.setExecutor(pool);
        s.start();
        return s;
    }

    private void makeCertificate() throws IOException {
        Path keystore = storeDir.resolve("server.p12");
        Path cert = storeDir.resolve("server.cer");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        run(keytool, "-exportcert", "-alias", "backend", "-keystore", keystore.toString(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-file", cert.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trustStore().toString(), "-storepass", STORE_PASSWORD);
        // Removed at exit even when stop() is never called; files go before their folder.
        storeDir.toFile().deleteOnExit();
        for (Path p : new Path[]{keystore, cert, trustStore()}) {
            p.toFile().deleteOnExit();
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore.toFile())) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            KeyStore ts = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trustStore().toFile())) {
                ts.load(in, STORE_PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            // TLS comes from the first provider that has it: the JDK's, or Conscrypt where a test
            // runner has put it first (the JDK's TLS cannot start up behind Conscrypt). Its own
            // trust managers, not the JVM's default ones, which an earlier, stopped server's
            // installTrust() may point at a deleted trust store.
            serverSsl = SSLContext.getInstance("TLS");
            serverSsl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Sets up the TLS classes now, with the providers present at start.
            serverSsl.createSSLEngine().setUseClientMode(false);

            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            clientSsl = SSLContext.getInstance("TLS");
            clientSsl.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
    }

    private static void run(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try {
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = front.accept();
                pool.execute(() -> connection(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Hands a connection to the plain or the TLS side, after reading its first byte. */
    private void connection(Socket client) {
        try {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) {
                client.close();
                return;
            }
            if (first == 0x16) {
                tlsRelay(client, (byte) first);
            } else {
                relay(client, in, (byte) first, plain.getAddress().getPort());
            }
        } catch (IOException | RuntimeException e) {
            if (System.getProperty("backend.debug") != null) {
                e.printStackTrace();
            }
            closeQuietly(client);
        }
    }

    private void relay(Socket client, InputStream in, byte first, int port) throws IOException {
        Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), port);
        OutputStream innerOut = inner.getOutputStream();
        innerOut.write(first);
        pool.execute(() -> {
            try {
                in.transferTo(innerOut);
                inner.shutdownOutput();
            } catch (IOException e) {
                closeQuietly(inner);
            }
        });
        try {
            inner.getInputStream().transferTo(client.getOutputStream());
        } finally {
            closeQuietly(inner);
            closeQuietly(client);
        }
    }

    /**
     * Ends TLS here with an SSLEngine (the first byte already read stays in its input) and passes
     * the plain bytes to the HTTPS side of the server.
     */
    private void tlsRelay(Socket client, byte first) throws IOException {
        SSLEngine engine = serverSsl.createSSLEngine();
        engine.setUseClientMode(false);
        Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), secure.getAddress().getPort());
        InputStream cin = client.getInputStream();
        OutputStream cout = client.getOutputStream();
        OutputStream innerOut = inner.getOutputStream();
        Object writeLock = new Object();
        pool.execute(() -> {
            byte[] buf = new byte[16 * 1024];
            try {
                InputStream innerIn = inner.getInputStream();
                int n;
                while ((n = innerIn.read(buf)) > 0) {
                    ByteBuffer src = ByteBuffer.wrap(buf, 0, n);
                    while (src.hasRemaining()) {
                        wrap(engine, src, cout, writeLock);
                    }
                }
                engine.closeOutbound();
                wrap(engine, ByteBuffer.allocate(0), cout, writeLock);
            } catch (IOException e) {
                // connection gone
            } finally {
                closeQuietly(inner);
                closeQuietly(client);
            }
        });
        ByteBuffer netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        ByteBuffer appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        netIn.put(first);
        engine.beginHandshake();
        try {
            while (true) {
                SSLEngineResult.HandshakeStatus hs = engine.getHandshakeStatus();
                if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                    Runnable task;
                    while ((task = engine.getDelegatedTask()) != null) {
                        task.run();
                    }
                    continue;
                }
                if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                    wrap(engine, ByteBuffer.allocate(0), cout, writeLock);
                    continue;
                }
                netIn.flip();
                SSLEngineResult r = engine.unwrap(netIn, appIn);
                netIn.compact();
                if (appIn.position() > 0) {
                    innerOut.write(appIn.array(), 0, appIn.position());
                    innerOut.flush();
                    appIn.clear();
                }
                if (r.getStatus() == SSLEngineResult.Status.CLOSED) {
                    break;
                }
                if (r.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                    appIn = grow(appIn, engine.getSession().getApplicationBufferSize());
                    continue;
                }
                if (r.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW || r.bytesConsumed() == 0) {
                    SSLEngineResult.HandshakeStatus after = r.getHandshakeStatus();
                    if (after == SSLEngineResult.HandshakeStatus.NEED_TASK || after == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                        continue;
                    }
                    if (!netIn.hasRemaining()) {
                        netIn = grow(netIn, engine.getSession().getPacketBufferSize());
                    }
                    int n = cin.read(netIn.array(), netIn.position(), netIn.remaining());
                    if (n < 0) {
                        break;
                    }
                    netIn.position(netIn.position() + n);
                }
            }
            inner.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(inner);
            closeQuietly(client);
        }
    }

    private static ByteBuffer grow(ByteBuffer b, int more) {
        ByteBuffer bigger = ByteBuffer.allocate(b.capacity() + more);
        b.flip();
        bigger.put(b);
        return bigger;
    }

    private static void wrap(SSLEngine engine, ByteBuffer src, OutputStream out, Object lock) throws IOException {
        synchronized (lock) {
            ByteBuffer netOut = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
            while (true) {
                SSLEngineResult r = engine.wrap(src, netOut);
                if (r.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                    netOut = ByteBuffer.allocate(netOut.capacity() * 2);
                    continue;
                }
                netOut.flip();
                out.write(netOut.array(), 0, netOut.limit());
                out.flush();
                return;
            }
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void exchange(HttpExchange ex, String scheme) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String xRest = ex.getRequestHeaders().getFirst("x-rest-method");
            String method = xRest != null && !xRest.isBlank() ? xRest.trim() : ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = host();
            }
            Backend.Call call = new Backend.Call(method, uri.getPath(), query(uri.getRawQuery()), body,
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Authorization"),
                    scheme, host, "127.0.0.1");
            send(ex, backend.handle(call));
        } catch (Backend.ApiError e) {
            send(ex, new Backend.Reply(e.http, Json.obj("errNo", e.errNo, "errMsg", e.getMessage())));
        } catch (RuntimeException e) {
            send(ex, new Backend.Reply(500, Json.obj("errNo", 500, "errMsg", "Server error: " + e)));
        }
    }

    private static void send(HttpExchange ex, Backend.Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            // A HEAD reply has the GET's length and no body; the JDK leaves the header it is given.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
        }
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(head ? new byte[0] : r.body);
        }
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq >= 0 ? part.substring(0, eq) : part, StandardCharsets.UTF_8);
            String v = eq >= 0 ? URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8) : "";
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    public void stop() {
        running = false;
        try {
            front.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        plain.stop(0);
        secure.stop(0);
        pool.shutdownNow();
        try {
            for (File f : storeDir.toFile().listFiles()) {
                Files.deleteIfExists(f.toPath());
            }
            Files.deleteIfExists(storeDir);
        } catch (IOException ignored) {
            // temp files only
        }
    }

    @Override
    public void close() {
        stop();
    }

    /** java backend.Server [port]: serves until stopped, printing the host and the trust store. */
    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("backend listening on " + s.host() + " (http and https)");
        System.out.println("trust store: " + s.trustStore() + " (PKCS12, password " + STORE_PASSWORD + ")");
        for (String e : s.backend().endpoints()) {
            System.out.println("  " + e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
