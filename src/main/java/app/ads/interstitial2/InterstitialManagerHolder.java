/*
 * Keeps one process-wide interstitial manager. init2 builds it from the wrapper, lifecycle
 * registry and optional config, and getInstance hands it out but throws IllegalStateException
 * until init2 has run.
 */
package app.ads.interstitial2;

import adsconfig.InterstitialConfig;
import lifecycle.ActivityLifecycleRegistry;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public final class InterstitialManagerHolder {

    private static InterstitialManager instance;

    public static void init2(Context context,
                            AdsKitWrapper.InterstitialManagerWrapper wrapper,
                            ActivityLifecycleRegistry activityLifecycleRegistry,
                            @Nullable InterstitialConfig interstitialConfigs) {

        Precondition.checkNotNull(context);
        Precondition.checkNotNull(activityLifecycleRegistry);
        // Only the first call builds the manager. Later calls are ignored even if they pass a
        // different wrapper or config.
        if (instance != null) {
            return;
        }
        instance = new InterstitialManagerImpl(wrapper,activityLifecycleRegistry, interstitialConfigs);
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }
}
