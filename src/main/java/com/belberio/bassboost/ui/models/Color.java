package com.belberio.bassboost.ui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps mId and mValue to the JSON keys "id" and "value".
 */
public class Color
{
    @SerializedName("id")
    private final long mId;
    @SerializedName(value = "value")
    private int mValue;

    /**
     * Use this constructor for fixed ids such as the built-in ones, so lookups by id stay stable.
     */
    public Color(long id, int value)
    {
        mId = id;
        mValue = value;
    }

    // The id is auto-generated from the current time.
    public Color(int value)
    {
        // We suppose user cannot product two colors at the exact time.
        mId = System.nanoTime();
        mValue = value;
    }

    /**
     * The retrieve an arbitrary Id associated to this color.
     *
     * @return The aribitrary Id associated to this color.
     */
    public long getId()
    {
        return mId;
    }

    /**
     * @return The color value associated to this color.
     */
    public int getValue()
    {
        return mValue;
    }

    /**
     * Set the value of this color.
     *
     * @param value The new value of this color.
     */
    public void setValue(int value)
    {
        mValue = value;
    }

    /**
     * @return A solid dark version of this color.
     */
    public int getSolidDarkValue()
    {
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(mValue, hsv);
        // Keeps hue and saturation and scales brightness to 68.3%, e.g. V = 0.9 becomes about
        // 0.61.
        hsv[2] = Math.max(0, hsv[2] * 0.683f);
        return android.graphics.Color.HSVToColor(hsv);
    }

    /**
     * @return An accentuated version of this color (for text usually).
     */
    public int getAccentuatedValue()
    {
        return android.graphics.Color.WHITE;
    }

    /**
     * @return An appropriate grid color that should be used when drawing a
     * wave/frequency response graphs.
     */
    public int getGridValue()
    {
        // This is black with a small alpha in the leading byte, so it does not depend on this
        // color's value.
        return android.graphics.Color.parseColor("#2d000000");
    }

    /**
     * @return An appropriate caption color that should be used when drawing a
     * wave/frequency response graphs.
     */
    public int getCaptionValue()
    {
        return android.graphics.Color.parseColor("#33000000");
    }

    /**
     * @return An appropriate color for selector shadows.
     */
    public int getSelectorShadowValue()
    {
        return android.graphics.Color.parseColor("#88FFFFFF");
    }
}
