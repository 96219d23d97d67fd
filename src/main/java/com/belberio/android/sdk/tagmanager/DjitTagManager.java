/*
 * Loads a Google Tag Manager container once, at build time, and hands the result to an
 * AbsContainerHolder supplied by the caller. The Builder checks that a context, a container id, a
 * raw default container resource and a holder were all given. It then keeps the application
 * context, creates the instance and starts the asynchronous load through init. When the result
 * arrives, or the five-second wait runs out, the holder receives the ContainerHolder or null. Each
 * listener registered at that moment then gets onSuccess or onFailure. A listener added after that
 * gets no callback, so such code should check getContainer().isInitialized() instead.
 */
package com.belberio.android.sdk.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DjitTagManager {
    private static final String TAG = DjitTagManager.class.getName();

    public interface DjitTagManagerListener {
        void onSuccess();
        void onFailure();
    }

    private TagManager mTagManager;

    private AbsContainerHolder mContainerHolder;

    /**
     * Kept free of null and duplicate entries by the checks in addDjitTagManagerListener.
     */
    private List<DjitTagManagerListener> mDjitTagManagerListeners = new ArrayList<>();

    private DjitTagManager() {}

    public void addDjitTagManagerListener(DjitTagManagerListener listener) {
        if (listener != null && !mDjitTagManagerListeners.contains(listener)) {
            mDjitTagManagerListeners.add(listener);
        }
    }

    public void removeDjitTagManagerListener(DjitTagManagerListener listener) {
        if (listener != null && mDjitTagManagerListeners.contains(listener)) {
            mDjitTagManagerListeners.remove(listener);
        }
    }

    public AbsContainerHolder getContainer() {
        return mContainerHolder;
    }

    /**
     * @param containerId the google tag id
     * @param rawDefaultContainer the container hold in raw folder
     */
    private void init(String containerId, int rawDefaultContainer) {
        PendingResult<ContainerHolder> pendingResult = mTagManager.loadContainerPreferNonDefault(containerId,
                rawDefaultContainer);

        pendingResult.setResultCallback(new ResultCallbacks<ContainerHolder>() {
            @Override
            public void onSuccess(ContainerHolder containerHolder) {
                Log.e(TAG, "onSuccess");

                // The holder is updated before the listeners run, so a listener can already read
                // values through getContainer() inside onSuccess.
                mContainerHolder.setContainerHolder(containerHolder);

                // Iterates over a copy, so a listener may add or remove listeners during the
                // callback without a ConcurrentModificationException.
                for (DjitTagManagerListener listener : new ArrayList<>(mDjitTagManagerListeners)) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Status status) {
                Log.e(TAG, "onFailure : " + status.getStatusMessage());

                // On failure the holder still becomes initialized with no container, so
                // isInitialized reports INITIALIZATION_FAILED and its getters return null.
                mContainerHolder.setContainerHolder(null);

                for (DjitTagManagerListener listener : new ArrayList<>(mDjitTagManagerListeners)) {
                    listener.onFailure();
                }
            }
        }, 5, TimeUnit.SECONDS);
    }

    public static class Builder {
        private Context mContext;
        private String mContainerId;
        private int mRawDefaultContainer;
        private boolean mIsDebug;
        private AbsContainerHolder mContainerHolder;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setContainerId(String containerId) {
            mContainerId = containerId;
            return this;
        }

        public Builder setRawDefaultContainer(int rawDefaultContainer) {
            mRawDefaultContainer = rawDefaultContainer;
            return this;
        }

        public Builder setContainerHolder(AbsContainerHolder containerHolder) {
            mContainerHolder = containerHolder;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public DjitTagManager build() {
            // check before build

            if (mContext == null) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#with(Context)");
            }
            // Keeps only the application context, so the TagManager instance does not hold on to
            // an Activity.
            mContext = mContext.getApplicationContext();

            if (mContainerId == null || mContainerId.isEmpty()) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#setContainerId(String)");
            }

            // 0 is not a valid Android resource id, so an unset default container is caught here.
            if (mRawDefaultContainer == 0) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#setRawDefaultContainer(int)");
            }

            if (mContainerHolder == null) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#setContainerHolder(AbsContainerHolder)");
            }

            // build

            DjitTagManager djitTagManager = new DjitTagManager();
            djitTagManager.mTagManager = TagManager.getInstance(mContext);

            // Verbose logging is only ever switched on; setDebug(false) leaves the TagManager's
            // current setting as it was.
            if (mIsDebug) {
                djitTagManager.mTagManager.setVerboseLoggingEnabled(mIsDebug);
            }

            // set container
            djitTagManager.mContainerHolder = mContainerHolder;
            // Runs last, after mContainerHolder is assigned, because the callback writes into that
            // holder; the load is asynchronous, so build returns before any result.
            djitTagManager.init(mContainerId, mRawDefaultContainer);

            return djitTagManager;
        }
    }
}
