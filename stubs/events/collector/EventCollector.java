// Stand-in for the PelnoVik event-collection server (and its presence ping), run on 127.0.0.1.
// It takes the POSTed {"events":[...]} batches and keeps every event; presence pings get 200.
// Point the app at it with -Dpelnovik.events.url=<url()> (and -Dpresence.url=<url()>).
// It also keeps the dynamic-screen SDK's event and performance-tracking posts (a JSON array each),
// sent to it by the Android system property debug.mwm_dynamic_screen_tracking_url = url().
package events.collector;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EventCollector extends LocalServer {
    private final List<JSONObject> events = new ArrayList<>();
    private final List<Integer> batchSizes = new ArrayList<>();

    public EventCollector(int port) throws IOException {
        super(port);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 200;
            synchronized (this) {
                if (path.endsWith("/insert") || path.endsWith("/event") || path.endsWith("/performance-tracking")) {
                    try {
                        // the dynamic-screen SDK posts a bare JSON array of events
                        JSONArray batch = path.endsWith("/insert") ? new JSONObject(body).getJSONArray("events") : new JSONArray(body);
                        for (int i = 0; i < batch.length(); i++) events.add(batch.getJSONObject(i));
                        batchSizes.add(batch.length());
                    } catch (Exception e) {
                        code = 400;
                    }
                } else if (path.contains("/ping")) {
                    code = 200;
                } else {
                    code = 404;
                }
            }
            answer(exchange, code, new byte[0]);
        });
        server.start();
    }

    public String url() {
        return address();
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Integer> batchSizes() {
        return new ArrayList<>(batchSizes);
    }
}
