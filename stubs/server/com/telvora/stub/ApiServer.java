/*
 * Stand-in for the app's API server, which can't be had here. It answers every RemoteClient call
 * on 127.0.0.1 from the data file stubs/server/api-data.json, in the BaseResponse envelope
 * (statusCode, result, errorCode). Sections are served as the file holds them; search filters by
 * the keyword, login turns a known code into the uid "<prefix>~<id>" and refuses others, and
 * tourRecommend returns as many items as its count asks. "{base}" in the data becomes this
 * server's URL, and /img/<name>.png is a solid PNG made for that name, so images load for real.
 */
package com.telvora.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {

    private final HttpServer server;
    private final JsonObject data;

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public ApiServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("img/")) {
            send(exchange, "image/png", image(path));
            return;
        }
        JsonElement result;
        switch (path) {
            case "search":
                result = search(query.getOrDefault("keyword", ""));
                break;
            case "login":
                result = login(query.getOrDefault("code", ""));
                break;
            case "tourRecommend":
                result = tours(Integer.parseInt(query.getOrDefault("count", "0")));
                break;
            default:
                result = data.get(path);
        }
        JsonObject reply = new JsonObject();
        JsonObject error = new JsonObject();
        reply.addProperty("statusCode", result != null ? 200 : 400);
        reply.add("result", result);
        error.addProperty("code", result != null ? 0 : 400);
        error.addProperty("message", result != null ? "" : "refused: " + path);
        reply.add("errorCode", error);
        String json = reply.toString().replace("{base}", baseUrl());
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement search(String keyword) {
        String wanted = keyword.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("search")) {
            JsonObject o = item.getAsJsonObject();
            String text = (o.get("keyWord").getAsString() + " " + o.get("site").getAsString() + " " + o.get("area").getAsString());
            if (!wanted.isEmpty() && text.toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(o);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", found);
        return result;
    }

    private JsonElement login(String code) {
        JsonObject login = data.getAsJsonObject("login");
        JsonElement id = login.getAsJsonObject("users").get(code);
        if (code.isEmpty() || id == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("uid", id.getAsString().isEmpty() ? "" : login.get("prefix").getAsString() + "~" + id.getAsString());
        return result;
    }

    private JsonElement tours(int count) {
        JsonArray all = data.getAsJsonArray("tours");
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            list.add(all.get(i % all.size()));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /**
     * A 160 x 120 PNG of one colour, taken from the image's name.
     */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
