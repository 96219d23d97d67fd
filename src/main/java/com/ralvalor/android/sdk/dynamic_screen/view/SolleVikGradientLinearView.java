package com.ralvalor.android.sdk.dynamic_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A {@code View} displaying a customizable gradient color.
 * The orientation and the colors can be changed.
 */
@SuppressLint("AppCompatCustomView")
@Keep
public class SolleVikGradientLinearView extends FrameLayout {

    public static final String ds_gradientLinearViewStartColor = "ds_gradientLinearViewStartColor";
    public static final String ds_gradientLinearViewEndColor = "ds_gradientLinearViewEndColor";
    public static final String ds_gradientLinearViewOrientation = "ds_gradientLinearViewOrientation";

    /**
     * Default constructor for layout editor viewer.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public SolleVikGradientLinearView(Context context) {
        // No attributes are read here. Both colors are 0, which is fully transparent, and the
        // orientation is TOP_BOTTOM.
        super(context);

        // The outline comes from the background drawable, so children are clipped to its shape.
        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * Constructor with needed parameters when a view is inflated.
     * It will be called if the view is added in an xml layout.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SolleVikGradientLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before the background is built. The field initializers have
        // already run after super(), so they do not overwrite these values.
        extractAttribute(context, attrs);

        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * Constructor with needed parameters when a view is inflated.
     * It will be called if the view is added in an xml layout.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public SolleVikGradientLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        extractAttribute(context, attrs);

        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * A color int of 0 is fully transparent, so the default gradient is invisible.
     */
    @ColorInt private int startColor = 0;
    private int endColor = 0;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    private static Drawable createDrawable(@ColorInt int startColor, @ColorInt int endColor, GradientDrawable.Orientation orientation) {
        // This is a two-stop gradient running from startColor to endColor in the given direction.
        return new GradientDrawable(orientation,
                new int[]{
                        startColor,
                        endColor
                });
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikGradientLinearView, 0, 0);
        try {
            //noinspection ResourceType
            startColor = a.getColor(R.styleable.SolleVikGradientLinearView_ds_gradientLinearViewStartColor, 0);
            //noinspection ResourceType
            endColor = a.getColor(R.styleable.SolleVikGradientLinearView_ds_gradientLinearViewEndColor, 0);
            // Codes 1 to 8 use the same mapping as setOrientation(String). Keep both in sync. Code
            // 0 or any unknown code gives TOP_BOTTOM.
            switch (a.getInt(R.styleable.SolleVikGradientLinearView_ds_gradientLinearViewOrientation, 0)) {
                case 1:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 2:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 3:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 4:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 5:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 6:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 7:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 8:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                case 0:
                default:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
            }
        } finally {
            a.recycle();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private static void setRoundBackground(View view, Drawable drawable) {
        // This replaces any previous background. Every setter builds a new drawable.
        view.setBackground(drawable);
    }

    private void setViewBackground() {
        setRoundBackground(this, createDrawable(startColor, endColor, orientation));
    }

    /**
     * Sets the end color of the gradient.
     *
     * @param color the new color in int
     */
    public void setEndColor(@ColorInt int color) {
        endColor = color;
        setViewBackground();
    }

    /**
     * Sets orientation of the gradients.
     * This method supports all the orientation supported by the standard class GradientDrawable.
     *
     * @param orientation the new orientation
     */
    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        setViewBackground();
    }

    /**
     * Sets orientation of the gradients.
     * With this method it is possible to set 8 different orientations with predefined strings:
     * - TOP_BOTTOM -> "1" | "top_bottom"
     * - TR_BL -> "2" | "top_right_to_bottom_left"
     * - RIGHT_LEFT -> "3" | "right_left"
     * - BR_TL -> "4" | "bottom_right_to_top_left"
     * - BOTTOM_TOP -> "5" | "bottom_top"
     * - BL_TR -> "6" | "bottom_left_to_top_right"
     * - LEFT_RIGHT -> "7" | "left_right"
     * - TL_BR -> "8" | "top_left_to_bottom_right"
     * Any other string sets TOP_BOTTOM.
     *
     * @param orientation the new orientation
     */
    public void setOrientation(String orientation) {
        // Matching is exact and case-sensitive, so "TOP_BOTTOM" falls to the default. A null
        // string throws NullPointerException from the switch.
        switch (orientation) {
            case "1":
            case "top_bottom":
                this.orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "2":
            case "top_right_to_bottom_left":
                this.orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case "3":
            case "right_left":
                this.orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "4":
            case "bottom_right_to_top_left":
                this.orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case "5":
            case "bottom_top":
                this.orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "6":
            case "bottom_left_to_top_right":
                this.orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case "7":
            case "left_right":
                this.orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "8":
            case "top_left_to_bottom_right":
                this.orientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                this.orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        // The drawable is rebuilt even when the orientation is unchanged.
        setViewBackground();
    }

    /**
     * Sets the start color of the gradient.
     *
     * @param color the new color in int
     */
    public void setStartColor(@ColorInt int color) {
        startColor = color;
        setViewBackground();
    }
}
