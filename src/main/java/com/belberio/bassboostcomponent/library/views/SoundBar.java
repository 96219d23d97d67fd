/*
 * Draws one column of full-width horizontal bars stacked down from the top padding, lighting the
 * bottom ones in proportion to a level fraction. onMeasure derives the padded bounds, how many
 * bars fit and how many are active. onDraw paints the unlit top bars, when the style enables them,
 * then the lit bottom ones directly onto the view canvas, with no offscreen bitmap or fade.
 * setLevel checks the range, recomputes the active count and redraws.
 */
package com.belberio.bassboostcomponent.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belberio.bassboostcomponent.library.R;
import com.belberio.bassboostcomponent.library.utils.Views;

public class SoundBar extends View {


    /* **************************************************** */
    /* DEFAULT VALUES */
    /* **************************************************** */

    private static final float DEFAULT_BAR_HEIGHT = 5;
    /**
     * Defaults for bar height and gap, passed through Views.dipToPx when the style omits them.
     */
    private static final float DEFAULT_BAR_VERTICAL_PADDING = 16;
    private static final boolean DEFAULT_INACTIVE_DISPLAYED = true;
    private static final int DEFAULT_INACTIVE_COLOR = Color.parseColor("#3C000000");
    private static final int DEFAULT_ACTIVE_COLOR = Color.WHITE;

    /* **************************************************** */
    /* PAINT */
    /* **************************************************** */

    protected Paint mInactiveBarPaint;
    protected Paint mActiveBarPaint;

    /* **************************************************** */
    /* DATA */
    /* **************************************************** */

    protected int mNumberOfBars;
    protected float mBarHeight;
    protected float mBarVerticalPadding;
    protected float mLevel;
    /**
     * Level times mNumberOfBars, truncated; it is recomputed whenever either of them changes.
     */
    protected int mNumberOfActiveBars;
    protected int mInactiveColor;
    protected int mActiveColor;
    protected boolean mInactiveBarDisplayed;

    /**
     * Padded bounds from onMeasure: every bar spans mBarLeft to mBarRight, and bar 0 starts at
     * mBarTop.
     */
    protected int mBarLeft;
    protected int mBarRight;
    protected int mBarTop;


    /* **************************************************** */
    /* CONSTRUCTOR */
    /* **************************************************** */

    public SoundBar(Context context) {
        super(context);

        // Initialize view
        initView(context, null);
    }

    public SoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize view
        initView(context, attrs);
    }

    public SoundBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Initialize view
        initView(context, attrs);
    }

    @TargetApi(21)
    public SoundBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Initialize view
        initView(context, attrs);
    }

    /**
     * Initialize view
     *
     * @param context A valid context
     * @param attrs   attributes
     */
    protected void initView(Context context, AttributeSet attrs) {

        // Get dimensions
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();


        // Extract attrs
        extractAttrs(context, attrs);

        // Inactive bar paint
        mInactiveBarPaint = new Paint();
        // Paints use the full colors, alpha included; no fade factor is applied in this view.
        mInactiveBarPaint.setColor(mInactiveColor);
        mInactiveBarPaint.setStyle(Paint.Style.FILL);

        // Active bar paint
        mActiveBarPaint = new Paint();
        mActiveBarPaint.setColor(mActiveColor);
        mActiveBarPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Extract attributes values
     *
     * @param context A valid context
     * @param attrs   attributes
     */
    protected void extractAttrs(Context context, AttributeSet attrs) {

        // Get dimensions
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Get style attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SoundBar,
                0, 0);

        // Dimensions are read with getDimension, so fractional pixel sizes are kept.
        try {

            // Get active bar color
            mActiveColor = a.getColor(R.styleable.SoundBar_activeBarColor, DEFAULT_ACTIVE_COLOR);

            // Get inactive bar color
            mInactiveColor = a.getColor(R.styleable.SoundBar_inactiveBarColor, DEFAULT_INACTIVE_COLOR);

            // Is inactive bar displayed
            mInactiveBarDisplayed = a.getBoolean(R.styleable.SoundBar_inactiveBarDisplayed, DEFAULT_INACTIVE_DISPLAYED);

            // Get bar vertical padding
            mBarVerticalPadding = a.getDimension(R.styleable.SoundBar_gapBetweenBar, Views.dipToPx(displayMetrics, DEFAULT_BAR_VERTICAL_PADDING));

            // Get bar height
            mBarHeight = a.getDimension(R.styleable.SoundBar_barHeight, Views.dipToPx(displayMetrics, DEFAULT_BAR_HEIGHT));

            // Default level
            mLevel = a.getFloat(R.styleable.SoundBar_defaultLevel, 0);


        } finally {

            // Recycle
            a.recycle();
        }
    }


    /* **************************************************** */
    /* LIFE CYCLE */
    /* **************************************************** */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bars take the whole width inside the horizontal padding; only the top and bottom padding
        // limit how many fit.
        mBarLeft = getPaddingLeft();
        mBarRight = getMeasuredWidth() - getPaddingRight();
        mBarTop = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        // Set number of bars
        mNumberOfBars = (int) ((bottom - mBarTop) / (mBarHeight + mBarVerticalPadding));

        // Bars is the padded height over one bar plus gap, truncated, so 200 px with bar 5 and gap
        // 16 gives 9, and a level of 0.5 then lights (int) 4.5 = 4.
        mNumberOfActiveBars = (int) (mLevel * mNumberOfBars);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw inactive bars (first of all)
        if (mInactiveBarDisplayed) {
            // Inactive bars come first, then active ones; the two index ranges don't overlap.
            drawInactiveBars(canvas);
        }

        // Draw active bars
        drawActiveBars(canvas);
    }


    /* **************************************************** */
    /* SOUND BAR */
    /* **************************************************** */

    /**
     * Draw active bars
     *
     * @param canvas canvas
     */
    protected void drawActiveBars(Canvas canvas) {

        // Active bars are the last indices, i.e. the bottom; with 9 bars and 4 active, indices 5
        // to 8 are drawn.
        for (int indexBar = mNumberOfBars - mNumberOfActiveBars; indexBar < mNumberOfBars; indexBar++) {
            drawBar(canvas, indexBar, mActiveBarPaint);
        }
    }

    /**
     * Draw inactive bars
     *
     * @param canvas canvas
     */
    protected void drawInactiveBars(Canvas canvas) {

        // Draw only the remaining of number bar not drawed by active bars
        for (int indexBar = 0; indexBar < mNumberOfBars - mNumberOfActiveBars; indexBar++) {
            // Covers index 0 up to the first active bar.
            drawBar(canvas, indexBar, mInactiveBarPaint);
        }
    }

    /**
     * Draw a horizontal bar
     *
     * @param canvas canvas
     * @param index  index of the bar
     * @param paint  paint to use
     */
    protected void drawBar(Canvas canvas, int index, Paint paint) {
        // Bar i starts i steps of bar height plus gap below mBarTop; bar 3 with height 5 and gap
        // 16 spans 63 to 68 below it.
        float barTop = mBarTop + index * (mBarHeight + mBarVerticalPadding);
        float barBottom = barTop + mBarHeight;


        canvas.drawRect(
                mBarLeft,
                barTop,
                mBarRight,
                barBottom,
                paint);
    }

    /* **************************************************** */
    /* GETTER & SETTER */
    /* **************************************************** */

    public float getLevel() {
        return mLevel;
    }

    public void setLevel(float level) {
        // Rejects levels outside [0;1] before any state changes, so a bad value leaves the view as
        // it was.
        if (level < 0 || level > 1) {
            throw new IllegalArgumentException("Level range is [0;1], found " + level);
        }
        mLevel = level;
        // Uses the bar count from the last measure; before the first measure that count is 0 and
        // so is the result, until onMeasure recomputes it from mLevel.
        mNumberOfActiveBars = (int) (mLevel * mNumberOfBars);
        invalidate();
    }
}
