// Stand-in for the app's server, which can't be had here: JDK only, counts live in memory while it
// runs. It serves the wallpapers of a data file (tab-separated: id, category, uploader, tags, image
// file, views, downloads, rating average, number of ratings) and the images of a folder.
// Start: java stubs/server/WallpaperServer.java stubs/server/wallpapers.tsv stubs/server/images [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WallpaperServer {
    private final Map<String, String[]> walls = new LinkedHashMap<>();
    private final Set<String> ratings = new HashSet<>();
    private String base;

    public static void main(String[] args) throws IOException {
        start(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 8089);
    }

    public static HttpServer start(String data, String images, int port) throws IOException {
        WallpaperServer server = new WallpaperServer();
        for (String line : Files.readAllLines(Path.of(data))) {
            String[] fields = line.split("\t");
            if (!line.isBlank()) {
                server.walls.put(fields[0], fields);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.base = "http://localhost:" + port + "/images/";
        http.createContext("/images/", exchange -> {
            Path file = Path.of(images, Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        http.createContext("/", exchange -> send(exchange, 200, server.answer(exchange.getRequestURI().getRawQuery())
                .getBytes(StandardCharsets.UTF_8)));
        http.start();
        return http;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answer(String query) {
        Map<String, String> q = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        StringBuilder out = new StringBuilder();
        if (q.containsKey("wallpapers")) {
            for (String[] w : walls.values()) {
                out.append(out.length() > 0 ? "," : "").append(json(w));
            }
        } else if (walls.containsKey(q.get("wallpaper_id"))) {
            out.append(json(count(walls.get(q.get("wallpaper_id")), 5)));
        } else if (walls.containsKey(q.get("wallpaper_download_id"))) {
            out.append(json(count(walls.get(q.get("wallpaper_download_id")), 6)));
        } else if (walls.containsKey(q.get("post_id")) && q.containsKey("rate")) {
            String[] w = walls.get(q.get("post_id"));
            if (ratings.add(w[0] + "/" + q.get("device_id"))) {
                int n = Integer.parseInt(w[8]);
                w[7] = String.valueOf((Float.parseFloat(w[7]) * n + Float.parseFloat(q.get("rate"))) / (n + 1));
                w[8] = String.valueOf(n + 1);
                out.append("{\"rate_avg\":\"").append(w[7]).append("\"}");
            } else {
                out.append("{\"msg\":\"You have already rated\"}");
            }
        }
        return "{\"FUNDRIVE_APP\":[" + out + "]}";
    }

    private static String[] count(String[] w, int field) {
        w[field] = String.valueOf(Integer.parseInt(w[field]) + 1);
        return w;
    }

    private String json(String[] w) {
        String[] names = {"id", "cat_name", "user_name", "tags", "image", "total_views", "total_download", "rate_avg"};
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < names.length; i++) {
            String value = (i == 4 ? base + w[i] : w[i]).replace("\\", "\\\\").replace("\"", "\\\"");
            out.append(i > 0 ? "," : "").append('"').append(names[i]).append("\":\"").append(value).append('"');
        }
        return out.append('}').toString();
    }
}
