package app.ads.appopen

/**
 * App-open meta placements mapped to their ad unit ids.
 */
public class AppOpenAdConfig(
    public val placements: Map<String, String>,
)
