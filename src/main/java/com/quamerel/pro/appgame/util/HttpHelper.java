package com.quamerel.pro.appgame.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP and HTTPS calls to the app's backend; each returns the response body and throws on
 * failure.
 */
public class HttpHelper {

    private static final int TIMEOUT_MS = 15000;

    public static String get(String url) throws IOException {
        return readBody(open(url));
    }

    public static String fetch(String url) throws IOException {
        return get(url);
    }

    /**
     * Sends params, already in "a=1&b=2" form, as the body of a form POST.
     */
    public static String post(String url, String params) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(params.getBytes("UTF-8"));
        out.close();
        return readBody(connection);
    }

    public static String send(String url, String params) throws IOException {
        return post(url, params);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
