// Stand-in for the app's three web services (caller lookup, profile update, number info) on 127.0.0.1:80 and :443.
package com.example.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String[] REQUIRED_PROFILE_FIELDS = {"first_name", "last_name", "email", "display_name", "gender"};

    private static final List<String[]> directory = new ArrayList<>();
    private static final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private static boolean started;

    /**
     * Starts the server once per JVM. A port already taken means an earlier test class (another
     * class loader) started it, so that counts as running.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (BindException e) {
                started = true;
                return;
            }
            HttpsServer https;
            try {
                loadDirectory();
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            } catch (IOException | GeneralSecurityException e) {
                directory.clear();
                http.stop(0);
                throw e;
            }
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            HttpHandler handler = StubServer::handle;
            http.createContext("/", handler);
            https.createContext("/", handler);
            http.setExecutor(executor);
            https.setExecutor(executor);
            http.start();
            https.start();
            started = true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("stub-server.p12 could not be used", e);
        }
    }

    // Built on the default provider and algorithm: under Robolectric that is Conscrypt, and SunJSSE by name fails there
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        // The client's trust store is this same self-signed key store
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub-server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // Rows of country_code,number,title,tag,carrier,loc,type,report,expire
    private static void loadDirectory() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("directory.csv");
        if (in == null) {
            throw new IOException("directory.csv is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    directory.add(line.split(",", -1));
                }
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/whosthat/batchsearch")) {
                batchSearch(exchange, body);
            } else if (path.equals("/call2loc/API_C2L/v1/update_profile")) {
                updateProfile(exchange, body);
            } else if (path.equals("/")) {
                numberInfo(exchange, body);
            } else {
                send(exchange, 404, json("error", "Not found: " + path));
            }
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
            send(exchange, 400, json("error", "Bad request: " + e.getMessage()));
        }
    }

    // The app reads status.code from a 200 reply, so errors travel in the JSON, not in the HTTP status
    private static void batchSearch(HttpExchange exchange, String body) throws IOException {
        String e164 = parseForm(exchange.getRequestURI().getRawQuery(), false).get("e164");
        if (e164 == null) {
            e164 = parseForm(body, false).get("e164");
        }
        JsonObject status;
        JsonArray data = new JsonArray();
        if (e164 == null || e164.trim().isEmpty()) {
            status = json("code", 400, "msg", "e164 is required");
        } else if (!e164.matches("\\+[0-9]{6,15}")) {
            status = json("code", 400, "msg", "Invalid number: " + e164);
        } else {
            String[] record = find(e164.substring(1));
            if (record == null) {
                status = json("code", 404, "msg", "No record found for " + e164);
            } else {
                status = json("code", 0, "msg", "OK");
                data.add(json("title", record[2], "tag", record[3], "subtitle", record[4] + " - " + record[5],
                        "carrier", record[4], "loc", record[5], "e164", "+" + record[0] + record[1],
                        "number", record[1], "type", record[6], "report", record[7], "expire", record[8]));
            }
        }
        send(exchange, 200, json("status", status, "data", data));
    }

    private static void updateProfile(HttpExchange exchange, String body) throws IOException {
        Map<String, String> form = parseForm(body, true);
        for (String field : REQUIRED_PROFILE_FIELDS) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                send(exchange, 200, json("status_code", 0, "msg", field + " is required"));
                return;
            }
        }
        JsonObject info = json("user_id", value(form, "user_id"), "first_name", form.get("first_name"),
                "last_name", form.get("last_name"), "display_name", form.get("display_name"),
                "email", form.get("email"), "gender", form.get("gender"),
                "phone", value(form, "phone"), "country_code", value(form, "country_code"));
        profiles.put(value(form, "user_id") + "/" + value(form, "phone"), info);
        send(exchange, 200, json("status_code", 1, "msg", "Profile updated", "info", info));
    }

    // Body {"mobile":5550123456}: the national number, or the number with its country code
    private static void numberInfo(HttpExchange exchange, String body) throws IOException {
        JsonElement given = JsonParser.parseString(body).getAsJsonObject().get("mobile");
        String mobile = given == null || given.isJsonNull() ? "" : given.getAsString().replaceAll("[^0-9]", "");
        if (mobile.isEmpty()) {
            send(exchange, 400, json("error", "mobile is required"));
            return;
        }
        String[] record = null;
        for (String[] row : directory) {
            if (row[1].equals(mobile) || (row[0] + row[1]).equals(mobile)) {
                record = row;
                break;
            }
        }
        if (record == null) {
            send(exchange, 404, json("mobile", mobile, "error", "not found"));
        } else {
            send(exchange, 200, json("mobile", mobile, "name", record[2], "carrier", record[4], "location", record[5]));
        }
    }

    // Digits of an e164 number without "+"; a trunk 0 after the country code is tolerated
    private static String[] find(String digits) {
        for (String[] row : directory) {
            if (digits.equals(row[0] + row[1]) || digits.equals(row[0] + "0" + row[1])) {
                return row;
            }
        }
        return null;
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    // In a query string a "+" is kept as a plus (e164=+91...); in a form body it is a space
    private static Map<String, String> parseForm(String raw, boolean plusIsSpace) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            if (!plusIsSpace) {
                pair = pair.replace("+", "%2B");
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    // An object of the given names and values, in that order
    private static JsonObject json(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else {
                object.addProperty(name, (String) value);
            }
        }
        return object;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
