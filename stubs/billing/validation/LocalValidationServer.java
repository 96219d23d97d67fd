// Stand-in for the purchase-validation server, run on 127.0.0.1. Like the real server asks the
// store, it checks each token against the purchases the Play Billing stand-in holds. Point the
// billing kit at it with System.setProperty("billingkit.validation.url", server.url()).
package billing.validation;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalValidationServer extends LocalServer {
    public final AtomicInteger requests = new AtomicInteger();

    public LocalValidationServer() throws Exception {
        super(0);
        server.createContext("/validate/standalone/purchase", exchange -> {
            requests.incrementAndGet();
            int status = 200;
            String answer;
            try {
                JSONArray inApps = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("in_apps");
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
            answer(exchange, status, answer.getBytes(StandardCharsets.UTF_8));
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

    public String url() {
        return address() + "/validate/standalone/purchase";
    }
}
