// Stand-in: the CloudLadder analytics host, on 127.0.0.1:18083. Keeps every event body posted to /event.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudLadderServer {
    public static final int PORT = 18083;

    private final HttpServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    private CloudLadderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/event", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public static CloudLadderServer start() throws IOException {
        return new CloudLadderServer();
    }

    /**
     * The event bodies received so far, in order.
     */
    public List<String> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }
}
