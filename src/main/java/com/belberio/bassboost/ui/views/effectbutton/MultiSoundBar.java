package com.belberio.bassboost.ui.views.effectbutton;

import notification.DimensionUtil;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.View;

import com.belberio.bassboost.R;

/**
 * Plots a gridded inactive sound bar on which are plotted gridded active sound bar depending on a level
 */
public class MultiSoundBar extends View {

    /**
     * Color for the inactive sound bar.
     */
    private static final int DEFAULT_INACTIVE_COLOR = Color.parseColor("#3C000000");
    /**
     * Color for the background sound bar.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#3C000000");
    /**
     * Default color for the active bars.
     */
    private static final int DEFAULT_ACTIVE_COLOR = Color.WHITE;
    /**
     * Default height for a single bar in terms of dp.
     */
    private static final float DEFAULT_BAR_HEIGHT = 5f;
    /**
     * Default width for a single bar
     */
    private static final int DEFAULT_BAR_WIDTH = 50;
    /**
     * Default padding between each bar
     */
    private static final int DEFAULT_BAR_PADDING_WIDTH = 5;
    /**
     * Default padding between each bar in terms of dp.
     */
    private static final float DEFAULT_BAR_VERTICAL_PADDING = 16f;
    /**
     * Indicates if displays the inactive bars or not.
     */
    private static final boolean DEFAULT_INACTIVE_DISPLAYED = true;
    /**
     * The name of the property animated by {@link #mEnabledAnimator}.
     */
    private static final String ENABLE_ANIMATION_PROPERTY_NAME = "enabledAnimation";
    /**
     * The key string used to save the super state of the view into a {@link Bundle}.
     */
    private static final String KEY_BUNDLE_SAVED_STATE = "CircularProgressBar.Bundle.SAVED_STATE";
    /**
     * The key string value of {@link #isEnabled()}
     */
    private static final String KEY_BUNDLE_SAVE_ENABLED = "CircularProgressBar.Bundle.SAVE_ENABLED";
    /**
     * Alpha of mBackgroundColor, from 0 to 255. onDraw multiplies it by mMainProgress, so the
     * background fades together with the enabled state.
     */
    int mProgressAlphaBackground;
    /**
     * Contains the current value of the alpha channel for the inactive bar
     */
    int mProgressAlphaInactiveBar;
    /**
     * Contains the current value of the alpha channel for the active bars
     */
    int mProgressAlphaActiveBar;
    /**
     * Animator used to animate the background color/visibility change when
     * enabling/disabling the view.
     */
    protected ObjectAnimator mEnabledAnimator;
    /**
     * The color used to fill the inactive sound bar.
     */
    protected int mInactiveColor;
    /**
     * The color used to fill the background.
     */
    protected int mBackgroundColor;
    /**
     * The active color of the sound bar. Active color is used to plot the active bars.
     */
    protected int mActiveColor;
    /**
     * The paint used to draw the background sound bar
     */
    private Paint mBackgroundPaint;
    /**
     * The paint used to draw the inactive sound bar.
     */
    protected Paint mInactiveBarPaint;
    /**
     * The paint used to draw the active bars.
     */
    protected Paint mActiveBarPaint;
    /**
     * Alpha channel from 0.0f to 1.0f to draw the progress.
     */
    protected float mMainProgress;
    /**
     * Indicates if inactive bars are displayed.
     */
    protected boolean mInactiveBarDisplayed;
    /**
     * Contains the level of each active sound bar. Range is between 0 and 1.
     */
    protected float[] mLevel;
    /**
     * The initial level of each sound bar.
     */
    private float mDefaultLevel;
    /**
     * The number of active bars to print for each sound bar.
     */
    protected int[] mNumberOfActiveBars;
    /**
     * The number of bars to display.
     */
    protected int mNumberOfBars;
    /**
     * The height of a single bar.
     */
    protected float mBarHeight;
    /**
     * The width of a single bar.
     */
    private int mBarWidth;
    /**
     * The horizontal padding on each side of a bar.
     */
    private int mBarPaddingWidth;
    /**
     * The vertical padding between each bar.
     */
    protected float mBarVerticalPadding;
    /**
     * The number of sound bar to display.
     */
    private int mNbSoundBar;
    /**
     * The starting pixel on horizontal axis for the set of sound bar.
     */
    private float mStartLeft;
    /**
     * The main rectangle on which sound set is plotted upon.
     */
    private RectF mMainRect;
    /**
     * The rectangle to draw the set of sound bar.
     */
    private RectF mContentRect;
    /**
     * Circle matching the content square. onMeasure rebuilds it, and onDraw clips the sound bars
     * to it so square bar corners never leave the disc.
     */
    private Path mPath = new Path();

    /**
     * Instantiates a new MultiSoundBar.
     *
     * @param context the related context
     */
    public MultiSoundBar(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Instantiates a new MultiSoundBar.
     *
     * @param context the related context
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public MultiSoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Instantiates a new MultiSoundBar.
     *
     * @param context  the related context
     * @param attrs    the attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style
     *                 resource that supplies default values for the view. Can be 0 to not look for
     *                 defaults.
     */
    public MultiSoundBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Instantiates a new MultiSoundBar.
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
    public MultiSoundBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * This method is the callback for the setEnabledAnimation property of the class.
     * It is called when calling the {@link #setEnabledWithAnimation(boolean, int, int)} method.
     *
     * @param mainProgress The main progress value (from 0.0f to 1.0f) which is used to draw the
     *                     "enabled" state of the view.
     */
    private void setEnabledAnimation(float mainProgress) {
        // The base alphas are re-read from the current colors on every step. onDraw scales them by
        // mMainProgress, so an alpha of 60 (the 3C of the default colors) draws at 30 when
        // progress is 0.5.
        this.mMainProgress = mainProgress;
        mProgressAlphaBackground = Color.alpha(mBackgroundColor);
        mProgressAlphaInactiveBar = Color.alpha(mInactiveColor);
        mProgressAlphaActiveBar = Color.alpha(mActiveColor);
        invalidate();
    }

    /**
     * Draws the active bars on the canvas
     *
     * @param canvas          The canvas to draw on
     * @param numberActiveBar The number of active bars on the canvas to draw.
     * @param sbIndex         Index of the current sound bar being drawn.
     */
    protected void drawActiveBars(Canvas canvas, int numberActiveBar, float sbIndex) {
        // Active bars fill the bottom of a column. With 10 rows and 3 active, rows 7, 8 and 9 are
        // drawn. A level within 0..1 keeps the count within mNumberOfBars.
        for (int i = mNumberOfBars - numberActiveBar; i < mNumberOfBars; i++) {
            drawBar(canvas, sbIndex, i, mActiveBarPaint);
        }
    }

    /**
     * Draws a bar on the canvas
     *
     * @param canvas  The canvas on which draw on
     * @param offset  The offset to shift the current bar in terms of mBarWidth
     * @param index   The index of the current bar to draw
     * @param barPain The paint to draw the bar
     */
    protected void drawBar(Canvas canvas, float offset, int index, Paint barPain) {
        // The row index steps down by one bar height plus one gap. The column offset steps right
        // by one mBarWidth, and mBarPaddingWidth is trimmed from each side. With width 50 and
        // padding 5, the rectangle is 40 px wide and starts 5 px into its slot.
        float barTop = mContentRect.top + index * (mBarHeight + mBarVerticalPadding);
        float barLeft = mStartLeft + offset * mBarWidth + mBarPaddingWidth;
        canvas.drawRect(barLeft, barTop, barLeft + mBarWidth - mBarPaddingWidth * 2, barTop + mBarHeight, barPain);
    }

    /**
     * Draws the inactive bars on the canvas
     *
     * @param canvas          The canvas to draw on.
     * @param numberActiveBar The number of active bars.
     * @param sbIndex         The index of the current sound bar to draw.
     */
    protected void drawInactiveBars(Canvas canvas, int numberActiveBar, float sbIndex) {
        // Inactive bars take the top rows above the active ones, so the two loops together cover
        // every row exactly once.
        for (int i = 0; i < mNumberOfBars - numberActiveBar; i++) {
            drawBar(canvas, sbIndex, i, mInactiveBarPaint);
        }
    }

    /**
     * Draws one sound bar.
     *
     * @param canvas  The canvas on which draw.
     * @param sbIndex Index of the sound bar to draw.
     */
    protected void drawSoundBar(Canvas canvas, int sbIndex) {
        // When inactive bars are hidden, only the lit rows are drawn. The background disc is still
        // drawn by onDraw.
        if (mInactiveBarDisplayed) {
            drawInactiveBars(canvas, mNumberOfActiveBars[sbIndex], sbIndex);
        }
        drawActiveBars(canvas, mNumberOfActiveBars[sbIndex], sbIndex);
    }

    /**
     * From an AttributeSet, retrieves all attributes necessary for view construction.
     *
     * @param context The application context
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    protected void extractAttrs(Context context, AttributeSet attrs) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Colors, level and vertical metrics come from the SoundBar styleable shared with
        // SoundBar. Column width and background come from MultiSoundBar's own styleable.
        TypedArray wb = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SoundBar, 0, 0);
        TypedArray ib = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MultiSoundBar, 0, 0);
        try {
            mBackgroundColor = ib.getColor(R.styleable.MultiSoundBar_backgroundColor, DEFAULT_BACKGROUND_COLOR);
            // Defaults are given in dp and converted with the display metrics. Values set in XML
            // come back from getDimensionPixelSize already in whole pixels.
            mBarWidth = ib.getDimensionPixelSize(R.styleable.MultiSoundBar_barWidth, DimensionUtil.dpToPx(metrics, DEFAULT_BAR_WIDTH));
            mBarPaddingWidth = ib.getDimensionPixelSize(R.styleable.MultiSoundBar_barPaddingWidth, DimensionUtil.dpToPx(metrics, DEFAULT_BAR_PADDING_WIDTH));
            mActiveColor = wb.getColor(R.styleable.SoundBar_activeColor, DEFAULT_ACTIVE_COLOR);
            mInactiveColor = wb.getColor(R.styleable.SoundBar_inactiveColor, DEFAULT_INACTIVE_COLOR);
            mInactiveBarDisplayed = wb.getBoolean(R.styleable.SoundBar_inactiveBarDisplayed, DEFAULT_INACTIVE_DISPLAYED);
            mBarVerticalPadding = wb.getDimensionPixelSize(R.styleable.SoundBar_barVerticalPadding, DimensionUtil.dpToPx(metrics, DEFAULT_BAR_VERTICAL_PADDING));
            mBarHeight = wb.getDimensionPixelSize(R.styleable.SoundBar_barHeight, DimensionUtil.dpToPx(metrics, DEFAULT_BAR_HEIGHT));
            // This one value is copied into every sound bar that has no level yet when onMeasure runs.
            mDefaultLevel = wb.getFloat(R.styleable.SoundBar_level, 0f);
        } finally {
            // Both arrays are recycled in finally, so they are returned even if a lookup throws.
            wb.recycle();
            ib.recycle();
        }
    }

    /**
     * @return The background color of the view.
     */
    public int getCurrentBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * @return Values of each active sound bar.
     */
    public float[] getLevel() {
        // Returns the live array, not a copy. onMeasure replaces it with a fresh array that keeps
        // the levels set before and fills any new columns with mDefaultLevel.
        return mLevel;
    }

    /**
     * The column count is computed in onMeasure and stays 0 until the first measure.
     */
    public int getNbSoundBar() {
        return mNbSoundBar;
    }

    /**
     * Initializes the progress bar with the attributes from the XML layout and the default values.
     *
     * @param context The context to create the view: used to retrieve the resources.
     * @param attrs   The attribute set from the XML layout.
     */
    protected void initView(Context context, AttributeSet attrs) {
        extractAttrs(context, attrs);
        // Must follow extractAttrs, because setEnabledAnimation reads the colors. Progress 0 keeps
        // every paint fully transparent until the view is enabled.
        setEnabled(false);
        // The animator reaches setEnabledAnimation through a Property named
        // ENABLE_ANIMATION_PROPERTY_NAME. setEnabledWithAnimation replaces the
        // single placeholder value.
        mEnabledAnimator = ObjectAnimator.ofFloat(this, new Property<MultiSoundBar, Float>(Float.class, ENABLE_ANIMATION_PROPERTY_NAME) {
            @Override
            public Float get(MultiSoundBar view) {
                return view.mMainProgress;
            }

            @Override
            public void set(MultiSoundBar view, Float value) {
                view.setEnabledAnimation(value);
            }
        }, new float[]{0f});
        mMainProgress = 0f;
        mContentRect = new RectF();
        mMainRect = new RectF();
        // Background
        mBackgroundPaint = new Paint();
        // Anti-aliasing smooths the edge of the background circle. The bar paints draw
        // axis-aligned rectangles and leave it off.
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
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
        getLayerType();

        super.onDraw(canvas);

        // Alpha is reapplied on every frame as base alpha times progress, truncated. A base of 60
        // at progress 0.7 draws at 42.
        mBackgroundPaint.setAlpha((int) (mProgressAlphaBackground * mMainProgress));
        mInactiveBarPaint.setAlpha((int) (mProgressAlphaInactiveBar * mMainProgress));
        mActiveBarPaint.setAlpha((int) (mProgressAlphaActiveBar * mMainProgress));

        // Draws the background
        canvas.drawCircle(mMainRect.centerX(), mMainRect.centerY(), mMainRect.width() / 2, mBackgroundPaint);

        // The clip cuts the overhanging edge columns and the bottom rows to the disc. save and
        // restore keep the clip from outlasting this loop.
        canvas.save();
        canvas.clipPath(mPath);
        for (int i = 0; i < mNbSoundBar; i++) {
            drawSoundBar(canvas, i);
        }
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();

        // The background disc uses the full smaller side. The content square uses the smaller side
        // after padding. For a 200x300 view with 10 px padding, the disc is 200 across and the
        // content is 180.
        int mSmallerDimension = width < height ? width : height;

        int mContentDimension;
        if (width - getPaddingLeft() - getPaddingRight() < height - getPaddingTop() - getPaddingBottom()) {
            mContentDimension = width - getPaddingLeft() - getPaddingRight();
        } else {
            mContentDimension = height - getPaddingTop() - getPaddingBottom();
        }

        Rect rect = new Rect(0, 0, width, height);
        // Integer halving drops one pixel when the side is odd.
        mMainRect.set(rect.centerX() - mSmallerDimension / 2, rect.centerY() - mSmallerDimension / 2,
                rect.centerX() + mSmallerDimension / 2, rect.centerY() + mSmallerDimension / 2);

        mContentRect
                .set(rect.centerX() - mContentDimension / 2, rect.centerY() - mContentDimension / 2,
                        rect.centerX() + mContentDimension / 2, rect.centerY() + mContentDimension / 2);

        mStartLeft = mContentRect.left;

        // mBarWidth must be non-zero, or this integer division throws ArithmeticException. The
        // column count rounds up. With a content width of 180 and a bar width of 50, this gives 3
        // columns plus a remainder of 30, so 4 columns spanning 200.
        mNbSoundBar = ((int) mContentRect.width()) / mBarWidth;
        if (mContentRect.width() % mBarWidth != 0) {
            mNbSoundBar++;
            // The overflow is split evenly on both sides. With the numbers above, the start moves
            // left by (50 - 30) / 2 = 10, and the clip hides the outer edges.
            mStartLeft -= ((float) mBarWidth - mContentRect.width() % mBarWidth) / 2;
        }

        // Each row costs one bar height plus one gap, rounded down. With 180 px of content, 5 px
        // bars and 16 px gaps, this gives 8 rows (168 px).
        mNumberOfBars = (int) (mContentRect.height() / (mBarHeight + mBarVerticalPadding));

        // These arrays are reallocated on every measure, so their length always equals
        // mNbSoundBar.
        float[] previousLevel = mLevel;
        mLevel = new float[mNbSoundBar];
        mNumberOfActiveBars = new int[mNbSoundBar];
        for (int i = 0; i < mNbSoundBar; i++) {
            mLevel[i] = previousLevel != null && i < previousLevel.length ? previousLevel[i] : mDefaultLevel;
            // Level times rows is truncated. A level of 0.5 over 8 rows lights 4.
            mNumberOfActiveBars[i] = (int) (mLevel[i] * mNumberOfBars);
        }

        // The path is reset first so that circles do not accumulate across repeated measures.
        mPath.reset();
        mPath.addCircle(mContentRect.centerX(), mContentRect.centerY()
                , mContentDimension / 2, Path.Direction.CCW);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from onSaveInstanceState below. The View state is
        // nested under KEY_BUNDLE_SAVED_STATE.
        final Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_BUNDLE_SAVED_STATE));

        // Only the enabled flag is restored, and it is applied at once without animation. Levels
        // are not part of the saved state.
        setEnabled(bundle.getBoolean(KEY_BUNDLE_SAVE_ENABLED));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle ss = new Bundle();
        // These keys must match the ones read in onRestoreInstanceState.
        ss.putParcelable(KEY_BUNDLE_SAVED_STATE, superState);
        ss.putBoolean(KEY_BUNDLE_SAVE_ENABLED, this.isEnabled());

        return ss;
    }

    /**
     * Sets the active bars color (the bar that represents the level)
     *
     * @param color The color the active bars should have.
     */
    public void setActiveColor(int color) {
        mActiveColor = color;
        // setColor also sets the paint's alpha from the color, so the progress-scaled alpha is
        // applied after it. No invalidate is called here, so the change shows on the next draw.
        mActiveBarPaint.setColor(mActiveColor);
        mProgressAlphaActiveBar = Color.alpha(mActiveColor);
        mActiveBarPaint.setAlpha((int) (mProgressAlphaActiveBar * mMainProgress));
    }

    /**
     * Sets the color for the background sound bar
     *
     * @param color The color of the background sound bar.
     */
    public void setCurrentBackgroundColor(int color) {
        mBackgroundColor = color;
        // The same order as setActiveColor: setColor first, then the progress-scaled alpha.
        mBackgroundPaint.setColor(color);
        mProgressAlphaBackground = Color.alpha(mBackgroundColor);
        mBackgroundPaint.setAlpha((int) (mProgressAlphaBackground * mMainProgress));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Jumps straight to fully shown or fully hidden.
        setEnabledAnimation(enabled ? 1f : 0f);
    }

    /**
     * Sets the visibility of the view with animation.
     *
     * @param enabled  Value to enable to set to the view
     * @param duration The duration of the animation, in milliseconds
     * @param delay    The delay of the animation, in milliseconds
     * @return The configured animator; it is not started.
     */
    public ObjectAnimator setEnabledWithAnimation(boolean enabled, int duration, int delay) {
        // Calls super so that setEnabled here does not snap progress to 0 or 1 before the
        // animation.
        super.setEnabled(enabled);
        final float newProgressValue = enabled ? 1f : 0f;

        if (mEnabledAnimator.isRunning()) {
            // The animator is cancelled before new values are set. Starting from the current
            // mMainProgress lets a reversed fade continue without a jump.
            mEnabledAnimator.cancel();
        }
        mEnabledAnimator.setFloatValues(mMainProgress, newProgressValue);
        mEnabledAnimator.setDuration(duration);
        mEnabledAnimator.setStartDelay(delay);

        // Returned unstarted. The caller must call start().
        return mEnabledAnimator;
    }

    /**
     * Sets the color for the inactive bars (background of the  sound bar not active)
     *
     * @param color The color to use the draw the inactive bars of the sound bar.
     */
    public void setInactiveColor(int color) {
        mInactiveColor = color;
        mInactiveBarPaint.setColor(mInactiveColor);
        // The same order as setActiveColor: setColor first, then the progress-scaled alpha.
        mProgressAlphaInactiveBar = Color.alpha(mInactiveColor);
        mInactiveBarPaint.setAlpha((int) (mProgressAlphaInactiveBar * mMainProgress));
    }

    /**
     * Sets the level of each active bar.
     *
     * @param level Range from 0f to 1, expressing the level of each drawn sound bar.
     */
    public void setLevel(float[] level) {
        // The caller's array is kept by reference. Before the first measure, mNumberOfActiveBars
        // is null, so the levels are only stored, and onMeasure then copies them into the
        // measured columns.
        this.mLevel = level;
        if (mNumberOfActiveBars != null) {
            // Only the shorter of the two lengths is updated. Extra levels are ignored, and extra
            // columns keep their counts.
            for (int i = 0; i < mNumberOfActiveBars.length && i < mLevel.length; i++) {
                // Level times rows, truncated. A level of 0.75 over 8 rows lights 6.
                mNumberOfActiveBars[i] = (int) (mLevel[i] * mNumberOfBars);
            }
            invalidate();
        }
    }
}
