// Stand-in for Amazon APS's DTBAdResponse: the bid for the requested sizes.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;
    private final DTBAdNetworkInfo networkInfo;

    DTBAdResponse(List<DTBAdSize> sizes, DTBAdNetworkInfo networkInfo) {
        this.sizes = sizes;
        this.networkInfo = networkInfo;
    }

    public List<DTBAdSize> getDTBAds() { return sizes; }

    public int getAdCount() { return sizes.size(); }

    public DTBAdNetworkInfo getAdNetworkInfo() { return networkInfo; }
}
