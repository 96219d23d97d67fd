package com.belberio.sdk.libappli.ads;

import android.content.Context;

import com.belberio.sdk.libappli.ads.data.Ad;

/**
 * All the states that an ad can go during its life
 *
 */
public interface IAdState {

    /**
     * Called when an ads has been correctly initialized
     *
     * @param ad the ad that has been initialized
     */
    void onInitializationSucceeded (Ad ad);

    /**
     * Called when an ads could not be initialized
     *
     * @param ad the ad that was not initialized
     */
    void onInitializationFailed (Ad ad);

    /**
     * Called when an ads is successfully displayed on the screen
     *
     * @param ad the ad that is displayed
     */
    void onDisplaySucceeded (Ad ad);

    /**
     * Called when an ads cannot be displayed on the screen
     *
     * @param ad the ad that was not displayed
     */
    void onDisplayFailed (Ad ad);

    /**
     * Called when the splash screen is clicked.
     * This is where you can do some statistics and start next steps.
     *
     * @param ad the ad that is the splash screen
     * @param context the UI Context where the splash was clicked
     */
    void onSplashClick (Ad ad, Context context);

    /**
     * Called when the splash screen is canceled by the user.
     *
     * @param ad the ad that is the splash screen
     */
    void onSplashCancel (Ad ad);
}
