package qn.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's device-registration server, on the JDK's HTTP server and bound to
 * loopback. POST /device/register with the form fields appId, mac and modelId: it keeps the
 * registration and answers 200, or answers 400 when a field is missing or empty.
 * Run: {@code java -cp target/classes qn.stub.server.RegistrationServer [port]}, then start the
 * app with {@code -Dqn.server.url=http://localhost:<port>}.
 */
public class RegistrationServer {
    private final HttpServer server;
    private final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final AtomicInteger requestCount = new AtomicInteger();

    /**
     * @param port 0 for a free port
     */
    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/device/register", this::register);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * @return each registration kept, as its form fields
     */
    public List<Map<String, String>> getRegistrations() {
        return registrations;
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        boolean complete = "POST".equals(exchange.getRequestMethod());
        for (String field : new String[]{"appId", "mac", "modelId"}) {
            complete &= !form.getOrDefault(field, "").isEmpty();
        }
        if (complete) {
            registrations.add(form);
        }
        byte[] answer = (complete ? "{\"code\":\"20000\"}" : "{\"code\":\"40000\",\"msg\":\"appId, mac and modelId are required\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(complete ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer server = new RegistrationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("registration server on http://localhost:" + server.getPort());
    }
}
