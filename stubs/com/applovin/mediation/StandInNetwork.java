// Not part of AppLovin MAX: the one ad network behind the MAX stand-ins. It fills every request at
// once on the calling thread, unless a test or setting gives it a delay or an error code (204 = no
// fill). Its ads pay nothing (revenue 0, precision "undisclosed").
package com.applovin.mediation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class StandInNetwork {
    public static final String NAME = "StandInNetwork";
    /** Time a load takes before it answers; 0 answers at once. */
    public static long loadDelayMillis = 0;
    /** Error code every load fails with; 0 fills. */
    public static int loadErrorCode = 0;

    private StandInNetwork() {
    }

    public interface LoadCallback {
        void onLoaded(MaxAd ad);

        void onFailed(MaxError error);
    }

    public static void load(final String adUnitId, final MaxAdFormat format, final LoadCallback callback) {
        final int errorCode = loadErrorCode;
        Runnable answer = () -> {
            if (errorCode == 0) callback.onLoaded(ad(adUnitId, format, null));
            else callback.onFailed(error(errorCode, errorCode == 204 ? "No fill" : "Load failed"));
        };
        if (loadDelayMillis <= 0) answer.run();
        else new Handler(Looper.getMainLooper()).postDelayed(answer, loadDelayMillis);
    }

    public static MaxAd ad(final String adUnitId, final MaxAdFormat format, final String placement) {
        final MaxAdWaterfallInfo waterfall = waterfall(MaxNetworkResponseInfo.AdLoadState.AD_LOADED, null);
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            public String getPlacement() { return placement; }
            public double getRevenue() { return 0; }
            public String getRevenuePrecision() { return "undisclosed"; }
            public String getNetworkName() { return NAME; }
            public MaxAdFormat getFormat() { return format; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
        };
    }

    public static MaxError error(final int code, final String message) {
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
            // In this stub the mediated network's code and message only repeat the MAX code and
            // message, while in AppLovin MAX they are the network's own and can differ from the
            // MAX error.
            public int getMediatedNetworkErrorCode() { return code; }
            public String getMediatedNetworkErrorMessage() { return message; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall(MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD, this); }
            public String toString() { return "MaxError{code=" + code + ", message=" + message + "}"; }
        };
    }

    private static MaxAdWaterfallInfo waterfall(final MaxNetworkResponseInfo.AdLoadState state, final MaxError error) {
        final MaxMediatedNetworkInfo network = new MaxMediatedNetworkInfo() {
            public String getName() { return NAME; }
            public String getAdapterClassName() { return StandInNetwork.class.getName(); }
            public String getAdapterVersion() { return "1"; }
            public String getSdkVersion() { return "1"; }
        };
        final MaxNetworkResponseInfo response = new MaxNetworkResponseInfo() {
            public AdLoadState getAdLoadState() { return state; }
            public MaxMediatedNetworkInfo getMediatedNetwork() { return network; }
            public Bundle getCredentials() { return new Bundle(); }
            public long getLatencyMillis() { return loadDelayMillis; }
            public MaxError getError() { return error; }
        };
        return new MaxAdWaterfallInfo() {
            public List<MaxNetworkResponseInfo> getNetworkResponses() { return Collections.singletonList(response); }
            public long getLatencyMillis() { return loadDelayMillis; }
            public String toString() { return "[" + NAME + ": " + state + "]"; }
        };
    }
}
