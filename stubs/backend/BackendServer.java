package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's backend hosts (developer.example, updates.example, postback.example and
 * tracking.example), which can't be had here. One HTTP server on 127.0.0.1 answers their paths
 * from a JSON data file, read again for every request: moreapps.php lists the developer's apps
 * other than the asking package, privacypolicy.php gives the policy URL, checkupdate.php the
 * latest version, and every postback or retention report under /trk/ is recorded and answered
 * 200. The app reaches it through the JVM's proxy setting (http.proxyHost, http.proxyPort).
 */
public class BackendServer implements HttpHandler {

    private final HttpServer server;
    private final File dataFile;
    /**
     * Each report received, as host + path + " " + body.
     */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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
                String report = host + path + " " + readBody(exchange.getRequestBody());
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
