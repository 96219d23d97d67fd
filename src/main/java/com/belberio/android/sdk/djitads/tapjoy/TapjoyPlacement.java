/*
 * Adapts one Tapjoy placement to the AdPlacement base class. The Builder checks its inputs,
 * creates the TJPlacement with this object as its listener, and starts a request at once if Tapjoy
 * is already connected. Requests go out through requestContent, and Tapjoy answers through the
 * listener callbacks below. Those callbacks update the loading, loaded and failed flags inherited
 * from AdPlacement and pass availability, display, dismissal, purchase and reward events to each
 * registered AdPlacementListener. A dismissal starts the next request, so content is fetched again
 * after each showing.
 */
package com.belberio.android.sdk.djitads.tapjoy;

import android.app.Activity;
import android.util.Log;

import com.belberio.android.sdk.djitads.core.AdPlacement;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.List;

public class TapjoyPlacement extends AdPlacement implements TJPlacementListener {
    private static final String TAG = TapjoyPlacement.class.getName();

    /**
     * Identifier returned by getId; it is the same for every Tapjoy placement instance, and TAG
     * uses the same class name.
     */
    public static final String ID = TapjoyPlacement.class.getName();

    /**
     * Tapjoy SDK placement that does the actual loading and showing; it is created in
     * Builder.build and not replaced afterwards.
     */
    private TJPlacement mTJPlacement;

    /**
     * Private so that instances come only from the Builder, which fills in the placement and the
     * listeners.
     */
    private TapjoyPlacement() {

    }

    /***********/
    /** BUILDER */
    /***********/

    public static class Builder {
        private Activity mActivity;
        private String mAdUnitId;
        private String mPlacement;
        private List<AdPlacementListener> mAdPlacementListeners = new ArrayList<>();

        public Builder with(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setPlacement(String placement) {
            mPlacement = placement;
            return this;
        }

        /**
         * A listener already in the list (compared with equals) is skipped, so each listener gets
         * each event once.
         */
        public Builder addTapjoyPlacementListener(AdPlacementListener tapjoyPlacementListener) {
            if (!mAdPlacementListeners.contains(tapjoyPlacementListener))
                mAdPlacementListeners.add(tapjoyPlacementListener);
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            mAdUnitId = adUnitId;
            return this;
        }

        /**
         * The checks run in this order, so the first missing setting is the one reported; an empty
         * placement name or ad unit id counts as missing.
         */
        public TapjoyPlacement build() {
            if (mActivity == null)
                throw new IllegalArgumentException("use TapjoyPlacement.Builder#with(Activity)");
            if (!(mActivity instanceof Activity))
                throw new IllegalArgumentException("use TapjoyPlacement.Builder#with(Activity) with activity context");
            if (mPlacement == null || mPlacement.isEmpty())
                throw new IllegalArgumentException("use TapjoyPlacement.Builder#setPlacement(EnumPlacement)");
            if (mAdUnitId == null || mAdUnitId.isEmpty())
                throw new IllegalArgumentException("use TapjoyPlacement.Builder#setAdUnitId(String)");

            TapjoyPlacement tapjoyPlacement = new TapjoyPlacement();
            tapjoyPlacement.mPlacement = mPlacement;
            // This object is passed as the TJPlacementListener, so Tapjoy callbacks arrive in the
            // methods below.
            tapjoyPlacement.mTJPlacement = new TJPlacement(mActivity, mAdUnitId, tapjoyPlacement);
            // A request starts here only when the SDK is connected; otherwise requestContent has
            // to be called later.
            if(Tapjoy.isConnected()) {
                tapjoyPlacement.requestContent();
            }
            tapjoyPlacement.mAdPlacementListeners = mAdPlacementListeners;

            return tapjoyPlacement;
        }
    }

    /*************/
    /** OVERRIDE */
    /*************/

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected boolean adsNetworkInitialized() {
        return Tapjoy.isConnected();
    }

    @Override
    protected boolean isContentAvailable(){
        return mTJPlacement.isContentAvailable();
    }

    @Override
    protected boolean isContentReady(){
        return mTJPlacement.isContentReady();
    }

    @Override
    protected void showContent() {
        mTJPlacement.showContent();
        // Clearing mLoaded after showing lets the next requestContent call start a new request.
        mLoaded = false;
    }

    @Override
    protected void onDestroyActivity() {

    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void removeShowContent() {
        // Cancels a pending automatic show, because onContentReady checks this flag before
        // showing.
        mShowContentWhenReady = false;
    }

    @Override
    public void requestContent() {
        Log.d(TAG, "Tapjoy requestContent : " + mShowContentWhenReady);
        // Skips the request while one is in flight or content is already loaded, so repeated calls
        // issue one SDK request. Example: a call made right after onRequestSuccess does nothing
        // until showContent or onContentShow clears mLoaded.
        if (!mLoading && !mLoaded) {
            mLoading = true;
            mTJPlacement.requestContent();
        }
    }

    /***************************/
    /** TapjoyPlacementListener */
    /***************************/

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Log.d(TAG, "Tapjoy onRequestSuccess : " + mShowContentWhenReady);
        // The request is finished and content counts as loaded even when none is available, so
        // requestContent issues nothing until mLoaded is cleared.
        mLoading = false;
        mLoaded = true;

        // Listeners hear about a successful request only when it brought no content; when content
        // is available, they next hear from onContentShow.
        if (!mTJPlacement.isContentAvailable()) {
            for (AdPlacementListener tapjoyPlacementListener : mAdPlacementListeners) {
                tapjoyPlacementListener.noAdsAvailable(this, mShowContentWhenReady);
            }
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Log.d(TAG, "Tapjoy onRequestFailure : " + mShowContentWhenReady);
        // Ends the request the same way success does, and also sets mFailed.
        mLoading = false;
        mLoaded = true;
        mFailed = true;
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // Shows automatically only when Tapjoy reports the content ready and a show was asked for
        // before it arrived.
        if (!tjPlacement.isContentReady() || !mShowContentWhenReady)
            return;

        // The flag is cleared before showing, so a repeated ready callback cannot show the same
        // content twice.
        mShowContentWhenReady = false;
        tjPlacement.showContent();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentShow : " + tjPlacement.getName());
        // Content is on screen, so it no longer counts as loaded and requestContent may fetch
        // more.
        mLoaded = false;
        for (AdPlacementListener adPlacementListener : mAdPlacementListeners) {
            adPlacementListener.onContentDisplay(this);
        }
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentDismiss : " + tjPlacement.getName());
        // The next content is requested before listeners are told, so a listener that calls
        // requestContent itself finds a request already in flight and is ignored.
        requestContent();
        for (AdPlacementListener tapjoyPlacementListener : mAdPlacementListeners) {
            tapjoyPlacementListener.onContentDismiss(this);
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
        Log.d(TAG, "onPurchaseRequest : " + tjPlacement.getName() + " - " + tjActionRequest.getRequestId() + " - " + productId);
        for (AdPlacementListener listener : mAdPlacementListeners) {
            listener.onPurchaseRequest(this, null);
        }
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId, int amount) {
        Log.d(TAG, "onRewardRequest : " + tjPlacement.getName() + " - " + tjActionRequest.getRequestId() + " - " + productId + " - " + amount);

        // Every Tapjoy reward callback is reported as successful and carries the amount Tapjoy
        // passed.
        TapjoyRewardRequest mopubRewardRequest = new TapjoyRewardRequest.Builder()
                .setIsSuccessful(true)
                .setAmount(amount)
                .build();

        for (AdPlacementListener tapjoyPlacementListener : mAdPlacementListeners) {
            tapjoyPlacementListener.onRewardRequest(this, mopubRewardRequest);
        }
    }
}
