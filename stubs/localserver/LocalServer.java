// Shared part of the server stand-ins that run on 127.0.0.1 (Parse, the event collector, purchase
// validation, discount): the HTTP server on a loopback port, its address, the answer and the stop.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract class LocalServer implements AutoCloseable {
    protected final HttpServer server;

    /** Port 0 takes a free port. Subclasses add their contexts, then call server.start(). */
    protected LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    protected String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers with the status and the body (an empty body sends none). */
    protected static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
