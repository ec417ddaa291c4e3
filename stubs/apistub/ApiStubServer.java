/*
 * Stub server standing in for the app's API and content servers (which can't be reached here),
 * for the tests and the README's start command. The app uses it as its HTTP proxy, so request
 * URIs are absolute; routing ignores the host. API answers are filtered from
 * stubs/apistub/data.json (relative to the project root); anything else gets a small PNG.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Serves canned JSON and a single image: the constructor reads the data file and renders one green
 * 8×8 PNG up front, and start must run before stop because it alone sets the server and its
 * four-thread executor. Each exchange is logged to the shared request list, then route picks an
 * answer by path suffix and the act, op, type, category, gc_id and keyword query values, filtering
 * the info or goods arrays by string equality or substring match. A null route result sends the
 * PNG; any other result goes out wrapped as a data member, unless the failing flag, read once per
 * request, turns it into a 500 error body.
 */
public class ApiStubServer {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final byte[] png;
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean failing;

    private ApiStubServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(
                Paths.get("stubs/apistub/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(76, 175, 80));
        graphics.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
    }

    /** Loads the data file, binds 127.0.0.1:port and starts serving. */
    public static ApiStubServer start(int port) throws IOException {
        ApiStubServer stub = new ApiStubServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.executor = Executors.newFixedThreadPool(4);
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** While true, every API call answers HTTP 500; images are still served. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The request URIs received so far, oldest first (a live, thread-safe, read-only view). */
    public List<String> requests() {
        return Collections.unmodifiableList(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            requests.add(uri.toString());
            JsonElement body = route(uri.getPath(), parseQuery(uri.getRawQuery()));
            if (body == null) {
                send(exchange, 200, "image/png", png);
            } else {
                boolean fail = failing;
                String json = fail ? "{\"error\":\"stub failing\"}"
                        : gson.toJson(Collections.singletonMap("data", body));
                send(exchange, fail ? 500 : 200, "application/json; charset=utf-8",
                        json.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** Returns the "data" value of an API call, or null when the request is not an API call. */
    private JsonElement route(String path, Map<String, String> query) {
        String category = query.get("category");
        if (path.endsWith("/Index/getIndexNewsList")) {
            JsonObject result = new JsonObject();
            result.add("video_list", info("1", category));
            result.add("news_list", info("2", category));
            return result;
        }
        if (path.endsWith("/Index/getNewsList")) {
            return info(query.get("type"), category);
        }
        if (!path.endsWith("/shop/index.php") || !"api".equals(query.get("act"))) {
            return null;
        }
        String op = String.valueOf(query.get("op"));
        String gcId = query.get("gc_id");
        String keyword = query.get("keyword");
        if (op.equals("getClass")) {
            return data.get("category");
        } else if (op.equals("getGoods")) {
            return filter("goods", item -> is(item, "gc_id", gcId));
        } else if (op.equals("getSearchGoods") && keyword != null && !keyword.isEmpty()) {
            return filter("goods", item -> item.get("goods_name").getAsString().contains(keyword));
        }
        return new JsonArray();
    }

    private JsonArray info(String type, String category) {
        return filter("info", item -> is(item, "type", type) && is(item, "category", category));
    }

    private JsonArray filter(String list, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (test.test(item.getAsJsonObject())) {
                result.add(item);
            }
        }
        return result;
    }

    /** Compares as strings, so the int ids of info items match query values too. */
    private static boolean is(JsonObject item, String key, String value) {
        return item.get(key).getAsString().equals(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
