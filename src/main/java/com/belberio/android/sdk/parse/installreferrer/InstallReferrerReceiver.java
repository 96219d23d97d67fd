/*
 * Parses the referrer extra of an incoming broadcast as a URL-decoded query string. It reports the
 * utm_campaign, utm_medium and utm_source values to ParseWrapper.logInstallReferrer, using an
 * empty string for any that is absent.
 */
package com.belberio.android.sdk.parse.installreferrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.parse.ParseWrapper;

import java.util.HashMap;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String EXTRA_REFERRER = "referrer";

    private static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    private static final String KEY_UTM_MEDIUM = "utm_medium";
    private static final String KEY_UTM_SOURCE = "utm_source";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REFERRER)) {
            HashMap<String, String> values = new HashMap<>();
            // The whole string is decoded before splitting, so an encoded separator still splits:
            // utm_source%3Dfoo%26utm_medium%3Dbar gives two pairs, source foo and medium bar.
            String[] referrers = Uri.decode(intent.getStringExtra("referrer")).split("&");

            String[] keyValue;
            for (String referrer : referrers) {
                keyValue = referrer.split("=");
                // A part with no value, such as a=, is skipped; a=b=c keeps only a to b, and a
                // repeated key keeps its last value.
                if (keyValue.length > 1) {
                    values.put(Uri.decode(keyValue[0]), Uri.decode(keyValue[1]));
                }
            }

            String utmCampaign = (values.containsKey(KEY_UTM_CAMPAIGN)) ? values.get(KEY_UTM_CAMPAIGN) : "";
            String utmMedium = (values.containsKey(KEY_UTM_MEDIUM)) ? values.get(KEY_UTM_MEDIUM) : "";
            String utmSource = (values.containsKey(KEY_UTM_SOURCE)) ? values.get(KEY_UTM_SOURCE) : "";

            ParseWrapper.logInstallReferrer(utmCampaign, utmMedium, utmSource);
        }
    }
}
