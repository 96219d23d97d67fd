/*
 * Connects the Tapjoy SDK once, at build time, and relays connection and virtual-currency results
 * to registered TapjoyManagerListener objects. The Builder checks the context and SDK key, turns
 * on debug mode and the GCM sender if they are set, then calls Tapjoy.connect with the new manager
 * as its connect listener. On success the manager registers itself for earned-currency events and
 * requests the balance. spendCurrency and earnCurrency route their replies back through the
 * manager. Every SDK callback is logged and forwarded to the listeners in the order they were
 * added. A connect result that arrives before a listener is added is not replayed to it, so
 * hasFinishedInitialization tells a late listener whether the attempt has already ended.
 */
package com.belberio.android.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of Tapjoy service
 */
public class TapjoyManager implements TJConnectListener, TJGetCurrencyBalanceListener,
        TJEarnedCurrencyListener, TJSpendCurrencyListener, TJAwardCurrencyListener {

    // /////////////////////////////////////////////////////
    // Builder
    // /////////////////////////////////////////////////////

    public static class Builder {

        /**
         * Replaced with its application context in build, so the SDK receives that rather than
         * whatever Context was passed in.
         */
        private Context mContext;
        private boolean mIsDebug;
        private String mTapjoySDKKey;
        private String mGCMSenderId;

        private AbsTapjoyLogger mTapjoyLogger;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public Builder setTapjoySDKKey(String sdkKey) {
            mTapjoySDKKey = sdkKey;
            return this;
        }

        public Builder setGCMSenderId(String senderId) {
            mGCMSenderId = senderId;
            return this;
        }

        /**
         * Optional: build accepts a null logger, and only getTapjoyLogger later insists on one.
         */
        public Builder setTappjoyLogger(AbsTapjoyLogger logger) {
            mTapjoyLogger = logger;
            return this;
        }


        public TapjoyManager build() {
            if (mContext == null) {
                throw new IllegalArgumentException("use TapjoyManager.Builder#with(Context)");
            }
            mContext = mContext.getApplicationContext();

            if (mTapjoySDKKey == null || mTapjoySDKKey.isEmpty()) {
                throw new IllegalArgumentException("use TapjoyManager.Builder#setTapjoySDKKey(String)");
            }

            TapjoyManager tapjoyManager = new TapjoyManager();
            tapjoyManager.mTapjoyLogger = mTapjoyLogger;

            // Debug is only ever switched on; false leaves the SDK's own setting as it was.
            if (mIsDebug) {
                Tapjoy.setDebugEnabled(true);
            }

            // A null or empty sender id skips GCM setup; when present, it is set before connect is
            // called.
            if (mGCMSenderId != null && !mGCMSenderId.isEmpty()) {
                Tapjoy.setGcmSender(mGCMSenderId);
            }

            // The manager itself receives the connect result, so onConnectSuccess or
            // onConnectFailure fires on it and the manager is returned before listeners can be
            // added.
            Tapjoy.connect(mContext, mTapjoySDKKey, null, tapjoyManager);

            return tapjoyManager;
        }

    }

    /**
     * Concrete class with empty callbacks, so a subclass overrides only the events it needs.
     */
    public static class TapjoyManagerListener implements TJConnectListener, TJGetCurrencyBalanceListener,
            TJEarnedCurrencyListener, TJSpendCurrencyListener, TJAwardCurrencyListener {

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectFailure() {

        }

        @Override
        public void onEarnedCurrency(String s, int i) {

        }

        @Override
        public void onAwardCurrencyResponse(String s, int i) {

        }

        @Override
        public void onAwardCurrencyResponseFailure(String s) {

        }

        @Override
        public void onSpendCurrencyResponse(String s, int i) {

        }

        @Override
        public void onSpendCurrencyResponseFailure(String s) {

        }

        @Override
        public void onGetCurrencyBalanceResponse(String s, int i) {

        }

        @Override
        public void onGetCurrencyBalanceResponseFailure(String s) {

        }
    }

    // /////////////////////////////////////////////////////
    // Members
    // /////////////////////////////////////////////////////
    private final String TAG = TapjoyManager.class.getName();

    private AbsTapjoyLogger mTapjoyLogger;
    private TapjoyManager mTapjoyManager;

    /**
     * Set on both connect success and failure, so it means the attempt has ended, not that it
     * succeeded.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mHasFinishedInitialization;

    // Listener list
    private List<TapjoyManagerListener> mTapjoyManagerListeners;

    private TapjoyManager() {
        mTapjoyManagerListeners = new ArrayList<>();
    }

    public void addTapjoyManagerListener(TapjoyManagerListener listener) {
        // Null and already-registered listeners are ignored; contains uses equals, so an equal
        // listener counts as a duplicate.
        if (listener != null && !mTapjoyManagerListeners.contains(listener)) {
            mTapjoyManagerListeners.add(listener);
        }
    }

    public void removeTapjoyManagerListener(TapjoyManagerListener listener) {
        if (listener != null && mTapjoyManagerListeners.contains(listener)) {
            mTapjoyManagerListeners.remove(listener);
        }
    }

    /**
     * Pair with isConnected to tell a finished failure from a finished success.
     */
    public boolean hasFinishedInitialization() {
        return mHasFinishedInitialization;
    }

    public boolean isConnected() {
        return Tapjoy.isConnected();
    }

    /**
     * Forwards activity lifecycle to Tapjoy; call from the activity's onStart and onStop.
     */
    public void onStart(Activity activity) {
        Tapjoy.onActivityStart(activity);
    }

    public void onStop(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    public void spendCurrency(int amount) {
        // The reply comes back to this manager and is relayed as onSpendCurrencyResponse or
        // onSpendCurrencyResponseFailure.
        Tapjoy.spendCurrency(amount, this);
    }

    public void earnCurrency(int amount) {
        // Uses Tapjoy awardCurrency, so results are relayed as onAwardCurrencyResponse or its
        // failure, not as onEarnedCurrency.
        Tapjoy.awardCurrency(amount, this);
    }

    // ///////////////////////////////////////////////////////////
    // GETTERS
    // ///////////////////////////////////////////////////////////
    public <U extends AbsTapjoyLogger> U getTapjoyLogger() {
        // first check is mTapjoyLogger define at init
        if (mTapjoyLogger == null) {
            // Fails when the Builder got no logger.
            throw new IllegalArgumentException("use TapjoyManager.Builder#setTappjoyLogger(AbsTapjoyLogger)");
        }

        if (mTapjoyLogger == null) {
            throw new ClassCastException("You should ask instance of " + mTapjoyLogger.getClass().getName());
        }

        // Unchecked cast: asking for the wrong subclass fails with ClassCastException where the
        // caller assigns the result, not here.
        return (U) mTapjoyLogger;
    }

    // /////////////////////////////////////////////////////
    // Listener of SDK
    // /////////////////////////////////////////////////////
    @Override
    public void onConnectSuccess() {
        Log.d(TAG, "onConnectSuccess");
        mHasFinishedInitialization = true;
        // Earned-currency events are only wired after a successful connect; after a failure, none
        // are received.
        Tapjoy.setEarnedCurrencyListener(this);
        // The balance reply reaches onGetCurrencyBalanceResponse, which gives listeners a starting
        // balance after connect.
        Tapjoy.getCurrencyBalance(this);
        // Iterates the live ArrayList, so a listener must not add or remove listeners from inside
        // a callback, or iteration throws ConcurrentModificationException.
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onConnectSuccess();
        }
    }

    @Override
    public void onConnectFailure() {
        Log.d(TAG, "onConnectFailure");
        mHasFinishedInitialization = true;
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onConnectFailure();
        }
    }

    @Override
    public void onAwardCurrencyResponse(String currencyName, int balance) {
        Log.d(TAG, "onAwardCurrencyResponse : " + currencyName + " - " + balance);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onAwardCurrencyResponse(currencyName, balance);
        }
    }

    @Override
    public void onAwardCurrencyResponseFailure(String error) {
        Log.d(TAG, "onAwardCurrencyResponseFailure : " + error);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onAwardCurrencyResponseFailure(error);
        }
    }

    @Override
    public void onEarnedCurrency(String currencyName, int amount) {
        Log.d(TAG, "onEarnedCurrency : " + currencyName + " - " + amount);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onEarnedCurrency(currencyName, amount);
        }
    }

    @Override
    public void onSpendCurrencyResponse(String currencyName, int balance) {
        Log.d(TAG, "onSpendCurrencyResponse : " + currencyName + " - " + balance);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onSpendCurrencyResponse(currencyName, balance);
        }
    }

    @Override
    public void onSpendCurrencyResponseFailure(String error) {
        Log.d(TAG, "onSpendCurrencyResponseFailure : " + error);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onSpendCurrencyResponseFailure(error);
        }
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Log.d(TAG, "onGetCurrencyBalanceResponse : " + currencyName + " - " + balance);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onGetCurrencyBalanceResponse(currencyName, balance);
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        Log.d(TAG, "onGetCurrencyBalanceResponseFailure : " + error);
        for (TapjoyManagerListener listener : mTapjoyManagerListeners) {
            listener.onGetCurrencyBalanceResponseFailure(error);
        }
    }

}
