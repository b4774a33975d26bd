/*
 * Stand-in for the house-ad server (the real one can't be had here): answers the app's
 * GET /adver?app=..&sdk=..&v=..&t=.. on 127.0.0.1 with one ad built from that request, in the
 * JSON that AdLoadTask reads: status, type (1 text, 2 url), id, text, text_he, url and pic
 * (a small PNG in Base64).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdServer {
    private AdServer() {
    }

    /** Serves ads of the given type (1 text, 2 url) on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port, final int type) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adver", exchange -> answer(exchange, type, server.getAddress().getPort()));
        server.createContext("/page", exchange -> reply(exchange, "text/html", "<html><body>House ad</body></html>"));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int type, int port) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String app = query.getOrDefault("app", "");
        String version = query.getOrDefault("v", "0");
        if (app.isEmpty()) {
            reply(exchange, "application/json", "{\"status\":400}");
            return;
        }
        String json = "{\"status\":200,\"type\":" + type
                + ",\"id\":\"" + app + "-" + version + "\""
                + ",\"text\":\"Enjoying " + app + " " + version + "? Tell a friend\""
                + ",\"text_he\":\"\u05e1\u05e4\u05e8\u05d5 \u05dc\u05d7\u05d1\u05e8\u05d9\u05dd\""
                + ",\"url\":\"http://127.0.0.1:" + port + "/page?app=" + app + "\""
                + ",\"pic\":\"" + picture() + "\"}";
        reply(exchange, "application/json", json);
    }

    private static String picture() throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 24; y++)
            for (int x = 0; x < 24; x++)
                image.setRGB(x, y, Color.ORANGE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
