/* Stand-in for the app's server (not available): a plain JDK HTTP server on 127.0.0.1 that answers the app's
 * RPC calls (.../doctor_online/commonRequest.action?actionName=NAME) and REST calls (.../patient/pt/...) for any
 * host name, by path. The app's URLs stay as written; the JVM's http(s).proxyHost/proxyPort point here.
 * The port that start() returns is a small front: a CONNECT (how a client asks its proxy for an https:// URL) is
 * answered "200 Connection established" and its tunnel relayed to an internal HttpsServer; any other request is
 * relayed as read to an internal HttpServer. Both listen on loopback and use the same Router.
 * standin.p12 (beside this file, PKCS12, password "standin") holds the HttpsServer's self-signed certificate for the
 * app's https hosts; useAsProxy() makes the JVM trust it. It was made with:
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -startdate 2020/01/01 -validity 36500
 *     -dname CN=api.clinic-online.example
 *     -ext SAN=dns:api.clinic-online.example,dns:www.clinic-online.example,dns:api.example,dns:app.example,
 *       dns:www.example,dns:app-server.example,dns:backend.example,dns:api.host.example
 *     -storetype PKCS12 -keystore stubs/server/standin.p12 -storepass standin */
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static final String KEYSTORE_PASSWORD = "standin";

    private static HttpServer http;
    private static HttpsServer https;
    private static ServerSocket front;

    public static synchronized int start(int port) throws IOException {
        Store.reset();
        Router router = new Router();
        AccountActions.register(router);
        WebActions.register(router);
        MainActions.register(router);
        ChatActions.register(router);
        LiveActions.register(router);
        HomeActions.register(router);
        DoctorActions.register(router);
        ScienceActions.register(router);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", router);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", router);
        https.start();
        front = new ServerSocket(port, 50, loopback);
        ServerSocket listening = front;
        int httpPort = http.getAddress().getPort();
        int httpsPort = https.getAddress().getPort();
        new Thread(() -> accept(listening, httpPort, httpsPort), "stand-in front").start();
        return front.getLocalPort();
    }

    public static synchronized void stop() {
        if (front != null) {
            try {
                front.close();
            } catch (IOException ignored) {
            }
            http.stop(0);
            https.stop(0);
            front = null;
            http = null;
            https = null;
        }
    }

    /** the JVM settings that send a client's http and https calls to the server on port and trust its certificate */
    public static Map<String, String> proxySettings(int port) {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("http.proxyHost", "127.0.0.1");
        settings.put("http.proxyPort", String.valueOf(port));
        settings.put("https.proxyHost", "127.0.0.1");
        settings.put("https.proxyPort", String.valueOf(port));
        settings.put("http.nonProxyHosts", "");
        settings.put("javax.net.ssl.trustStore", keystore().toAbsolutePath().toString());
        settings.put("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        settings.put("javax.net.ssl.trustStoreType", "PKCS12");
        return settings;
    }

    /** points this JVM's http and https proxy at the server on port and makes it trust the server's certificate */
    public static void useAsProxy(int port) {
        proxySettings(port).forEach(System::setProperty);
    }

    private static Path keystore() {
        return Paths.get(System.getProperty("standin.keystore", "stubs/server/standin.p12"));
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(keystore())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void accept(ServerSocket listening, int httpPort, int httpsPort) {
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                Thread relay = new Thread(() -> relay(client, httpPort, httpsPort), "stand-in relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** CONNECT opens a tunnel to the https server; any other request goes to the http server, from its first byte */
    private static void relay(Socket client, int httpPort, int httpsPort) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            readLine(in, head);
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            if (connect) {
                while (readLine(in, new ByteArrayOutputStream()) > 2) {
                    // the CONNECT request's headers, up to the blank line
                }
                client.getOutputStream().write(
                        "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort)) {
                if (!connect) {
                    server.getOutputStream().write(head.toByteArray());
                }
                Thread up = new Thread(() -> copy(in, server), "stand-in relay");
                up.setDaemon(true);
                up.start();
                copy(server.getInputStream(), client);
                up.join();
            }
        } catch (IOException | InterruptedException e) {
            // the client or the server went away
        }
    }

    private static int readLine(InputStream in, ByteArrayOutputStream into) throws IOException {
        int length = 0;
        int b;
        while ((b = in.read()) != -1) {
            into.write(b);
            length++;
            if (b == '\n') {
                break;
            }
        }
        return length;
    }

    /** copies until from ends, then ends the output of to */
    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side went away
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8089);
        port = start(port);
        System.out.println("[stand-in server] listening on 127.0.0.1:" + port);
        StringBuilder flags = new StringBuilder();
        proxySettings(port).forEach((key, value) -> flags.append(" -D").append(key).append('=').append(value));
        System.out.println("[stand-in server] a client JVM reaches it with:" + flags);
    }
}
