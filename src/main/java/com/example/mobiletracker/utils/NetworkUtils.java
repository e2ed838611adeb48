/*
 * Makes blocking HTTP requests with HttpURLConnection and returns the reply body as a UTF-8
 * string. fetchUrl and postRequest each open a connection, and postRequest writes its JSON body
 * first. Both read the reply through readBody and disconnect in finally, so the connection is
 * released even when reading throws. Because they block, Android callers must run them off the
 * main thread.
 */
package com.example.mobiletracker.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * GETs the URL and returns the reply body, also for an error status.
     */
    public static String fetchUrl(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POSTs the body as JSON and returns the reply body, also for an error status.
     */
    public static String postRequest(URL url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            // Encoded as UTF-8 to match the JSON content type declared above.
            out.write(body.getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // A status of 400 or above is read from the error stream, so an error page's body comes
        // back as text instead of throwing. A null error stream is treated by the loop as an empty
        // body.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int size;
        while (in != null && (size = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, size);
        }
        // The bytes are decoded once at the end, so a multi-byte character split across two
        // 2048-byte reads still decodes whole.
        return bytes.toString("UTF-8");
    }
}
