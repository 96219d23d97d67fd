package com.belberio.android.sdk.parse.ads.splash;

/**
 * Implementations answer on each call; nothing in this interface caches the answer.
 */
public interface SplashStrategy {
    /**
     * true if you want user to see the spash screen, otherwise return false.
     */
    boolean isSplashAppropriate();
}
