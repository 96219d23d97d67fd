package ads;

import app.ads.appopen.AppOpenAdEvent;
import app.ads.appopen.AppOpenAdListener;

import androidx.annotation.NonNull;

/**
 * Readiness, loading and showing each take a string argument. The callback is set separately from
 * the shown and dismissed listeners.
 */
public interface AppOpenAdController {
    void setCallback(@NonNull AppOpenAdEvent appOpenAdEvent);
    void onAdShown(@NonNull AppOpenAdListener appOpenAdListener);
    void onAdDismissed(@NonNull AppOpenAdListener appOpenAdListener);
    boolean isAppOpenAdReady(@NonNull String str);
    void loadAppOpenAd(@NonNull String str);
    void showAppOpenAd(@NonNull String str);
}
