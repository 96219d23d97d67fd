/*
 * Holds an id and a mutable ARGB color value, serialized by Gson under the keys id and value.
 */
package com.belberio.bassboost.models;

import com.google.gson.annotations.SerializedName;

/**
 * Color model object
 */
public class Color {

    @SerializedName("id")
    private final long mId;

    /**
     * Internal color value
     */
    @SerializedName("value")
    private int mValue;

    /**
     * Takes its id from System.nanoTime(), for colors created at runtime.
     */
    public Color(int color) {
        mId = System.nanoTime();
        mValue = color;
    }

    public Color(long id, int color) {
        mId = id;
        mValue = color;
    }

    /**
     * -1 is opaque white (0xFFFFFFFF); EnhancedColor overrides it.
     */
    public int getAccentuatedValue() {
        return -1;
    }

    public long getId() {
        return mId;
    }

    public int getSoundbarActiveBarDefaultColor() {
        return android.graphics.Color.parseColor("#1b000000");
    }

    /**
     * Alpha 0x33 gives 20% black.
     */
    public int getSoundbarBackgroundDefaultColor() {
        return android.graphics.Color.parseColor("#33000000");
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
