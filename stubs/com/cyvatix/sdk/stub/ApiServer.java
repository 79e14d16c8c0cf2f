/*
 * Stand-in for the SDK's API server, for tests and the example. It speaks the protocol of
 * com.cyvatix.sdk.inner.net.ApiClient: a POST to <baseUrl><endpoint><gameId> whose body is the
 * Base64 text of the request JSON, signed in the MINIAUTH header with the lower-case hex md5 of
 * endpoint + gameId + JSON + the game's secret. Every answer is HTTP 200 with the Base64 text of
 * {"state":{"code":1 or 0,"msg":"..."},"data":{...}}. Games, ad sites and the download list come
 * from a JSON data file; orders, points and the call log live in memory. Only the JDK and Gson are
 * used, so the server runs outside Android.
 */
package com.cyvatix.sdk.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** Endpoints that are only recorded and answered with code 1 and empty data. */
    private static final Set<String> NOTIFY_ENDPOINTS = new HashSet<String>(Arrays.asList(
            "sdk/ad/listSub/", "sdk/ad/adShowNotify/", "sdk/ad/adClickNotify/",
            "sdk/ad/adWatchedNotify/", "sdk/user/heartbeat/", "buoy/event/click/"));

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject games;
    private final JsonObject sites;
    private final JsonArray downloads;

    // Mutable state; every access holds the lock of this instance.
    private final List<String[]> log = new ArrayList<String[]>();
    private final Map<String, JsonObject> orders = new HashMap<String, JsonObject>();
    private final Set<String> paidOrders = new HashSet<String>();
    private final Map<String, Long> points = new HashMap<String, Long>();
    private final Map<String, Set<String>> playedGames = new HashMap<String, Set<String>>();
    private int orderCounter;

    private ApiServer(JsonObject data) throws IOException {
        games = objectOrEmpty(data, "games");
        sites = objectOrEmpty(data, "sites");
        downloads = data.has("downloads") ? data.getAsJsonArray("downloads") : new JsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Reads the data file, then starts a server on 127.0.0.1 at a free port. */
    public static ApiServer start(Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        ApiServer apiServer = new ApiServer(JsonParser.parseString(text).getAsJsonObject());
        apiServer.server.start();
        return apiServer;
    }

    /** "http://127.0.0.1:<port>/", the prefix the client puts before endpoint + gameId. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A copy of the log: {endpoint, request JSON} for each call that passed the game and sign checks. */
    public synchronized List<String[]> calls() {
        List<String[]> copy = new ArrayList<String[]>();
        for (String[] entry : log) {
            copy.add(entry.clone());
        }
        return copy;
    }

    /** The request JSON texts of the logged calls to one endpoint, e.g. "sdk/ad/begin/". */
    public synchronized List<String> calls(String endpoint) {
        List<String> result = new ArrayList<String>();
        for (String[] entry : log) {
            if (entry[0].equals(endpoint)) {
                result.add(entry[1]);
            }
        }
        return result;
    }

    /** Marks an order paid; sdk/pay/query/ reports success only after this. */
    public synchronized void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && path.startsWith("/pay/")) {
            servePayPage(exchange, path.substring("/pay/".length()));
            return;
        }
        if (!"POST".equals(method)) {
            send(exchange, 405, "text/plain; charset=utf-8", "method not allowed");
            return;
        }
        String rest = path.startsWith("/") ? path.substring(1) : path;
        int cut = rest.lastIndexOf('/');
        String endpoint = rest.substring(0, cut + 1);
        String gameId = rest.substring(cut + 1);
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer = answer(endpoint, gameId, body, exchange.getRequestHeaders().getFirst("MINIAUTH"));
        String encoded = Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8));
        send(exchange, 200, "text/plain; charset=utf-8", encoded);
    }

    private JsonObject answer(String endpoint, String gameId, byte[] body, String sign) {
        if (!games.has(gameId)) {
            return fail("游戏不存在");
        }
        JsonObject game = games.getAsJsonObject(gameId);
        String json;
        try {
            byte[] decoded = Base64.getMimeDecoder().decode(body);
            json = new String(decoded, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return fail("参数错误");
        }
        String expected = md5(endpoint + gameId + json + text(game, "secret"));
        if (sign == null || !expected.equals(sign.trim())) {
            return fail("签名错误");
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        synchronized (this) {
            log.add(new String[] {endpoint, json});
        }
        return dispatch(endpoint, gameId, game, request);
    }

    private JsonObject dispatch(String endpoint, String gameId, JsonObject game, JsonObject request) {
        if (NOTIFY_ENDPOINTS.contains(endpoint)) {
            return ok("成功", new JsonObject());
        }
        if ("sdk/ad/begin/".equals(endpoint)) {
            return ok("成功", objectOrEmpty(game, "begin"));
        }
        if ("sdk/ad/sourceList/".equals(endpoint)) {
            String siteId = text(request, "siteId");
            if (!sites.has(siteId)) {
                return fail("广告位不存在");
            }
            return ok("成功", sites.getAsJsonObject(siteId));
        }
        if ("sdk/pay/createOrder/".equals(endpoint)) {
            return createOrder(gameId, game, request);
        }
        if ("sdk/pay/query/".equals(endpoint)) {
            return queryOrder(gameId, text(request, "orderId"));
        }
        if ("buoy/data/userInfo/".equals(endpoint)) {
            return ok("成功", userInfo(gameId, game, text(request, "deviceId")));
        }
        if ("buoy/data/gameList/".equals(endpoint)) {
            return gameList(request);
        }
        if ("buoy/event/dl/".equals(endpoint)) {
            return download(gameId, game, request);
        }
        return fail("接口不存在");
    }

    private JsonObject createOrder(String gameId, JsonObject game, JsonObject request) {
        String way = text(request, "way");
        if (!"3".equals(way) && !"10".equals(way)) {
            return fail("不支持的支付方式");
        }
        String orderId;
        synchronized (this) {
            orderCounter++;
            orderId = "ORD" + orderCounter;
            JsonObject order = request.deepCopy();
            order.addProperty("orderId", orderId);
            order.addProperty("gameId", gameId);
            orders.put(orderId, order);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        if ("3".equals(way)) {
            data.addProperty("payData", "out_trade_no=" + orderId + "&total_amount=" + text(request, "money")
                    + "&subject=" + text(request, "goodsName"));
        } else {
            data.addProperty("payURL", baseUrl() + "pay/" + orderId);
            data.addProperty("referer", text(game, "payReferer"));
        }
        return ok("成功", data);
    }

    private synchronized JsonObject queryOrder(String gameId, String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || !gameId.equals(text(order, "gameId"))) {
            return fail("订单不存在");
        }
        if (!paidOrders.contains(orderId)) {
            return fail("订单未支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        return ok("支付成功", data);
    }

    private synchronized JsonObject userInfo(String gameId, JsonObject game, String deviceId) {
        String key = gameId + "/" + deviceId;
        JsonObject data = new JsonObject();
        data.addProperty("point", currentPoints(key, game));
        Set<String> played = playedGames.get(key);
        data.addProperty("xp_game_num", played == null ? 0 : played.size());
        return data;
    }

    private long currentPoints(String key, JsonObject game) {
        Long value = points.get(key);
        if (value != null) {
            return value.longValue();
        }
        return game.has("startPoints") ? game.get("startPoints").getAsLong() : 0L;
    }

    private JsonObject gameList(JsonObject request) {
        int page = Math.max(1, number(request, "page", 1));
        int num = number(request, "num", 10);
        if (num <= 0) {
            num = 10;
        }
        JsonArray list = new JsonArray();
        long from = (long) (page - 1) * num;
        for (long i = from; i < from + num && i < downloads.size(); i++) {
            list.add(downloads.get((int) i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok("成功", data);
    }

    private JsonObject download(String gameId, JsonObject game, JsonObject request) {
        String gsId = text(request, "gs_id");
        JsonObject target = null;
        for (JsonElement element : downloads) {
            if (gsId.equals(text(element.getAsJsonObject(), "gsId"))) {
                target = element.getAsJsonObject();
            }
        }
        if (target == null) {
            return fail("游戏不存在");
        }
        long integral;
        try {
            integral = Long.parseLong(text(target, "integral").trim());
        } catch (NumberFormatException e) {
            integral = 0L;
        }
        String key = gameId + "/" + text(request, "deviceId");
        synchronized (this) {
            // Each download adds the game's integral; the game itself is counted once per device.
            points.put(key, currentPoints(key, game) + integral);
            Set<String> played = playedGames.get(key);
            if (played == null) {
                played = new HashSet<String>();
                playedGames.put(key, played);
            }
            played.add(gsId);
        }
        return ok("成功", userInfo(gameId, game, text(request, "deviceId")));
    }

    private void servePayPage(HttpExchange exchange, String orderId) throws IOException {
        JsonObject order;
        synchronized (this) {
            order = orders.get(orderId);
        }
        if (order == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "order not found");
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单 " + orderId
                + "</title></head><body><h1>订单 " + orderId + "</h1><p>" + text(order, "goodsName")
                + " " + text(order, "money") + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    private static JsonObject ok(String msg, JsonObject data) {
        return envelope(1, msg, data);
    }

    private static JsonObject fail(String msg) {
        return envelope(0, msg, new JsonObject());
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject result = new JsonObject();
        result.add("state", state);
        result.add("data", data);
        return result;
    }

    private static JsonObject objectOrEmpty(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** A field as text; missing, null or non-primitive fields give "". */
    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    /** A field that may be sent as a number or as numeric text. */
    private static int number(JsonObject object, String name, int fallback) {
        try {
            return Integer.parseInt(text(object, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
