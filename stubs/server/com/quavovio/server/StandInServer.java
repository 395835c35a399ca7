// Stand-in for the app's backend and its media storage host, which cannot be reached from here.
// Written from the app's REST clients (network/RestApiV3, RestRegi, RestApiV2) and AmazonCDN.
package com.quavovio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP server on this machine: the REST endpoints under "/", answered with the envelope
 * {"success", "body", "errorCode", "errorDesc"}, and the storage host's PUT and GET under
 * "/storage/{resourceId}". All state is in memory and starts empty on every start().
 * The SMS and e-mails it would send are written to its log and kept for lastMessageTo().
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8642;

    private static HttpServer server;
    private static ExecutorService executor;
    private static final List<String[]> outbox = new CopyOnWriteArrayList<>();

    /**
     * Standalone start: an optional port argument, DEFAULT_PORT otherwise.
     */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    /**
     * Starts with fresh state on localhost (port 0 picks a free one) and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        Backend backend = new Backend();
        outbox.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(backend, exchange));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        log("listening on http://localhost:" + port + "/");
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The last text "sent" to this e-mail address or phone (digits, with the leading 7), or null.
     */
    public static String lastMessageTo(String recipient) {
        String text = null;
        for (String[] message : outbox) {
            if (message[0].equals(recipient)) text = message[1];
        }
        return text;
    }

    static void send(String recipient, String text) {
        outbox.add(new String[]{recipient, text});
        log("message to " + recipient + ": " + text);
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private static void handle(Backend backend, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            log(exchange.getRequestMethod() + " /" + path);

            if (path.startsWith("storage/")) {
                storage(backend, exchange, path.substring("storage/".length()), body);
                return;
            }

            JsonObject params = new JsonObject();
            String query = exchange.getRequestURI().getRawQuery();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject answer;
            try {
                putForm(params, query);
                if (contentType != null && contentType.contains("json") && body.length > 0) {
                    for (java.util.Map.Entry<String, JsonElement> entry
                            : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        params.add(entry.getKey(), entry.getValue());
                    }
                } else if (contentType != null && contentType.contains("form-urlencoded")) {
                    putForm(params, new String(body, StandardCharsets.UTF_8));
                }
                answer = backend.call(path, exchange.getRequestHeaders().getFirst("auth"), params, host);
            } catch (RuntimeException e) {
                answer = Backend.envelope(false, null, "ERR0003", "Malformed request: " + e.getMessage());
            }

            if (answer == null) {
                reply(exchange, 404, "text/plain", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * PUT stores the bytes when the signature made for the upload token matches these bytes' hash
     * and the x-amz-date sent; GET returns what was stored.
     */
    private static void storage(Backend backend, HttpExchange exchange, String resourceId, byte[] body) throws IOException {
        Backend.Resource resource = backend.resource(resourceId);
        if ("PUT".equals(exchange.getRequestMethod())) {
            String hash = Backend.hex(Backend.sha256(body));
            String expected = resource == null ? null
                    : backend.authorization(resourceId, hash, exchange.getRequestHeaders().getFirst("x-amz-date"));
            if (expected == null || !hash.equals(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"))
                    || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                log("storage PUT " + resourceId + " rejected: signature does not match");
                // Amazon S3 answers a bad signature with 403 and an XML error document whose Code
                // is SignatureDoesNotMatch; this stub sends only that word as plain text, so a
                // client that parses the XML error body will not find it here.
                reply(exchange, 403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
                return;
            }
            resource.data = body;
            log("storage PUT " + resourceId + ": " + body.length + " bytes");
            reply(exchange, 200, "text/plain", new byte[0]);
        } else if (resource == null || resource.data == null) {
            // Amazon S3 answers a missing key with 404 and an XML error document whose Code is
            // NoSuchKey; this stub sends only that word as plain text.
            reply(exchange, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, resource.mimeType(), resource.data);
        }
    }

    private static void putForm(JsonObject params, String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
