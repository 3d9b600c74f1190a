/*
 * Stand-in for the app's https servers: the proxy a device's https traffic goes through
 * (https.proxyHost=127.0.0.1, https.proxyPort=<its port>). It answers CONNECT, speaks TLS with the
 * certificate of data/tls.p12 (self-signed for www.app-server.example, mobile.app.example and
 * www.edu-app.example, password "standin"; a test JVM trusts it as its trust store, as a test device
 * trusts an installed certificate) and pipes the decrypted requests to the stand-in server's HTTP
 * port, where they are routed on their Host header.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class TlsProxy {

    static final String KEY_STORE = "tls.p12";
    static final char[] PASSWORD = "standin".toCharArray();

    private final SSLContext tls;
    private final int httpPort;
    private final ServerSocket socket;

    TlsProxy(File dataDir, int httpPort) throws IOException {
        try (InputStream in = new FileInputStream(new File(dataDir, KEY_STORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        this.httpPort = httpPort;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    /** Answers CONNECT, then speaks TLS with the key store's certificate and pipes the requests to the HTTP port. */
    private void tunnel(Socket client) {
        try (Socket plain = client) {
            InputStream in = plain.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b == -1) {
                    return;
                }
                head.write(b);
            }
            OutputStream out = plain.getOutputStream();
            if (!head.toString("ISO-8859-1").startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), true);
            secure.setUseClientMode(false);
            Socket server = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            daemon(() -> pipe(server, secure));
            pipe(secure, server);
        } catch (IOException e) {
            // the app or the server closed the connection
        }
    }

    /** Copies what one side sends to the other until either closes, then closes both. */
    private static void pipe(Socket from, Socket to) throws IOException {
        byte[] buffer = new byte[8192];
        try (Socket a = from; Socket b = to) {
            InputStream in = a.getInputStream();
            OutputStream out = b.getOutputStream();
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        }
    }

    private interface IoTask {
        void run() throws IOException;
    }

    private static void daemon(final IoTask task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException ignored) {
                // closed
            }
        }, "stand-in-tls");
        thread.setDaemon(true);
        thread.start();
    }
}
