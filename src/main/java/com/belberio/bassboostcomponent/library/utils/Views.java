package com.belberio.bassboostcomponent.library.utils;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class Views {
    public static final int INVALID_POINTER_ID = -1;

    private Views() {
    }

    /**
     * Convert dip value to pixel
     *
     * @param displayMetrics
     * @param dip            value to convert
     * @return value in pixel
     */
    public static int dipToPx(DisplayMetrics displayMetrics, float dip) {
        // Truncates toward zero. For example, 1.5 dip at density 1.5 is 2.25 px and becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                displayMetrics);
    }

    /**
     * Convert sp value to pixel
     *
     * @param displayMetrics
     * @param sp             value to convert
     * @return value in pixel
     */
    public static float spToPx(DisplayMetrics displayMetrics, float sp) {
        // Unlike dipToPx, this keeps the fraction and includes the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                displayMetrics);
    }

    /**
     * Helper method to get cartesian coordinates out of the given polar coordinates
     *
     * @param radius radial coordinate
     * @param angle  angular coordinate, in radians
     * @return cartesian coordinates for the given polar coordinates
     */
    public static PointF polarToCartesian(float radius, float angle) {
        return new PointF((float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius);
    }

    /**
     * Half-angle form of atan2: 2*atan(y/(r+x)). Results lie in (-pi, pi]. On the negative x axis
     * the division gives infinity, so the result is pi. At (0, 0) it is NaN.
     */
    public static float angleFromCartesian(float x, float y) {
        return (float) (2 * Math.atan(y / (x + Math.sqrt(x * x + y * y))));
    }
}
