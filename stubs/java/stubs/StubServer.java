package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the childcare centre's server, which the app's Retrofit interfaces call. It serves
 * only the endpoints that the app's jobs call, on 127.0.0.1, from an in-memory {@link Store} seeded
 * from stubs/seed.json: what a GET returns is what the store holds, and a POST changes it.
 * Run: {@code java stubs.StubServer [port]} (default port 8089, the app's base_url setting).
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8089;

    /** A request: its path's named parts, its query and, for a POST, its JSON body. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public JsonObject body = new JsonObject();
        public byte[] raw = new byte[0];

        public String p(String name) {
            return params.get(name);
        }

        public String field(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    /** Answers a request with the JSON to send back, or with a file's bytes (a byte[]) sent as they are. */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    /** Thrown by a handler to refuse a request; the message goes back with the status. */
    public static final class Refused extends RuntimeException {
        public final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private static StubServer running;

    public final Store store;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastAnswered;
    private volatile String refusedPath;

    public StubServer(int port, Store store) throws IOException {
        this.store = store;
        Routes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The server of this process on the default port, started on first use with fresh seed data. */
    public static synchronized StubServer shared() throws IOException {
        if (running == null) {
            running = new StubServer(DEFAULT_PORT, new Store(seedPath()));
        } else {
            Host.runEarlierAnswers(running);
            running.store.reset();
            running.refusedPath = null;
        }
        return running;
    }

    public static Path seedPath() {
        return Paths.get(System.getProperty("stubs.seed", "stubs/seed.json"));
    }

    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    /** Answers the next request to a path starting with pathStart with a server error (500). */
    public void refuseNext(String pathStart) {
        refusedPath = pathStart;
    }

    /** Whether no request is open and none was answered in the last quietMillis. */
    public boolean quietFor(long quietMillis) {
        return open.get() == 0 && System.currentTimeMillis() - lastAnswered >= quietMillis;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        String[] parts = path.split("/");
        int status = 404;
        Object answer = error("no such endpoint: " + exchange.getRequestMethod() + " " + path);
        String refusedStart = refusedPath;
        for (Route route : routes) {
            if (refusedStart != null && path.startsWith(refusedStart)) {
                refusedPath = null;
                status = 500;
                answer = error("refused");
                break;
            }
            Request request = match(route, exchange.getRequestMethod(), parts);
            if (request == null) {
                continue;
            }
            try {
                readBody(exchange, request);
                answer = route.handler.handle(request);
                status = 200;
            } catch (Refused refused) {
                status = refused.status;
                answer = error(refused.getMessage());
            }
            break;
        }
        boolean raw = answer instanceof byte[];
        byte[] bytes = raw ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request match(Route route, String method, String[] parts) {
        if (!route.method.equals(method) || route.parts.length != parts.length) {
            return null;
        }
        Request request = new Request();
        for (int i = 0; i < parts.length; i++) {
            String expected = route.parts[i];
            String actual = decode(parts[i]);
            if (expected.startsWith("{") && expected.endsWith("}")) {
                request.params.put(expected.substring(1, expected.length() - 1), actual);
            } else if (!expected.equals(actual)) {
                return null;
            }
        }
        return request;
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            request.raw = in.readAllBytes();
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (request.raw.length > 0 && type != null && type.startsWith("application/json")) {
            JsonElement body = new JsonParser().parse(new String(request.raw, StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                request.body = body.getAsJsonObject();
            }
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer(port, new Store(seedPath()));
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }
}
