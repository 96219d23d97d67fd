package adformat;

/**
 * The kind of ad a MoPub custom event serves.
 */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO,
    NATIVE
}
