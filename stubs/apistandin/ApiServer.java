// Stand-in for the app's backend (the REST API that com.pelvera.ai.RestCalls.RestService calls;
// it can't be had). A small working HTTP server on the JDK's com.sun.net.httpserver and Gson.
// Its data lives in memory (ApiState), seeded at start from stubs/apistandin/seed.json (or the
// file named by the system property "apistandin.seed"), and the requests change it for real.
// Files under stubs/apistandin/files/ (or "apistandin.files") are served at /files/<name>.
// Callers are identified by the idToken header (a token of the Firebase Auth stand-in, see
// TokenResolver) or, for guests, by the deviceId header. Errors are non-2xx replies with
// {"message": "..."}.
//
// In-process use: ApiServer.start(0) (0 = a free port), then baseUrl() for RestClient's
// "api.base.url" property, reset() to reload the seed, stop() at the end. As its own process:
// main(new String[]{"8080"}) prints the base URL.
package apistandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One endpoint: answers a request with the JSON reply body (status 200), or refuses it. */
    public interface Endpoint {
        JsonElement handle(ApiRequest request) throws ApiException;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final ApiState state;
    private final Path seedFile;
    private final Path filesDir;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private volatile TokenResolver tokenResolver = new FirebaseTokens();
    private final boolean verbose = Boolean.getBoolean("apistandin.log");

    private ApiServer(int port) throws IOException {
        seedFile = Paths.get(System.getProperty("apistandin.seed", "stubs/apistandin/seed.json"));
        filesDir = Paths.get(System.getProperty("apistandin.files",
                seedFile.toAbsolutePath().getParent().resolve("files").toString()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new ApiState("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        state.load(seedFile);
        new UserEndpoints(this).register();
        new CommunityEndpoints(this).register();
        new CommunityPostEndpoints(this).register();
        new CreativeEndpoints(this).register();
        new SubscriptionEndpoints(this).register();
        new RewardEndpoints(this).register();
        new LogEndpoints(this).register();
        new CaptureEndpoints(this).register();
        new AccountEndpoints(this).register();
        new CreatorEndpoints(this).register();
        new ModelEndpoints(this).register();
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-standin");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("API stand-in could not start", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the form Retrofit wants for its base URL. */
    public String baseUrl() {
        return state.getBaseUrl();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Forgets every change: reloads the seed file and clears the request log. */
    public void reset() {
        synchronized (state) {
            try {
                state.load(seedFile);
            } catch (IOException e) {
                throw new UncheckedIOException("API stand-in could not reload its seed", e);
            }
        }
        requestLog.clear();
    }

    /** Replaces the default mapping of idTokens (the Firebase Auth stand-in of this process). */
    public void setTokenResolver(TokenResolver resolver) {
        this.tokenResolver = resolver;
    }

    /** A copy of all data now held, table by table, for tests to check. */
    public JsonObject snapshot() {
        synchronized (state) {
            return state.snapshot();
        }
    }

    /** "METHOD path?query -> status" for every request served since start or reset. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    ApiState state() {
        return state;
    }

    Identity resolveToken(String idToken) {
        return tokenResolver.resolve(idToken);
    }

    /** Adds an endpoint; "{name}" segments of the pattern are path parameters. */
    void route(String method, String pattern, Endpoint endpoint) {
        routes.add(new Route(method, pattern, endpoint));
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        if (System.getProperty("apistandin.log") == null) {
            System.setProperty("apistandin.log", "true");
        }
        ApiServer server = start(port);
        System.out.println(server.baseUrl());
        System.out.flush();
    }

    /* ---------------- HTTP plumbing ---------------- */

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = trimSlashes(exchange.getRequestURI().getRawPath());
        String query = exchange.getRequestURI().getRawQuery();
        int status;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (method.equals("GET") && path.startsWith("files/")) {
                status = serveFile(exchange, Route.decodePath(path.substring("files/".length())));
            } else {
                status = serveApi(exchange, method, path, query, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = sendJson(exchange, 500, message("Internal error: " + e));
        } finally {
            exchange.close();
        }
        String line = method + " /" + path + (query == null ? "" : "?" + query) + " -> " + status;
        requestLog.add(line);
        if (verbose) {
            System.out.println("API " + line);
        }
    }

    private int serveApi(HttpExchange exchange, String method, String path, String query, byte[] body)
            throws IOException {
        for (Route route : routes) {
            Map<String, String> params = route.match(method, path);
            if (params == null) {
                continue;
            }
            ApiRequest request = new ApiRequest(method, path, params, query,
                    exchange.getRequestHeaders(), body);
            try {
                JsonElement reply;
                synchronized (state) {
                    reply = route.endpoint.handle(request);
                }
                return sendJson(exchange, 200, reply);
            } catch (ApiException e) {
                return sendJson(exchange, e.getStatus(), message(e.getMessage()));
            }
        }
        return sendJson(exchange, 404, message("No such endpoint: " + method + " /" + path));
    }

    private int serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = filesDir.resolve(name).normalize();
        if (!file.startsWith(filesDir.normalize()) || !Files.isRegularFile(file)) {
            return sendJson(exchange, 404, message("File not found: " + name));
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    private static int sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".obj") || lower.endsWith(".mtl") || lower.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String trimSlashes(String path) {
        String trimmed = path == null ? "" : path;
        while (trimmed.startsWith("/")) trimmed = trimmed.substring(1);
        while (trimmed.endsWith("/")) trimmed = trimmed.substring(0, trimmed.length() - 1);
        return trimmed;
    }

    /** A method and a path pattern such as "api/community-posts/get-profile/{id}". */
    private static class Route {
        final String method;
        final String[] segments;
        final Endpoint endpoint;

        Route(String method, String pattern, Endpoint endpoint) {
            this.method = method;
            this.segments = trimSlashes(pattern).split("/");
            this.endpoint = endpoint;
        }

        /** The path parameters when the request matches, else null. */
        Map<String, String> match(String requestMethod, String path) {
            if (!method.equals(requestMethod)) {
                return null;
            }
            String[] parts = path.split("/");
            if (parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), decodePath(parts[i]));
                } else if (!segment.equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }

        static String decodePath(String part) {
            return java.net.URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
    }
}
