// Stand-in for the purchase-validation server, run on 127.0.0.1. Like the real server asks the
// store, it checks each token against the purchases the Play Billing stand-in holds. Point the
// billing kit at it with System.setProperty("billingkit.validation.url", server.url()).
package billing.validation;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalValidationServer implements AutoCloseable {
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public LocalValidationServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/validate/standalone/purchase", exchange -> {
            requests.incrementAndGet();
            int status = 200;
            String answer;
            try {
                JSONArray inApps = new JSONObject(read(exchange.getRequestBody())).getJSONArray("in_apps");
                JSONArray result = new JSONArray();
                for (int i = 0; i < inApps.length(); i++) {
                    JSONObject inApp = inApps.getJSONObject(i);
                    result.put(new JSONObject().put("sku", inApp.getString("sku"))
                            .put("purchase_token", inApp.getString("purchase_token"))
                            .put("is_active", owned(inApp.getString("sku"), inApp.getString("purchase_token"))));
                }
                answer = result.toString();
            } catch (Exception e) {
                status = 400;
                answer = "{\"error\":\"" + e.getMessage() + "\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private static boolean owned(String sku, String token) {
        synchronized (BillingClient.OWNED) {
            for (Purchase p : BillingClient.OWNED) {
                if (p.getProducts().contains(sku) && p.getPurchaseToken().equals(token)) return true;
            }
        }
        return false;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString("UTF-8");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/validate/standalone/purchase";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
