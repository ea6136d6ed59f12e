/*
 * Stand-in for the app's video server, on this machine, for running and testing the app.
 *   GET /list?id=ID&pass=PASS        a JSON array of {"name": ..., "size": bytes}, one for each file directly in
 *                                    the folder ID, sorted by name; 403 when PASS is not the server's password
 *   GET /ID/NAME, /ID/thumbs/T.webp  the file's bytes with its Content-Length; 404 when there is none
 * Start: java stubs/videoserver/VideoServer.java ROOT PASSWORD [PORT]   (ROOT holds the ID folders; PORT 8080)
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoServer {
    private final HttpServer server;
    private final File root;
    private final String password;
    /** The path of each request answered, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public VideoServer(File root, String password, int port) throws IOException {
        this.root = root;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (path.equals("/list")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (!password.equals(query.get("pass"))) {
                send(exchange, 403, "wrong password".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File[] files = new File(root, query.getOrDefault("id", "")).listFiles(File::isFile);
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files);
            StringBuilder json = new StringBuilder("[");
            for (File file : files) {
                String name = file.getName().replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"name\":\"").append(name).append("\",\"size\":").append(file.length()).append('}');
            }
            send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(root, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        VideoServer server = new VideoServer(new File(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 8080);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.port() + "/");
    }
}
