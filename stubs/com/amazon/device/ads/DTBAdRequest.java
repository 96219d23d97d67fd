// Stand-in for Amazon APS's DTBAdRequest: answers at once, a bid for its sizes when AdRegistration
// holds an app key and every size names a slot, else a request error.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) { this.networkInfo = networkInfo; }

    public DTBAdRequest(DTBAdRequest request) {
        this.networkInfo = request.networkInfo;
        this.sizes.addAll(request.sizes);
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        if (!AdRegistration.isInitialized()) {
            callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "AdRegistration has no app key"));
            return;
        }
        for (DTBAdSize size : sizes) {
            if (size.getSlotUUID() == null) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No slot for " + size.getWidth() + "x" + size.getHeight()));
                return;
            }
        }
        if (sizes.isEmpty()) callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No size"));
        else callback.onSuccess(new DTBAdResponse(new ArrayList<>(sizes), networkInfo));
    }
}
