/*
 * Asks Tapjoy whether one placement has content and reports the answer through a two-method
 * callback. The Builder checks the activity, a non-empty placement id and the listener, then
 * creates the TJPlacement wired to the instance's internal Listener. requestCheck starts a content
 * request only while Tapjoy is connected, and the answer arrives later in Listener. A successful
 * request becomes contentAvailable or noContent, depending on the placement, and a failed one
 * becomes noContent. Display, dismiss, purchase and reward callbacks do nothing here.
 */
package com.belberio.android.sdk.core;

import android.app.Activity;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * Strategy to display intrusive content
 */
public class IntrusiveStrategyTapjoy {

    // /////////////////////////////////////////////////////
    // Builder
    // /////////////////////////////////////////////////////
    public static class Builder {
        private Activity mActivity;
        private String mId;
        private IntrusiveStrategyTapjoyListener mStrategyListener;

        public Builder with(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setStrategyListener(IntrusiveStrategyTapjoyListener listener) {
            mStrategyListener = listener;
            return this;
        }

        /**
         * Checks run in order, so the first missing setting is the one named in the exception.
         */
        public IntrusiveStrategyTapjoy build() {
            if (mActivity == null) {
                throw new IllegalArgumentException("use IntrusiveStrategyTapjoy.Builder#with(Activity)");
            }

            if (!(mActivity instanceof Activity)) {
                throw new IllegalArgumentException("use IntrusiveStrategyTapjoy.Builder#with(Activity) with activity context");
            }

            if (mId == null || mId.isEmpty()) {
                throw new IllegalArgumentException("use IntrusiveStrategyTapjoy.Builder#setId(String)");
            }

            if (mStrategyListener == null) {
                throw new IllegalArgumentException("use IntrusiveStrategyTapjoy.Builder#setStrategyListener(IntrusiveStrategyTapjoyListener)");
            }

            IntrusiveStrategyTapjoy intrusiveStrategy = new IntrusiveStrategyTapjoy();
            intrusiveStrategy.mId = mId;
            intrusiveStrategy.mStrategyListener = mStrategyListener;

            // The placement is bound to mTJPlacementListener, which the private constructor
            // already created, so every placement callback reaches this instance's Listener.
            intrusiveStrategy.mTJPlacement = new TJPlacement(mActivity, mId, intrusiveStrategy.mTJPlacementListener);

            return intrusiveStrategy;
        }

    }

    public interface IntrusiveStrategyTapjoyListener {

        void contentAvailable();

        void noContent();

    }

    /**
     * Non-static inner class, so it reads the enclosing instance's mStrategyListener at callback
     * time.
     */
    class Listener implements TJPlacementListener {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // The Builder rejects a null listener, so this guard only matters if the field changes
            // after build.
            if (mStrategyListener != null) {
                // A request can succeed with nothing to show; isContentAvailable decides between
                // the two callbacks.
                if (tjPlacement.isContentAvailable()) {
                    mStrategyListener.contentAvailable();
                } else {
                    mStrategyListener.noContent();
                }

            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            if (mStrategyListener != null) {
                // A failed request is reported exactly like an empty one, so the caller only
                // learns that nothing can be shown.
                mStrategyListener.noContent();
            }
        }

        /**
         * Content readiness and display are not reported; the caller only hears about
         * availability.
         */
        @Override
        public void onContentReady(TJPlacement tjPlacement) {

        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        }
    }

    private IntrusiveStrategyTapjoyListener mStrategyListener;

    // should be not null
    private String mId;
    private TJPlacement mTJPlacement;
    /**
     * Set in the constructor, before the Builder creates the placement that needs it.
     */
    private TJPlacementListener mTJPlacementListener;

    private IntrusiveStrategyTapjoy() {
        mTJPlacementListener = new Listener();
    }

    /**
     * Ask if an Intrusive content is available
     *
     * @return boolean
     */
    public boolean requestCheck() {
        // True means a request was sent, not that content exists; the answer comes later through
        // the listener.
        boolean hasRequested = false;
        // When Tapjoy is not connected, no request is made, false is returned and no listener
        // callback follows from this call.
        if (Tapjoy.isConnected()) {
            mTJPlacement.requestContent();
            hasRequested = true;
        }

        return hasRequested;
    }


}
