// Stand-in for the dynamic-screen configuration server, run on 127.0.0.1. It answers each POST to
// .../dynamic-configuration with a zip of the configuration folder it was given (the JSON config,
// container files and page XML at the zip's root) and keeps each request's JSON body and headers.
// The SDK reaches it through the Android system property debug.mwm_dynamic_screen_url = url().
package dynamicscreen;

import com.sun.net.httpserver.HttpExchange;
import localserver.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ConfigurationServer extends LocalServer {
    /** One received request: its JSON body and its headers (names as sent). */
    public static final class Request {
        public final String body;
        public final Map<String, String> headers;

        Request(String body, Map<String, String> headers) {
            this.body = body;
            this.headers = headers;
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private File folder;
    private int status = 200;

    public ConfigurationServer(int port, File folder) throws IOException {
        super(port);
        this.folder = folder;
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/dynamic-configuration")) {
            answer(exchange, 404, new byte[0]);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
        byte[] answer;
        int code;
        synchronized (this) {
            requests.add(new Request(body, headers));
            code = status;
            answer = code == 200 ? zip(folder) : new byte[0];
        }
        answer(exchange, code, answer);
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    public String url() {
        return address();
    }

    /** Serves another configuration folder from now on. */
    public synchronized void setFolder(File folder) {
        this.folder = folder;
    }

    /** The HTTP status of the next answers; anything but 200 sends no zip. */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }
}
