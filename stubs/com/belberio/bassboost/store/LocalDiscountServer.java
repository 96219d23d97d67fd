// Stand-in for the discount server, run on 127.0.0.1: for every app version it answers the
// discount set with setDiscount (by default none, the full-price "fullversion"). Point the app at
// it with System.setProperty("bassboost.discount.endpoint", server.url()).
package com.belberio.bassboost.store;

import localserver.LocalServer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalDiscountServer extends LocalServer {
    public final AtomicInteger requests = new AtomicInteger();
    private volatile String discountKey = "fullversion";
    private volatile int discountPercent = 0;

    public LocalDiscountServer() throws Exception {
        super(0);
        server.createContext("/api/app/android/free/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes;
            try {
                bytes = new JSONObject().put("baseKey", "fullversion").put("discountKey", discountKey)
                        .put("discountPercent", discountPercent).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            answer(exchange, 200, bytes);
        });
        server.start();
    }

    public void setDiscount(String discountKey, int discountPercent) {
        this.discountKey = discountKey;
        this.discountPercent = discountPercent;
    }

    public String url() {
        return address() + "/";
    }
}
