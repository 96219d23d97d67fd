/*
 * Wraps a Google Tag Manager container holder so subclasses can read typed values from the loaded
 * container and can push or read typed values in the Tag Manager data layer. A loader hands over
 * the loaded holder, or null on failure, through setContainerHolder. That call marks this object
 * initialized, registers it as the container-available listener and asks for a refresh.
 * isInitialized then reports one of three states. The container getters return null until a
 * non-null holder is set. The data-layer methods go straight through TagManager with mContext,
 * which nothing in this class assigns, so a subclass has to set it first.
 */
package com.belberio.android.sdk.tagmanager;

import android.content.Context;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

public abstract class AbsContainerHolder implements ContainerHolder.ContainerAvailableListener {
    /**
     * Return values of isInitialized: NOT_INITIALIZED until setContainerHolder runs, then SUCCEED
     * or FAILED depending on whether the holder passed in was non-null.
     */
    public static final int NOT_INITIALIZED = 0;
    public static final int INITIALIZATION_FAILED = -1;
    public static final int INITIALIZATION_SUCCEED = 1;

    protected Context mContext;
    private ContainerHolder mContainerHolder;
    /**
     * Set by setContainerHolder even when it gets null, so a failed load can be told apart from no
     * load yet.
     */
    protected boolean mIsInitialized = false;

    /**
     * Called by the holder once a refreshed container is available, because setContainerHolder
     * registers this object as its listener; the default does nothing.
     */
    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String s) {
        // override me !
    }

    /**
     * @param containerHolder the container loaded
     */
    public void setContainerHolder(ContainerHolder containerHolder) {
        mContainerHolder = containerHolder;
        mIsInitialized = true;

        // A null holder, meaning the load failed, still counts as initialized but skips listener
        // registration and refresh.
        if (mContainerHolder != null) {
            mContainerHolder.setContainerAvailableListener(this);
            mContainerHolder.refresh();
        }
    }

    /**
     * @return is container initialized ?
     */
    public int isInitialized() {
        if (mIsInitialized) {
            // Example: after setContainerHolder(null) this returns -1; after a non-null holder it
            // returns 1.
            return mContainerHolder != null ? INITIALIZATION_SUCCEED : INITIALIZATION_FAILED;
        } else {
            return NOT_INITIALIZED;
        }
    }

    protected String getStringForKey(final String key) {
        // Returns null instead of throwing when no container is loaded, so callers must handle
        // null for any key.
        return mContainerHolder != null ? mContainerHolder.getContainer().getString(key) : null;
    }

    protected Long getLongForKey(final String key) {
        return mContainerHolder != null ? mContainerHolder.getContainer().getLong(key) : null;
    }

    protected Boolean getBooleanForKey(final String key) {
        return mContainerHolder != null ? mContainerHolder.getContainer().getBoolean(key) : null;
    }

    protected Double getDoubleForKey(final String key) {
        return mContainerHolder != null ? mContainerHolder.getContainer().getDouble(key) : null;
    }

    protected void pushDataLayer(String key, int value) {
        // Each overload passes its value boxed, so an int becomes an Integer and a long becomes a
        // Long; the exact-type getters below match on that class.
        TagManager.getInstance(mContext).getDataLayer().push(key, value);
    }
    protected void pushDataLayer(String key, boolean value) {
        TagManager.getInstance(mContext).getDataLayer().push(key, value);
    }
    protected void pushDataLayer(String key, String value) {
        TagManager.getInstance(mContext).getDataLayer().push(key, value);
    }
    protected void pushDataLayer(String key, long value) {
        TagManager.getInstance(mContext).getDataLayer().push(key, value);
    }

    protected Integer getDataLayerIntegerForKey(final String key) {
        Object value = TagManager.getInstance(mContext).getDataLayer().get(key);
        // A missing key or a value of any other class gives null rather than a conversion, so a
        // value pushed with the long overload is null when read here.
        if (value != null && value instanceof Integer) {
            value = (Integer) value;
        } else {
            value = null;
        }
        return (Integer) value;
    }

    protected Long getDataLayerLongForKey(final String key) {
        Object value = TagManager.getInstance(mContext).getDataLayer().get(key);
        if (value != null && value instanceof Long) {
            value = (Long) value;
        } else {
            value = null;
        }
        return (Long) value;
    }

    protected String getDataLayerStringForKey(final String key) {
        Object value = TagManager.getInstance(mContext).getDataLayer().get(key);
        if (value != null && value instanceof String) {
            value = (String) value;
        } else {
            value = null;
        }
        return (String) value;
    }

    protected Boolean getDataLayerBooleanForKey(final String key) {
        Object value = TagManager.getInstance(mContext).getDataLayer().get(key);
        if (value != null && value instanceof Boolean) {
            value = (Boolean) value;
        } else {
            value = null;
        }
        return (Boolean) value;
    }
}
