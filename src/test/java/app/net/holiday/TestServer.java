/*
 * One handler on the root context serves every path, so the /holiday path from url() reaches it.
 * Tests set status and answer before a request and read query, body and header after it.
 */
package app.net.holiday;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP server on 127.0.0.1 for tests: answers every request with status and answer, and keeps
 * the last request's query, form body and X-Test header.
 */
public class TestServer {
    public final HttpServer server;
    /**
     * Volatile because the handler runs on the server's own thread while the test thread sets and
     * reads these fields.
     */
    public volatile int status = 200;
    public volatile String answer = "";
    public volatile String query;
    public volatile String body;
    public volatile String header;

    public TestServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            header = exchange.getRequestHeaders().getFirst("X-Test");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // An empty answer gives length 0, which the JDK server treats as a chunked body of
            // unknown length rather than no body; closing the stream ends it.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/holiday";
    }

    /** A URL on which nothing listens. */
    public static String refusedUrl() throws Exception {
        // Binding port 0 and stopping at once yields a port that was free a moment ago and now has
        // no listener.
        TestServer closed = new TestServer(0);
        closed.server.stop(0);
        return closed.url();
    }
}
