// Stand-in for libappli's gift-card server (URLFactory.URL_CODE_PROMO), run on 127.0.0.1: like a
// licence server it refuses every code (400 with a JSON error, and no key or hash), so nothing is
// unlocked. Point the app at it with System.setProperty("libappli.api.url", server.url()).
package com.belberio.sdk.libappli.giftcard;

import localserver.LocalServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalGiftCardServer extends LocalServer {
    /** The codes sent, in order. */
    public final List<String> codes = new CopyOnWriteArrayList<>();

    public LocalGiftCardServer() throws Exception {
        super(0);
        server.createContext("/v1/giftCard/validate/remote", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.startsWith("code=")) codes.add(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            answer(exchange, 400, "{\"error\":\"invalid code\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public String url() {
        return address() + "/";
    }
}
