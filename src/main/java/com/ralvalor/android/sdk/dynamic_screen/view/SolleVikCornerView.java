package com.ralvalor.android.sdk.dynamic_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A {@code View} that displays customizable corners.
 * It is possible to set a corner around the view or on specific corners.
 * It is also possible to set the background color, the width and color of a border to the view.
 */
@Keep
public class SolleVikCornerView extends View {

    public static final String ds_cornerViewAll = "ds_cornerViewAll";
    public static final String ds_cornerViewTopLeft = "ds_cornerViewTopLeft";
    public static final String ds_cornerViewTopRight = "ds_cornerViewTopRight";
    public static final String ds_cornerViewBottomRight = "ds_cornerViewBottomRight";
    public static final String ds_cornerViewBottomLeft = "ds_cornerViewBottomLeft";
    public static final String ds_cornerViewBackgroundColor = "ds_cornerViewBackgroundColor";
    public static final String ds_cornerViewStrokeColor = "ds_cornerViewStrokeColor";
    public static final String ds_cornerViewStrokeWidth = "ds_cornerViewStrokeWidth";

    private static final int DEFAULT_STROKE_SIZE = 0;
    private static final int DEFAULT_CORNER = 0;

    /**
     * Default constructor for layout editor viewer.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public SolleVikCornerView(Context context) {
        // Passing a null AttributeSet sends construction through the three-argument constructor.
        // Every attribute then takes its default: allCorner stays Float.MIN_VALUE, and the
        // per-corner radii, colors and stroke width are 0.
        this(context, null);
    }

    /**
     * Constructor with needed parameters when a view is inflated.
     * It will be called if the view is added in an xml layout.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SolleVikCornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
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
    public SolleVikCornerView(Context context, AttributeSet attrs, int defStyle) {
        // Field initializers run right after super(). So the values read next are not overwritten
        // by them.
        super(context, attrs, defStyle);

        // Attributes must be read before the background is built, because setViewBackground only
        // uses the fields.
        extractAttribute(context, attrs);
        setViewBackground();
    }

    /**
     * Float.MIN_VALUE means "not set". Any other value, including 0, replaces all four per-corner
     * radii.
     */
    private float allCorner;
    /**
     * A color int of 0 is fully transparent, so the default background is invisible.
     */
    private int backgroundColor = DEFAULT_STROKE_SIZE;
    private float topLeftCorner = DEFAULT_CORNER;
    private float topRightCorner = DEFAULT_CORNER;
    private float bottomRightCorner = DEFAULT_CORNER;
    private float bottomLeftCorner = DEFAULT_CORNER;
    @ColorInt
    private int strokeColor = DEFAULT_STROKE_SIZE;
    private float strokeWidth = DEFAULT_STROKE_SIZE;

    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikCornerView, 0, 0);
        try {
            //noinspection ResourceType
            backgroundColor = a.getColor(R.styleable.SolleVikCornerView_ds_cornerViewBackgroundColor, DEFAULT_STROKE_SIZE);
            // Float.MIN_VALUE is the smallest positive float, not a negative number. It acts as
            // the "not set" marker checked in setViewBackground.
            allCorner = a.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewAll, Float.MIN_VALUE);
            topLeftCorner = a.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewTopLeft, DEFAULT_CORNER);
            topRightCorner = a.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewTopRight, DEFAULT_CORNER);
            bottomRightCorner = a.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewBottomRight, DEFAULT_CORNER);
            bottomLeftCorner = a.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewBottomLeft, DEFAULT_CORNER);
            //noinspection ResourceType
            strokeColor = a.getColor(R.styleable.SolleVikCornerView_ds_cornerViewStrokeColor, DEFAULT_STROKE_SIZE);
            strokeWidth = a.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewStrokeWidth, DEFAULT_STROKE_SIZE);

        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
    }

    /**
     * The parameter order is top-left, top-right, bottom-left, bottom-right. The radii array must
     * list corners clockwise from top-left.
     */
    private static Drawable getCornerDrawable(float topLeftCorner, float topRightCorner, float bottomLeftCorner,
                                              float bottomRightCorner, @ColorInt int backgroundColor, @ColorInt int strokeColor, float strokeWidth) {
        //Those are corner radius in px
        float round = topLeftCorner;
        float topRight = topRightCorner;
        float bottomLeft = bottomLeftCorner;
        float bottomRight = bottomRightCorner;

        // This is an x/y pair per corner. For example, (8, 4, 0, 2) in parameter order gives {8,8,
        // 4,4, 2,2, 0,0}: bottom-right comes before bottom-left.
        float[] outside = new float[]{
                round, round,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(outside);
        // The fractional part of the width is dropped. For example, 2.7 px becomes 2.
        gd.setStroke((int) strokeWidth, strokeColor);
        gd.setColor(backgroundColor);
        return gd;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static void setRoundBackground(View view, Drawable drawable) {
        // This replaces any previous background. Each setter builds a new drawable rather than
        // changing the old one.
        view.setBackground(drawable);
    }

    private void setViewBackground() {
        // Once allCorner is set, per-corner setters update their fields but do not change the
        // drawn shape.
        setRoundBackground(this, (allCorner != Float.MIN_VALUE) ?
                getCornerDrawable(allCorner, allCorner, allCorner, allCorner, backgroundColor, strokeColor, strokeWidth) :
                getCornerDrawable(topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner, backgroundColor, strokeColor, strokeWidth));
    }

    /**
     * Sets the color of the background.
     *
     * @param color the new color in int
     */
    @Override
    public void setBackgroundColor(int color) {
        // This overrides View.setBackgroundColor so the rounded drawable is rebuilt instead of
        // being replaced by a plain color.
        backgroundColor = color;
        setViewBackground();
    }

    /**
     * Sets the same corner on all corners of the view.
     *
     * @param radius Radius of the corner in pixel.
     */
    public void setCorner(int radius) {
        // Any radius here, even 0, disables the per-corner values from then on, since allCorner no
        // longer equals Float.MIN_VALUE.
        allCorner = radius;
        setViewBackground();
    }

    /**
     * Sets the corners of the view.
     *
     * @param topLeft     Radius of the top left corner in pixel.
     * @param topRight    Radius of the top right corner in pixel.
     * @param bottomRight Radius of the bottom right corner in pixel.
     * @param bottomLeft  Radius of the bottom left corner in pixel.
     */
    public void setCorner(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // This has no visible effect while allCorner is set.
        topLeftCorner = topLeft;
        topRightCorner = topRight;
        bottomRightCorner = bottomRight;
        bottomLeftCorner = bottomLeft;
        setViewBackground();
    }

    /**
     * Sets the corner of the bottom left of the View.
     *
     * @param radius Radius of the corner in pixel.
     */
    public void setCornerBottomLeft(int radius) {
        bottomLeftCorner = radius;
        setViewBackground();
    }

    /**
     * Sets the corner of the bottom right of the View.
     *
     * @param radius Radius of the corner in pixel.
     */
    public void setCornerBottomRight(int radius) {
        bottomRightCorner = radius;
        setViewBackground();
    }

    /**
     * Sets the corner of the top left of the View.
     *
     * @param radius Radius of the corner in pixel.
     */
    public void setCornerTopLeft(int radius) {
        topLeftCorner = radius;
        setViewBackground();
    }

    /**
     * Sets the corner of the top right of the View.
     *
     * @param radius Radius of the corner in pixel.
     */
    public void setCornerTopRight(int radius) {
        topRightCorner = radius;
        setViewBackground();
    }

    /**
     * Sets the color of the borders of the View.
     *
     * @param color Color in int of the border.
     */
    public void setStrokeColor(@ColorInt int color) {
        strokeColor = color;
        setViewBackground();
    }

    /**
     * Sets the width of the borders of the View.
     *
     * @param width Width in pixel of the border.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        setViewBackground();
    }

}
