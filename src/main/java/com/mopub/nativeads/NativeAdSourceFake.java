/*
 * Serves native ads built locally from fixed placeholder data, so rendering can be tried without a
 * network request. A request through d stores the activity and the wanted asset list, then at once
 * tells the listener set through f. Each later call to b builds a new ad, adds only the assets
 * named in the stored list, and pairs the ad with a renderer from the shared registry. Renderers
 * must be registered through e before b can return an ad, and a clears the activity so b returns
 * null until the next request.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.nativead.CustomEventNativeAdListenerWrapper;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fake native ad source. Aimed for testing purpose.
 */
public class NativeAdSourceFake extends d_2 {

    /**
     * Kept across requests; while it is null, d still stores the request but tells no one.
     */
    @Nullable
    private c_2.c_3 listener;

    /**
     * Set from each request in d; b adds an asset when its name appears anywhere in this string.
     */
    @NonNull
    private String desiredAssets = "";
    /**
     * Shared by b, c and the view-type lookups, so building and display use the same renderer
     * instances.
     */
    @NonNull
    private final AdRendererRegistry rendererRegistry = new AdRendererRegistry();
    /**
     * Null before the first request and again after a; b checks it before anything else.
     */
    @Nullable
    private Activity activity;

    /**
     * Passed to every ad that b builds; the wrapped callbacks do nothing, so load or failure
     * results from those ads go nowhere.
     */
    @NonNull
    private final CustomEventNativeAdListenerWrapper.NativeAdListener nativeAdListener = CustomEventNativeAdListenerWrapper.wrapSilently(new CustomEventNative.CustomEventNativeListener() {
        @Override
        public void onNativeAdLoaded(@NonNull final BaseNativeAd nativeAd) {
            //No operation
        }

        @Override
        public void onNativeAdFailed(@NonNull final NativeErrorCode errorCode) {
            //No operation
        }
    });

    /** Forgets the activity, so no more ads are served. */
    @Override
    void a() {
        activity = null;
    }

    /** Builds a fake ad with the desired assets, or returns null when no activity is set. */
    @Override
    NativeAd b() {
        Log.d("NativeAdSourceFake", "dequeueAd: ");
        // No request since construction or since a, so there is nothing to serve.
        if (activity == null) {
            return null;
        }
        try {
            // The payload always carries the click tracker, one impression tracker and the click
            // destination; the optional assets below depend on the stored list.
            final JSONArray jsonArray = new JSONArray(new String[]{"a-dummy-impression-tracker"});
            final JSONObject data = new JSONObject();
            data.put(MoPubCustomEventNative.c_2.b.CLICK_TRACKER.a, "a-dummy-click-tracker");
            data.put(MoPubCustomEventNative.c_2.b.IMPRESSION_TRACKER.a, jsonArray);
            data.put(MoPubCustomEventNative.c_2.b.CLICK_DESTINATION.a, "http://www.example.com/");
            // A substring test on the stored string: a list that names the title asset gets the
            // placeholder title, while a list without it leaves the key out.
            if (desiredAssets.contains(RequestParameters.NativeAdAsset.TITLE.toString())) {
                data.put(MoPubCustomEventNative.c_2.b.TITLE.a, "This is a title that should support at least 50 chars.");
            }
            if (desiredAssets.contains(RequestParameters.NativeAdAsset.TEXT.toString())) {
                data.put(MoPubCustomEventNative.c_2.b.TEXT.a, "This is a description that should support at least 150 characters to be compliant with the different ad networks. Be sure that this text is not cropped.");
            }
            if (desiredAssets.contains(RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT.toString())) {
                data.put(MoPubCustomEventNative.c_2.b.CALL_TO_ACTION.a, "Call to action!");
            }
            if (desiredAssets.contains(RequestParameters.NativeAdAsset.ICON_IMAGE.toString())) {
                data.put(MoPubCustomEventNative.c_2.b.ICON_IMAGE.a, "https://i.imgur.com/kbp2edy.jpg");
            }
            if (desiredAssets.contains(RequestParameters.NativeAdAsset.MAIN_IMAGE.toString())) {
                data.put(MoPubCustomEventNative.c_2.b.MAIN_IMAGE.a, "https://i.imgur.com/50rIR7q.jpg");
            }

            // Each call creates new helpers and a new ad object bound to the current activity.
            final NativeAdActivityHelper nativeAdActivityHelper = new NativeAdActivityHelper(activity);
            final NativeClickHandler nativeClickHandler = new NativeClickHandler(activity);
            final MoPubCustomEventNative.c_2 baseNativeAd = new MoPubCustomEventNative.c_2(activity,
                    data,
                    nativeAdActivityHelper,
                    nativeClickHandler,
                    nativeAdListener);
            baseNativeAd.h();
            // The registry looks up a renderer by the ad object; with no matching renderer
            // registered there is no ad to return.
            final MoPubAdRenderer renderer = rendererRegistry.getRendererForAd(baseNativeAd);
            if (renderer == null) {
                return null;
            }
            // These trackers and the ad unit name passed below are fixed placeholders, separate
            // from the trackers in the JSON data above.
            final List<String> impressionTrackers = new ArrayList<>();
            impressionTrackers.add("a-dummy-url");

            final List nativeClickTrackerPixels = new ArrayList();

            return new NativeAd(activity,
                    nativeClickTrackerPixels,
                    impressionTrackers,
                    "a-native-ad-unit",
                    baseNativeAd,
                    renderer);
        } catch (final JSONException e) {
            // Do nothing
        }
        // Reached only after a JSONException while building the payload.
        return null;
    }

    /** Number of registered renderers. */
    @Override
    int c() {
        // Counts the renderers added through e.
        return rendererRegistry.getAdRendererCount();
    }

    /** Keeps the request and tells the listener that ads are available at once. */
    @Override
    void d(@NonNull final Activity activity, @NonNull final String adUnitId, @NonNull final RequestParameters requestParameters) {
        // The ad unit id is ignored; b needs only the asset list and the activity kept here.
        desiredAssets = requestParameters.getDesiredAssets();
        this.activity = activity;
        // Ads count as available right away because b builds them on demand.
        if (listener != null) {
            listener.onAdsAvailable();
        }
    }

    /** Registers a renderer. */
    @Override
    void e(@NonNull final MoPubAdRenderer moPubAdRenderer) {
        rendererRegistry.registerAdRenderer(moPubAdRenderer);
    }

    /** Sets the listener told when ads are available. */
    @Override
    void f(final c_2.c_3 listener) {
        this.listener = listener;
    }

    /**
     * Delegates to the registry, so view types match the renderers that b picks.
     */
    @Override
    public MoPubAdRenderer getAdRendererForViewType(int viewType) {
        return rendererRegistry.getRendererForViewType(viewType);
    }

    @Override
    public int getViewTypeForAd(@NonNull NativeAd ad) {
        return rendererRegistry.getViewTypeForAd(ad);
    }
}
