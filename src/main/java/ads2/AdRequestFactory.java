package ads2;

import ads.AdConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Creates AdRequests from the ad configuration.
 */
public class AdRequestFactory {
    private AdConfig config;

    public AdRequestFactory(AdConfig config) {
        this.config = config;
    }

    /**
     * Builds the AdRequest
     */
    public AdRequest buildRequest() {
        return createBuilder().build();
    }

    /**
     * Builds the AdRequest with the given ad string, if not empty.
     */
    public AdRequest buildRequest(String adId) {
        // adId must not be null, or isEmpty throws a NullPointerException. An empty string falls
        // back to the plain request with no ad string set.
        if (adId.isEmpty()) {
            return buildRequest();
        }

        AdRequest.Builder adViewBuilder = createBuilder().setAdString(adId);
        return adViewBuilder.build();
    }

    /**
     * @return {@link com.google.android.gms.ads.AdRequest.Builder} for setting values to the
     * request prior to the creation of the AdRequest
     */
    public AdRequest.Builder createBuilder() {
        // Every request carries the configured request agent and the extras bundle for the AdMob
        // adapter. Callers can add more values before build.
        return new AdRequest.Builder()
                .setRequestAgent(config.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, config.getExtras());
    }
}
