package app.pelnovik

/**
 * Only placement and countryCode may be null; every other argument must be supplied on each
 * report.
 */
public interface AdRevenueReporter {

    /**
     * Reports ad revenue data.
     *
     * @param monetizationNetwork Video ad network name (AdMob, IronSource, ...)
     * @param adUnit (Mandatory) The ad unit identifier
     * @param adType (Mandatory) The ad format of the ad
     * @param mediationNetwork (Mandatory For Mediation implementation) The mediation platform used
     * @param currencyCode (Mandatory)The currency iso alpha-3
     * @param placement The placement name the publisher uses to allow the user to get the ad
     * @param countryCode The ISO alpha-2 Country Code
     */
    public fun reportAdRevenue(
        monetizationNetwork: String,
        adUnit: String,
        adType: AdType,
        mediationNetwork: MediationNetwork,
        eventRevenue: Double,
        currencyCode: String,
        placement: String?,
        countryCode: String?,
    )

    /**
     * Defines type of ad. Used in [reportAdRevenue]
     */
    public enum class AdType {
        // If ordinals are ever stored, add new constants at the end so existing values keep their
        // meaning.
        BANNER,
        INTERSTITIAL,
        NATIVE,
        REWARDED,
        APP_OPEN
    }

    /**
     * Defines types of third-party mediation network. Used in [reportAdRevenue]
     */
    public enum class MediationNetwork {
        /**
         * The parameter is non-null, so a platform not listed here needs CUSTOMMEDIATION.
         */
        IRONSOURCE,
        APPLOVINMAX,
        GOOGLEADMOB,
        FYBER,
        APPODEAL,
        ADMOST,
        TOPON,
        TRADPLUS,
        YANDEX,
        CHARTBOOST,
        UNITY,
        CUSTOMMEDIATION
    }

}
