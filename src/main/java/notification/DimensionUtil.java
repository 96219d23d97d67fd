/*
 * Converts dp and sp to pixels with the given display metrics; dpToPx truncates toward zero, and
 * spToPx keeps the fraction.
 */
package notification;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DimensionUtil {

    public static int dpToPx(DisplayMetrics displayMetrics, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static float spToPx(DisplayMetrics displayMetrics, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }
}
