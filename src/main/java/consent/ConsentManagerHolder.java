package consent;

import app.ads.interstitial.InterstitialManager;
import app.ads.interstitial.InterstitialManagerImpl;

/**
 * Holds the app's AdsKit-based interstitial manager, which also follows the consent step.
 */
public final class ConsentManagerHolder {

    private static InterstitialManager instance;

    private ConsentManagerHolder() {
    }

    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManagerImpl();
        }
        return instance;
    }
}
