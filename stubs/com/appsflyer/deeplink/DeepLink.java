// Stand-in for the AppsFlyer SDK: see com.appsflyer.AppsFlyerLib. A deep link is its click event.
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject clickEvent;

    public DeepLink(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    public String getDeepLinkValue() {
        return clickEvent.optString("deep_link_value", null);
    }

    public Boolean isDeferred() {
        return clickEvent.optBoolean("is_deferred");
    }

    public String getClickHttpReferrer() {
        return clickEvent.optString("click_http_referrer", null);
    }
}
