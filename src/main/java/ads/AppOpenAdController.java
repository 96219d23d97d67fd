package ads;

import app.ads.appopen.AppOpenAdEvent;
import app.ads.appopen.AppOpenAdListener;

import androidx.annotation.NonNull;

/**
 * Readiness, loading and showing each take a placement. Events are passed to the listeners, which
 * are added and removed separately.
 */
public interface AppOpenAdController {
    void notifyEvent(@NonNull AppOpenAdEvent appOpenAdEvent);
    void removeListener(@NonNull AppOpenAdListener appOpenAdListener);
    void addListener(@NonNull AppOpenAdListener appOpenAdListener);
    boolean isAppOpenAdReady(@NonNull String placement);
    void loadAppOpenAd(@NonNull String placement);
    void showAppOpenAd(@NonNull String placement);
}
