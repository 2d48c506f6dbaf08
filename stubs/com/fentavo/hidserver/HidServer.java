// Stand-in for the game's hid server (a game's server is not rebuilt here): a small HTTP server on
// 127.0.0.1, on a free port, that answers setHardwareId's POST. Each sharedId gets a hid the first
// time it is seen and keeps it; every answer carries a fresh nonce.
package com.fentavo.hidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HidServer {
    private final Map<String, String> hids = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile String lastRequest;

    public HidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The hidPostUrl to hand to setHardwareId. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hid";
    }

    /** The body of the last POST, as the game's server would log it. */
    public String getLastRequest() {
        return lastRequest;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastRequest = body;
        int status = HttpURLConnection.HTTP_OK;
        String answer;
        try {
            String sharedId = new JSONObject(body).getString("sharedId");
            String hid = UUID.randomUUID().toString();
            String known = hids.putIfAbsent(sharedId, hid);
            answer = new JSONObject()
                    .put("newPlayer", known == null)
                    .put("nonce", UUID.randomUUID().toString())
                    .put("hid", known == null ? hid : known)
                    .toString();
        } catch (JSONException e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = JSONObject.quote(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
