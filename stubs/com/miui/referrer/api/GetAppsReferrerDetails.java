// Stand-in for Xiaomi's GetApps install-referrer library: see GetAppsReferrerClient. No details
// are ever handed out, since the client is never ready.
package com.miui.referrer.api;

public class GetAppsReferrerDetails {
}
