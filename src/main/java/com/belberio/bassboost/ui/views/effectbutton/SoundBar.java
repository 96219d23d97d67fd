package com.belberio.bassboost.ui.views.effectbutton;

import notification.DimensionUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belberio.bassboost.R;

/**
 * Plots a gridded inactive sound bar on which are plotted gridded active sound bar depending on a level
 */
public class SoundBar extends View {

    /**
     * Color for the inactive sound bar.
     */
    private static final int DEFAULT_INACTIVE_COLOR = Color.parseColor("#3C000000");

    /**
     * Default color for the active bars.
     */
    private static final int DEFAULT_ACTIVE_COLOR = Color.WHITE;

    /**
     * Default height for a single bar in terms of dp.
     */
    private static final float DEFAULT_BAR_HEIGHT = 5f;

    /**
     * Default padding between each bar in terms of dp.
     */
    private static final float DEFAULT_BAR_VERTICAL_PADDING = 16f;

    /**
     * Indicates if displays the inactive bars or not.
     */
    private static final boolean DEFAULT_INACTIVE_DISPLAYED = true;

    /**
     * The color used to fill the inactive sound bar.
     */
    protected int mInactiveColor;

    /**
     * The active color of the sound bar. Active color is used to plot the active bars.
     */
    protected int mActiveColor;

    /**
     * The paint used to draw the inactive sound bar.
     */
    protected Paint mInactiveBarPaint;

    /**
     * The paint used to draw the active bars.
     */
    protected Paint mActiveBarPaint;

    /**
     * Indicates if inactive bars are displayed.
     */
    protected boolean mInactiveBarDisplayed;

    /**
     * The level of the sound bar. Range is between 0 and 1.
     */
    protected float mLevel;

    /**
     * The number of active bars to draw.
     */
    protected int mNumberOfActiveBars;

    /**
     * The number of bars to display.
     */
    protected int mNumberOfBars;

    /**
     * The height of a single bar.
     */
    protected float mBarHeight;

    /**
     * The vertical padding between each bar.
     */
    protected float mBarVerticalPadding;

    /**
     * The top pixel where to start drawing the
     * bars depending on padding.
     */
    protected int mBarTop;

    /**
     * The leftest pixel where to start drawing the
     * bars depending on padding.
     */
    protected int mBarLeft;

    /**
     * The rightest pixel where to stop drawing the
     * bars depending on padding.
     */
    protected int mBarRight;

    /**
     * Instantiates a new SoundBar.
     *
     * @param context the related context
     */
    public SoundBar(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Instantiates a new SoundBar.
     *
     * @param context the related context
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public SoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Instantiates a new SoundBar.
     *
     * @param context  the related context
     * @param attrs    the attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style
     *                 resource that supplies default values for the view. Can be 0 to not look for
     *                 defaults.
     */
    public SoundBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Instantiates a new SoundBar.
     *
     * @param context      the related context
     * @param attrs        the attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view.
     * @param defStyleRes  A resource identifier of a style resource that supplies default values
     *                     for the view, used only if defStyleAttr is 0 or can not be found in the
     *                     theme. Can be 0 to not look for defaults.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SoundBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Draws the active bars on the canvas
     *
     * @param canvas The canvas to draw on
     */
    protected void drawActiveBars(Canvas canvas) {
        // Active bars fill from the bottom. With 9 rows and 4 active, rows 5 to 8 are drawn.
        for (int i = mNumberOfBars - mNumberOfActiveBars; i < mNumberOfBars; i++) {
            drawBar(canvas, i, mActiveBarPaint);
        }
    }

    /**
     * Draws a bar on the canvas
     *
     * @param canvas  The canvas on which draw on
     * @param offset  The index of the bar, shifting it vertically
     * @param barPain The paint to draw the bar
     */
    protected void drawBar(Canvas canvas, int offset, Paint barPain) {
        // Each row index moves down by one bar height plus one gap. All bars span the padded
        // width.
        float barTop = mBarTop + offset * (mBarHeight + mBarVerticalPadding);
        canvas.drawRect(mBarLeft, barTop, mBarRight, barTop + mBarHeight, barPain);
    }

    /**
     * Draws the inactive bars on the canvas
     *
     * @param canvas The canvas to draw on.
     */
    protected void drawInactiveBars(Canvas canvas) {
        // Inactive bars take the rows above the active ones, so the two loops cover every row
        // exactly once.
        for (int i = 0; i < mNumberOfBars - mNumberOfActiveBars; i++) {
            drawBar(canvas, i, mInactiveBarPaint);
        }
    }


    /**
     * From an AttributeSet, retrieves all attributes necessary for view construction.
     *
     * @param context The application context
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    protected void extractAttrs(Context context, AttributeSet attrs) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TypedArray wb = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SoundBar, 0, 0);
        try {
            mActiveColor = wb.getColor(R.styleable.SoundBar_activeColor, DEFAULT_ACTIVE_COLOR);
            mInactiveColor = wb.getColor(R.styleable.SoundBar_inactiveColor, DEFAULT_INACTIVE_COLOR);
            mInactiveBarDisplayed = wb.getBoolean(R.styleable.SoundBar_inactiveBarDisplayed, DEFAULT_INACTIVE_DISPLAYED);
            // dpToPx is applied only to the dp default, since the value read from the attribute
            // is already in pixels.
            mBarVerticalPadding = wb.getDimension(R.styleable.SoundBar_barVerticalPadding, DimensionUtil.dpToPx(metrics, DEFAULT_BAR_VERTICAL_PADDING));
            mBarHeight = wb.getDimension(R.styleable.SoundBar_barHeight, DimensionUtil.dpToPx(metrics, DEFAULT_BAR_HEIGHT));
            // Read without the 0..1 check that setLevel applies.
            mLevel = wb.getFloat(R.styleable.SoundBar_level, 0f);
        } finally {
            wb.recycle();
        }
    }

    /**
     * @return The level of the sound bar.
     */
    public float getLevel() {
        return mLevel;
    }

    /**
     * Initializes the progress bar with the attributes from the XML layout and the default values.
     *
     * @param context The context to create the view: used to retrieve the resources.
     * @param attrs   The attribute set from the XML layout.
     */
    protected void initView(Context context, AttributeSet attrs) {
        context.getResources().getDisplayMetrics();
        extractAttrs(context, attrs);

        // Inactive bars
        mInactiveBarPaint = new Paint();
        mInactiveBarPaint.setColor(mInactiveColor);
        mInactiveBarPaint.setStyle(Paint.Style.FILL);

        // Active bars
        mActiveBarPaint = new Paint();
        mActiveBarPaint.setColor(mActiveColor);
        mActiveBarPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the inactive bars
        if (mInactiveBarDisplayed) {
            drawInactiveBars(canvas);
        }

        // Draws the active bars
        drawActiveBars(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bars span the width inside the left and right padding.
        mBarLeft = getPaddingLeft();
        mBarRight = getMeasuredWidth() - getPaddingRight();
        mBarTop = getPaddingTop();
        // Each row costs one bar height plus one gap, rounded down. At 200 px of height with 5 px
        // bars and 16 px gaps, this gives 9 rows (189 px).
        mNumberOfBars = (int) ((getMeasuredHeight() - mBarTop - getPaddingBottom()) / (mBarHeight + mBarVerticalPadding));
        // Recomputed here because the row count changes with size. A level of 0.5 over 9 rows
        // lights 4.
        mNumberOfActiveBars = (int) (mLevel * mNumberOfBars);
    }

    /**
     * Sets the level the drawing bar should have.
     *
     * @param level Range from 0f to 1, expressing the level of each drawn sound bar.
     */
    public void setLevel(float level) {
        // Bounds are inclusive. NaN fails both comparisons and passes, and NaN times rows casts to
        // 0 active bars.
        if (level < 0 || level > 1) {
            throw new IllegalArgumentException("Level range is [0;1], found " + level);
        }
        this.mLevel = level;
        // Before the first measure mNumberOfBars is 0, so the count stays 0 until onMeasure
        // recomputes it from mLevel.
        mNumberOfActiveBars = (int) (mLevel * mNumberOfBars);
        invalidate();
    }
}
