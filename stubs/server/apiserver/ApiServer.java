/*
 * Stand-in for the app's backend API (not available here): an in-process HTTP server on 127.0.0.1
 * for runs and tests. Its state lives in memory, seeded from stubs/server/seed.json, and every
 * answer is computed from that state.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    public final JsonObject db;
    public final JsonArray orders = new JsonArray();
    public final Map<String, JsonObject> tokens = new HashMap<>();
    private final HttpServer server;

    public ApiServer() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject openOrder(long passengerId) {
        return orders.asList().stream().map(JsonElement::getAsJsonObject).filter(order -> order.get("status").getAsString()
                .equals("open") && order.get("passengerId").getAsLong() == passengerId).findFirst().orElse(null);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject me = tokens.get(exchange.getRequestHeaders().getFirst("token"));
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonElement data = db.get(path.substring(4));
        if (path.equals("api/page")) {
            send(exchange, "text/html", db.getAsJsonObject("pages").get(p.get("alias")).getAsString());
            return;
        }
        JsonObject answer = me == null && !path.matches("api/(business|adv|zcBusiness|companies|contactWay|login)")
                ? fail(401, "请先登录") : switch (path) {
            case "api/business", "api/adv", "api/zcBusiness" -> {
                JsonElement list = data.getAsJsonObject().get(p.get("companyId"));
                yield ok(list == null ? new JsonArray() : list);
            }
            case "api/companies", "api/contactWay" -> ok(data);
            case "api/login" -> login(p.get("phone"));
            case "api/passenger" -> ok(me);
            case "api/passenger/sex" -> {
                me.addProperty("sex", Integer.parseInt(p.get("sex")));
                yield ok(null);
            }
            case "api/logout" -> {
                tokens.values().remove(me);
                yield ok(null);
            }
            case "api/order/create" -> createOrder(me, p);
            case "api/order/cancel" -> {
                JsonObject order = openOrder(me.get("id").getAsLong());
                if (order == null || order.get("id").getAsLong() != Long.parseLong(p.get("orderId"))) {
                    yield fail(3, "订单不存在");
                }
                order.addProperty("status", "cancelled");
                yield ok(null);
            }
            default -> fail(404, "无此接口");
        };
        send(exchange, "application/json", answer.toString());
    }

    private JsonObject login(String phone) {
        JsonArray passengers = db.getAsJsonArray("passengers");
        JsonObject passenger = passengers.asList().stream().map(JsonElement::getAsJsonObject)
                .filter(p -> p.get("phone").getAsString().equals(phone)).findFirst().orElse(null);
        if (passenger == null) {
            passenger = JsonParser.parseString("{sex:0,realNameStatus:1}").getAsJsonObject();
            passenger.addProperty("id", passengers.size() + 1);
            passenger.addProperty("phone", phone);
            passenger.addProperty("name", phone);
            passengers.add(passenger);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, passenger);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.add("passenger", passenger);
        return ok(result);
    }

    private JsonObject createOrder(JsonObject me, Map<String, String> p) {
        if (openOrder(me.get("id").getAsLong()) != null) {
            return fail(2, "已有进行中的订单");
        }
        JsonObject order = JsonParser.parseString("{status:open}").getAsJsonObject();
        order.addProperty("id", orders.size() + 1);
        order.add("passengerId", me.get("id"));
        for (String key : new String[]{"companyId", "businessId", "modelId"}) {
            order.addProperty(key, p.get(key));
        }
        order.add("orderAddress", JsonParser.parseString(p.get("orderAddress")));
        orders.add(order);
        return ok(order.get("id"));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject result = fail(1, "成功");
        result.add("data", data);
        return result;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = (pair + "=").split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1].replaceAll("=$", ""), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
