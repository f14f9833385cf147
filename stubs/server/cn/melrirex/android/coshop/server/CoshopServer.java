// Replacement of the coshop backend for tests and local runs, written from the app's calls:
// the JDK's HttpServer on 127.0.0.1, routing /coshop/ paths to Backend, images and the share page.
package cn.melrirex.android.coshop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CoshopServer {

    private static byte[] placeholder;

    private final HttpServer http;
    private final Backend backend;

    private CoshopServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** Starts a server with fresh state from data.json, listening on 127.0.0.1:port. */
    public static CoshopServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CoshopServer server = new CoshopServer(http, new Backend());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("coshop server listening on http://127.0.0.1:" + port + "/coshop/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            boolean get = "GET".equals(ex.getRequestMethod());
            if (!path.startsWith("/coshop/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/coshop/pages/amol/reglogin/regist.jsp")) {
                send(ex, 200, "text/html;charset=UTF-8", backend.share(!get, params).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".do") || !get) {
                String body;
                try {
                    body = backend.call(path.substring(8), params);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    body = null;
                }
                send(ex, 200, "application/json;charset=UTF-8",
                        (body == null ? "null" : body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "image/png", placeholder());
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of an application/x-www-form-urlencoded UTF-8 text. */
    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 64x64 light grey PNG with a darker frame, made once. */
    private static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    boolean frame = x < 2 || y < 2 || x > 61 || y > 61;
                    img.setRGB(x, y, frame ? 0xB0B0B0 : 0xE8E8E8);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
