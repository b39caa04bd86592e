/*
 * Stand-in for the monitoring SDK's config and collector server (the SDK's own server can't be had):
 * a small HTTP server on 127.0.0.1. It serves the config the SDK parses (ConfigResponseBean) from
 * stubs/server/data/rum-config.json, adding its own upload addresses (events, and the session replay
 * packages when the config has session replay) and clock, and takes the SDK's
 * uploads: JSON event uploads and multipart session-replay packages. It keeps everything it got, in
 * memory for tests and, when started from main, also as JSON lines in a dump file.
 *
 * Endpoints (any path prefix):
 *   POST .../config   the SDK's config request (query ai, di; body {"v"}); answers the config
 *   POST .../upload   an event upload (JSON); answers {"rc":10000}
 *   POST .../replay   a session-replay package (multipart/form-data); answers {"rc":10000}
 *   POST .../file     a file the SDK was instructed to upload (config "ins"); with the header
 *                     BR-Encryption-Method it is decrypted (and its PKCS5 padding dropped), and the
 *                     answer {"rc":10000} encrypted, with the config's key "ek" (the SDK's own EcbCipher)
 *   any  .../probe    a URL the SDK was instructed to probe; answers a short text
 * An upload whose Request-Id was already received is acknowledged again but kept once.
 *
 * Start: java rum.CollectorServer [port [dumpFile]], or the system properties rum.port and rum.dump
 * (port 0 takes any free port; the default is 18081, the port of the app's rum_config_address).
 */
package rum;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.rennoria.sdk.util3.EcbCipher;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class CollectorServer {
    private static final String CONFIG_FILE = "stubs/server/data/rum-config.json";

    /** One request the server took. */
    public static final class Received {
        public final String kind;
        public final String query;
        public final String requestId;
        /** The JSON body of a config request or an event upload; null for a replay package. */
        public final JsonElement json;
        /**
         * The parts of a replay package by name; the file ("file", or "decrypted" when it came encrypted);
         * the probe's body ("probe"); empty otherwise.
         */
        public final Map<String, byte[]> parts;

        Received(String kind, String query, String requestId, JsonElement json, Map<String, byte[]> parts) {
            this.kind = kind;
            this.query = query;
            this.requestId = requestId;
            this.json = json;
            this.parts = parts;
        }
    }

    private final HttpServer server;
    private final JsonObject config;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger failingUploads = new AtomicInteger();
    private final AtomicInteger rejectedReplays = new AtomicInteger();
    private final List<String> refused = Collections.synchronizedList(new ArrayList<>());
    private Writer dump;

    private CollectorServer(int port) throws IOException {
        config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static CollectorServer start(int port) throws IOException {
        return new CollectorServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("rum.port", "18081"));
        String dumpFile = args.length > 1 ? args[1] : System.getProperty("rum.dump");
        CollectorServer collector = start(port);
        if (dumpFile != null) {
            collector.dump = new FileWriter(dumpFile, true);
        }
        System.out.println("RUM collector stand-in on " + collector.url("/RUM/config"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** The config served; changes to it show in the next config answer. */
    public JsonObject config() {
        return config;
    }

    /** Everything taken so far, of the given kind ("config", "upload", "replay"). */
    public List<Received> received(String kind) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.kind.equals(kind)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** The next n uploads (event or replay) are refused with status 503 and not kept. */
    public void failUploads(int n) {
        failingUploads.set(n);
    }

    /** The next n replay packages are answered 200 with a failure code ({"rc":20000}) and not kept. */
    public void rejectReplays(int n) {
        rejectedReplays.set(n);
    }

    /** The request ids of the uploads refused or rejected so far. */
    public List<String> refused() {
        return new ArrayList<>(refused);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String requestId = exchange.getRequestHeaders().getFirst("Request-Id");
            byte[] body = readAll(exchange.getRequestBody());
            String kind = path.endsWith("/config") ? "config" : path.endsWith("/upload") ? "upload"
                    : path.endsWith("/replay") ? "replay" : path.endsWith("/file") ? "file"
                    : path.endsWith("/probe") ? "probe" : null;
            if (kind == null || !"POST".equals(exchange.getRequestMethod()) && !kind.equals("probe")) {
                answer(exchange, 404, "{}");
                return;
            }
            if (!kind.equals("config") && failingUploads.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                refused.add(String.valueOf(requestId));
                answer(exchange, 503, "{}");
                return;
            }
            if (kind.equals("replay") && rejectedReplays.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                refused.add(String.valueOf(requestId));
                answer(exchange, 200, "{\"rc\":20000}");
                return;
            }
            String encryption = exchange.getRequestHeaders().getFirst("BR-Encryption-Method");
            boolean encrypted = kind.equals("file") && encryption != null;
            if (encrypted) {
                body = EcbCipher.getInstance().decryptEcbWithKey(body, key());
                if (body == null) {
                    throw new IllegalArgumentException("not encrypted with the config's key");
                }
                body = java.util.Arrays.copyOf(body, body.length - body[body.length - 1]);
            }
            boolean repeated = requestId != null && isKept(requestId);
            if (!repeated) {
                keep(kind.equals("replay")
                        ? new Received(kind, query, requestId, null, parseMultipart(exchange, body))
                        : kind.equals("file") || kind.equals("probe")
                        ? new Received(kind, query, requestId, null,
                        Collections.singletonMap(encrypted ? "decrypted" : kind, body))
                        : new Received(kind, query, requestId,
                        JsonParser.parseString(new String(body, StandardCharsets.UTF_8)), Collections.emptyMap()));
            }
            if (encrypted) {
                answerEncrypted(exchange, encryption, "{\"rc\":10000}");
            } else {
                answer(exchange, 200, kind.equals("config") ? configAnswer()
                        : kind.equals("probe") ? "probed the collector stand-in" : "{\"rc\":10000}");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "{}");
        }
    }

    private String configAnswer() {
        JsonObject answer;
        synchronized (config) {
            answer = config.deepCopy();
        }
        answer.addProperty("st", System.currentTimeMillis());
        answer.addProperty("ua", url("/RUM/upload"));
        if (answer.has("srp")) {
            answer.getAsJsonObject("srp").addProperty("ua", url("/RUM/replay"));
        }
        return answer.toString();
    }

    private byte[] key() {
        synchronized (config) {
            return config.has("ek") ? config.get("ek").getAsString().getBytes(StandardCharsets.UTF_8) : null;
        }
    }

    /** Answers the text encrypted with the config's key: padded with spaces to whole 16-byte blocks. */
    private void answerEncrypted(HttpExchange exchange, String encryption, String text) throws IOException {
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() % 16 != 0) {
            padded.append(' ');
        }
        byte[] bytes = EcbCipher.getInstance().encryptEcbNoPad(padded.toString().getBytes(StandardCharsets.UTF_8), key());
        exchange.getResponseHeaders().set("BR-Encryption-Method", encryption);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean isKept(String requestId) {
        synchronized (received) {
            for (Received r : received) {
                if (requestId.equals(r.requestId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void keep(Received r) throws IOException {
        received.add(r);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("kind", r.kind);
        line.put("query", r.query);
        line.put("requestId", r.requestId);
        line.put("json", r.json);
        Map<String, Integer> partSizes = new LinkedHashMap<>();
        r.parts.forEach((name, bytes) -> partSizes.put(name, bytes.length));
        line.put("parts", partSizes);
        String text = new GsonBuilder().disableHtmlEscaping().create().toJson(line);
        System.out.println("RUM collector got " + text);
        if (dump != null) {
            synchronized (this) {
                dump.write(text + "\n");
                dump.flush();
            }
        }
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, byte[]> parseMultipart(HttpExchange exchange, byte[] body) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("not multipart");
        }
        byte[] delimiter = ("--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            String rest = new String(body, headerStart, next - headerStart, StandardCharsets.ISO_8859_1);
            int headerEnd = rest.indexOf("\r\n\r\n");
            int nameAt = rest.indexOf("name=\"");
            String name = rest.substring(nameAt + 6, rest.indexOf('"', nameAt + 6));
            int dataStart = headerStart + headerEnd + 4;
            parts.put(name, java.util.Arrays.copyOfRange(body, dataStart, next - 2));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
