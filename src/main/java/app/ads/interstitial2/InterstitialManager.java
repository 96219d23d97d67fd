/*
 * Contract for loading, showing and checking interstitial ads by activity and placement name, plus
 * a listener list that receives the events these operations report.
 */
package app.ads.interstitial2;

import android.app.Activity;

import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

public interface InterstitialManager {


    boolean loadInterstitial(Activity activity, String metaPlacement);

    boolean showInterstitial(Activity activity, String metaPlacement, String subPlacement);

    boolean isInterstitialLoaded(Activity activity, String metaPlacement);


    void addListener(InterstitialListener interstitialListener);

    void notifyEvent(InterstitialEvent event);

    void removeListener(InterstitialListener interstitialListener);
}
