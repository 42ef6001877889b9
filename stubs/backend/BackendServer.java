/*
 * Both the plain and the TLS server send every request to the one handle method, so reports from
 * either land in the synchronized received list from server threads. The tunnel listener runs on
 * its own daemon thread and starts two more daemon threads per connection, one for each direction.
 * stop() closes all three listeners.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's backend hosts (developer.example, updates.example, postback.example and
 * tracking.example), which can't be had here. One HTTP server on 127.0.0.1 answers their paths
 * from a JSON data file, read again for every request: moreapps.php lists the developer's apps
 * other than the asking package, privacypolicy.php gives the policy URL, checkupdate.php the
 * latest version, and every postback or retention report under /trk/ is recorded and answered
 * 200. The app reaches it through the JVM's proxy settings: plain HTTP through http.proxyHost and
 * http.proxyPort at getPort(), HTTPS through https.proxyHost and https.proxyPort at
 * getTunnelPort(), where each CONNECT is joined to an HTTPS server with the certificate in
 * stubs/backend/backend.p12, which this JVM's HTTPS connections are made to trust.
 */
public class BackendServer implements HttpHandler {

    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private final File dataFile;
    /**
     * Each report received, as scheme + "://" + host + path + " " + body.
     */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();

        SSLContext tls = loadTls(new File("stubs/backend/backend.p12"));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", this);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accepting = new Thread(this::acceptTunnels);
        accepting.setDaemon(true);
        accepting.start();
    }

    private static SSLContext loadTls(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(store, KEYSTORE_PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
            trust.init(store);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    /** Answers each CONNECT once its header is read, then passes bytes both ways. */
    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                String end = "\r\n\r\n";
                int matched = 0;
                for (int c; matched < end.length() && (c = in.read()) != -1; ) {
                    // Counts how much of the blank line ending the CONNECT header has been read. A
                    // stray '\r' restarts the count at 1 rather than 0, so "\r\r\n\r\n" still ends
                    // the header.
                    matched = c == end.charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket("127.0.0.1", secureServer.getAddress().getPort());
                pipe(client, target);
                pipe(target, client);
            }
        } catch (IOException closed) {
            // the tunnel was stopped
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            byte[] chunk = new byte[4096];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                for (int n; (n = in.read(chunk)) != -1; ) {
                    out.write(chunk, 0, n);
                    out.flush();
                }
            } catch (IOException ended) {
                // either side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String asking = query != null && query.startsWith("package=") ? query.substring(8) : "";
        int status = 200;
        String answer;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            if (path.endsWith("/moreapps.php")) {
                JSONArray apps = data.getJSONArray("apps");
                JSONArray others = new JSONArray();
                for (int i = 0; i < apps.length(); i++) {
                    if (!apps.getJSONObject(i).getString("package").equals(asking)) {
                        others.put(apps.getJSONObject(i));
                    }
                }
                answer = new JSONObject().put("status", "200").put("data", others).toString();
            } else if (path.endsWith("/privacypolicy.php")) {
                answer = new JSONObject().put("privacy_policy", data.getString("privacy_policy")).toString();
            } else if (path.endsWith("/checkupdate.php")) {
                answer = new JSONObject().put("status", "200")
                        .put("data", new JSONObject().put("version", data.getString("version"))).toString();
            } else if (path.startsWith("/trk/")) {
                String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
                String report = scheme + host + path + " " + readBody(exchange.getRequestBody());
                received.add(report);
                System.out.println("backend received " + report);
                answer = "OK";
            } else {
                status = 404;
                answer = "not found";
            }
        } catch (JSONException e) {
            status = 500;
            answer = e.getMessage();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
