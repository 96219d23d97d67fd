// Stand-in for AppLovin MAX's MaxAdWaterfallInfo: the networks asked for one load.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();

    long getLatencyMillis();
}
