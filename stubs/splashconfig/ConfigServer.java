// Stand-in for the ad-config server that the splash library asks (AppConfig.configUrl): an HTTP
// server on 127.0.0.1 (a free port) that answers every request with the bytes of a JSON file,
// read anew each time, and keeps the body of the last request. Point the app at url().
package splashconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ConfigServer {

    private final HttpServer server;
    private volatile String lastRequestBody;

    public ConfigServer(final Path json) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastRequestBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The config URL, ready for the request time to be appended. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/SupportService/GetScreenSupports?time=";
    }

    /** The body of the last request (the url-encoded or multipart form), or null before one. */
    public String lastRequestBody() {
        return lastRequestBody;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
