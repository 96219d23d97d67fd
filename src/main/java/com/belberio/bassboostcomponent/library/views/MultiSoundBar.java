/*
 * Draws a grid of columns, each a vertical stack of horizontal bars whose lower part is lit
 * according to a per-column level fraction, clipped to a circle over a filled background circle.
 * When the size changes, onMeasure derives the column count, the bars per column and each column's
 * active count, and it sizes an offscreen bitmap. onDraw paints the bars into that bitmap through
 * mCanvas, then draws a circle with mContainerPaint, whose BitmapShader wraps the bitmap, so only
 * bars inside the circle show. Every paint's alpha is scaled by mMainProgress, which setEnabled
 * sets to 0 or 1 and mEnabledAnimator can fade, so a disabled view draws fully transparent. The
 * bitmap is freed on detach and rebuilt on attach.
 */
package com.belberio.bassboostcomponent.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.belberio.bassboostcomponent.library.R;
import com.belberio.bassboostcomponent.library.utils.Views;
import com.nineoldandroids.animation.ObjectAnimator;

public class MultiSoundBar extends View {

    /* **************************************************** */
    /* CONSTANTS */
    /* **************************************************** */

    private static final String KEY_BUNDLE_SAVED_STATE = "CircularProgressBar.Bundle.SAVED_STATE";
    /**
     * Bundle keys for the parent state and the enabled flag; onSaveInstanceState writes them and
     * onRestoreInstanceState reads them back with the same strings.
     */
    private static final String KEY_BUNDLE_SAVE_ENABLED = "CircularProgressBar.Bundle.SAVE_ENABLED";
    /**
     * Property name given to mEnabledAnimator; ObjectAnimator resolves it by name to the
     * setEnabledAnimation and getEnabledAnimation pair below, which drive mMainProgress.
     */
    private static final String ENABLE_ANIMATION_PROPERTY_NAME = "enabledAnimation";

    /* **************************************************** */
    /* DEFAULT VALUES */
    /* **************************************************** */

    private static final float DEFAULT_BAR_HEIGHT = 5;
    /**
     * Defaults for bar height and the gap between bars; extractAttrs passes them through
     * Views.dipToPx with the display metrics when the style omits them.
     */
    private static final float DEFAULT_BAR_VERTICAL_PADDING = 16;
    /**
     * Default width of one column; each column holds one bar per row.
     */
    private static final int DEFAULT_BAR_WIDTH = 50;
    private static final boolean DEFAULT_INACTIVE_DISPLAYED = true;
    private static final int DEFAULT_INACTIVE_COLOR = Color.parseColor("#3C000000");
    private static final int DEFAULT_ACTIVE_COLOR = Color.WHITE;
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#3C000000");

    /**
     * Default inset on each side of a bar inside its column, so a 50-wide column with padding 5
     * draws bars 40 wide.
     */
    private static final int DEFAULT_BAR_PADDING_WIDTH = 5;

    /* **************************************************** */
    /* UI */
    /* **************************************************** */

    private RectF mMainRect; // main rect, should be square
    private RectF mContentRect; // square in which the indicator is drawn, the square is a subrect of mMainRect

    /* **************************************************** */
    /* PAINT */
    /* **************************************************** */

    protected Paint mInactiveBarPaint;
    protected Paint mActiveBarPaint;
    /**
     * Fills the outer circle over mMainRect.
     */
    private Paint mBackgroundPaint;
    /**
     * Gets no color of its own; onMeasure gives it a BitmapShader over mBitmap, so drawing a
     * circle with it stamps the offscreen bars through a circular mask.
     */
    private Paint mContainerPaint;

    /* **************************************************** */
    /* DATA */
    /* **************************************************** */

    private float mStartLeft;
    /**
     * Fade factor multiplied into every paint's alpha; setEnabledAnimation sets it.
     */
    protected float mMainProgress;
    /**
     * Each color's own alpha, kept so the fade factor can be reapplied every frame without losing
     * the color's translucency.
     */
    int mProgressAlphaInactiveBar;
    int mProgressAlphaActiveBar;
    int mProgressAlphaBackground;
    /**
     * Number of bars stacked in each column; every column has the same count.
     */
    protected int mNumberOfBars;
    protected float mBarHeight;
    protected float mBarVerticalPadding;
    /**
     * Per-column level; index i pairs with mNumberOfActiveBars[i], which is that level times
     * mNumberOfBars, truncated.
     */
    protected float[] mLevel;
    protected int[] mNumberOfActiveBars;
    protected int mInactiveColor;
    protected int mActiveColor;
    protected int mBackgroundColor;
    protected boolean mInactiveBarDisplayed;
    private int mBarWidth;
    private int mBarPaddingWidth;
    /**
     * Level given to columns that have no earlier value when onMeasure rebuilds the arrays.
     */
    private float mDefaultLevel;
    /**
     * Number of columns across the content square, including one extra partial column when the
     * width doesn't divide evenly.
     */
    private int mNbSoundBar;

    /**
     * Fades mMainProgress; setEnabledWithAnimation configures it, but the caller has to start it.
     */
    protected ObjectAnimator mEnabledAnimator;
    /**
     * Last measured size; onMeasure rebuilds the geometry and the bitmap only when it changes, and
     * onAttachedToWindow reuses it to recreate the bitmap.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Offscreen target of mCanvas, where the bars are painted each frame and then read back
     * through mShader.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;

    private BitmapShader mShader;


    /* **************************************************** */
    /* CONSTRUCTOR */
    /* **************************************************** */

    public MultiSoundBar(Context context) {
        super(context);

        // Initialize view
        initView(context, null);
    }

    public MultiSoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize view
        initView(context, attrs);
    }

    public MultiSoundBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Initialize view
        initView(context, attrs);
    }

    @TargetApi(21)
    public MultiSoundBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Extract attrs
        extractAttrs(context, attrs);

        // Offset animation
        setEnabled(false); // disabled by default
        // The animator starts from 0, matching the progress that setEnabled(false) has just set.
        // extractAttrs has to run before setEnabled, because setEnabled reads the colors' alpha.
        mEnabledAnimator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_PROPERTY_NAME, 0);

        // Progress
        mMainProgress = 0;

        // Size rectangles
        mContentRect = new RectF();
        mMainRect = new RectF();

        // Canvas
        mCanvas = new Canvas();

        // Background circle
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        // The paints get full colors here; onDraw overwrites each alpha with the color's alpha
        // times mMainProgress.
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        // Content background
        mContainerPaint = new Paint();
        // No color is set; the shader attached in onMeasure supplies the pixels.
        mContainerPaint.setAntiAlias(true);
        mContainerPaint.setStyle(Paint.Style.FILL);

        // Inactive bar paint
        mInactiveBarPaint = new Paint();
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

        // Container attributes (background, column width and column padding) come from a second
        // styleable read from the same attrs.
        TypedArray b = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SoundBarContainer,
                0, 0);

        try {

            // Background color
            mBackgroundColor = b.getColor(R.styleable.SoundBarContainer_backgroundColorContainer,
                    DEFAULT_BACKGROUND_COLOR);

            // Width
            mBarWidth = b.getDimensionPixelSize(R.styleable.SoundBarContainer_barWidth, Views.dipToPx(displayMetrics, DEFAULT_BAR_WIDTH));

            // Padding width
            mBarPaddingWidth = b.getDimensionPixelSize(R.styleable.SoundBarContainer_barPaddingWidth, Views.dipToPx(displayMetrics, DEFAULT_BAR_PADDING_WIDTH));

            // Color
            mActiveColor = a.getColor(R.styleable.SoundBar_activeBarColor, DEFAULT_ACTIVE_COLOR);

            // Get inactive bar color
            mInactiveColor = a.getColor(R.styleable.SoundBar_inactiveBarColor, DEFAULT_INACTIVE_COLOR);

            // Is inactive bar displayed
            mInactiveBarDisplayed = a.getBoolean(R.styleable.SoundBar_inactiveBarDisplayed, DEFAULT_INACTIVE_DISPLAYED);

            // Get bar vertical padding
            mBarVerticalPadding = a.getDimensionPixelSize(R.styleable.SoundBar_gapBetweenBar, Views.dipToPx(displayMetrics, DEFAULT_BAR_VERTICAL_PADDING));

            // Get bar height
            mBarHeight = a.getDimensionPixelSize(R.styleable.SoundBar_barHeight, Views.dipToPx(displayMetrics, DEFAULT_BAR_HEIGHT));

            // Default level
            mDefaultLevel = a.getFloat(R.styleable.SoundBar_defaultLevel, 0);

        } finally {

            // Recycle
            a.recycle();
            // Both arrays are recycled even if a read throws.
            b.recycle();
        }
    }


    /* **************************************************** */
    /* LIFE CYCLE */
    /* **************************************************** */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Everything below derives from View's default measurement; the rectangles and arrays are
        // rebuilt only when this size differs from the saved one.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int totalPaddingAlwaysAvailable = getPaddingLeft() + getPaddingRight();
        int totalPaddingContentAvailable = getPaddingTop() + getPaddingBottom();

        // Find out how big everything should be
        int mainDim = Math.min(width, height);
        // mainDim is the largest square in the view, and contentDim is the largest square inside
        // the padding. For a 400x300 view with 20 px padding on every side, mainDim is 300 and
        // contentDim is min(360, 260) = 260.
        int contentDim = Math.min(width - totalPaddingAlwaysAvailable, height - totalPaddingContentAvailable);

        // Redefine drawing rectangles
        if (width != mWidth || height != mHeight) {

            // Save width and height
            mWidth = width;
            mHeight = height;

            // Rect covering the whole view
            Rect drawRect = new Rect(0, 0, width, height);

            // Define main rectangle
            mMainRect.set(
                    drawRect.centerX() - mainDim / 2,
                    drawRect.centerY() - mainDim / 2,
                    drawRect.centerX() + mainDim / 2,
                    drawRect.centerY() + mainDim / 2
            );

            // Define content rectangle
            mContentRect.set(
                    drawRect.centerX() - contentDim / 2,
                    drawRect.centerY() - contentDim / 2,
                    drawRect.centerX() + contentDim / 2,
                    drawRect.centerY() + contentDim / 2
            );

            // Find the number of sound bar "column"
            mStartLeft = mContentRect.left;

            // Columns are cut from the content width; for example, a content width of 330 with a
            // column width of 50 gives 6 full columns.
            mNbSoundBar = ((int) mContentRect.width()) / mBarWidth;

            float rest = (mContentRect.width() % mBarWidth);
            // The leftover 30 adds a seventh column and shifts the start left by (50 - 30) / 2 =
            // 10, so the 350 px of columns overhang the square by 10 on each side and stay
            // centered.
            if (rest != 0) {
                mNbSoundBar++;

                // We need to left a little space to the left
                mStartLeft -= (mBarWidth - rest) / 2f;
            }

            // Set number of bars
            mNumberOfBars = (int) (mContentRect.height() / (mBarHeight + mBarVerticalPadding));

            // Initialize level
            float[] previousLevel = mLevel;
            // Bars per column is the content height over one bar plus its gap, truncated, so 330
            // with bar 5 and gap 16 gives 15. The level array is rebuilt for the new column count:
            // earlier values are kept by index, and new columns get mDefaultLevel.
            mLevel = new float[mNbSoundBar];

            // Initialize number of active bars
            mNumberOfActiveBars = new int[mNbSoundBar];

            // Init number of active bars
            for (int i = 0; i < mNbSoundBar; i++) {
                mLevel[i] = previousLevel != null && i < previousLevel.length ? previousLevel[i] : mDefaultLevel;
                // A level of 0.5 with 15 bars lights (int) 7.5 = 7 bars.
                mNumberOfActiveBars[i] = (int) (mLevel[i] * mNumberOfBars);
            }

            // Refresh ALWAYS visible item
            if (mWidth != 0 && mHeight != 0) {
                // A fresh bitmap is made when none exists or below API 19, where
                // Bitmap.reconfigure is not available; any old one is recycled first to free its
                // pixels.
                if (mBitmap == null || Build.VERSION.SDK_INT < 19) {
                    if (mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                    mBitmap = Bitmap.createBitmap(
                            width, height, Bitmap.Config.ARGB_8888);
                    // The shader wraps the specific bitmap, so it has to be rebuilt whenever the
                    // bitmap changes.
                    mShader = new BitmapShader(
                            mBitmap,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    mCanvas.setBitmap(mBitmap);
                    mContainerPaint.setShader(mShader);
                } else {
                    try {
                        // On API 19 and later the existing allocation is reused; reconfigure
                        // throws IllegalArgumentException when the new size needs more bytes than
                        // the bitmap has, and a new bitmap is then created instead.
                        mBitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
                    } catch (java.lang.IllegalArgumentException exception) {
                        Log.d("MultiSoundBar-onMeasure", "Bitmap not large enough to support new configuration");
                        mBitmap.recycle();
                        mBitmap = Bitmap.createBitmap(
                                width, height, Bitmap.Config.ARGB_8888);
                    }
                    // Rebuilt after either branch, so the container paint samples the current
                    // bitmap.
                    mShader = new BitmapShader(
                            mBitmap,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    mCanvas.setBitmap(mBitmap);
                    mContainerPaint.setShader(mShader);
                }
            }


        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the bitmap that onDetachedFromWindow freed, at the size saved by the last
        // onMeasure. It is skipped when nothing has been measured yet; onMeasure then creates the
        // bitmap itself, because the size differs from the saved zero.
        if (mBitmap == null && mMainRect != null && mMainRect.width() != 0) {
            // Initialize bitmap and canvas
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = Bitmap.createBitmap(
                    mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mShader = new BitmapShader(
                    mBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mCanvas.setBitmap(mBitmap);
            mContainerPaint.setShader(mShader);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the pixel memory while detached; onAttachedToWindow makes a new bitmap.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set alpha of inactive and active bar
        mBackgroundPaint.setAlpha((int) (mProgressAlphaBackground * mMainProgress));
        // Each alpha, the background's included, is the color's own alpha scaled by mMainProgress;
        // for example, white at progress 0.5 draws at (int) 127.5 = 127.
        mInactiveBarPaint.setAlpha((int) (mProgressAlphaInactiveBar * mMainProgress));
        mActiveBarPaint.setAlpha((int) (mProgressAlphaActiveBar * mMainProgress));

        // Reset bitmap
        mBitmap.eraseColor(0);

        // Draw sound bar
        for (int i = 0; i < mNbSoundBar; i++) {
            // Bars go to the offscreen canvas, not the view's, after the bitmap is cleared to
            // transparent so that the previous frame's bars don't remain.
            drawSoundBar(mCanvas, i);
        }

        // Draw background color
        canvas.drawCircle(mMainRect.centerX(), mMainRect.centerY(), mMainRect.width() / 2, mBackgroundPaint);

        // After the outer background circle, this circle takes its pixels from the bar bitmap
        // through the container paint's shader, so only bars inside the content circle reach the
        // screen.
        canvas.drawCircle(mContentRect.centerX(), mContentRect.centerY(), mContentRect.width() / 2, mContainerPaint);
    }


    /* **************************************************** */
    /* SOUND BAR */
    /* **************************************************** */

    protected void drawSoundBar(Canvas canvas, int indexSoundBar) {

        // Inactive bars fill the top slots that the active ones leave, and are drawn only when the
        // style enables them.
        if (mInactiveBarDisplayed) {
            drawInactiveBars(canvas, mNumberOfActiveBars[indexSoundBar], indexSoundBar);
        }

        drawActiveBars(canvas, mNumberOfActiveBars[indexSoundBar], indexSoundBar);
    }

    /**
     * Draw active bars
     *
     * @param canvas            canvas
     * @param numberOfActiveBar number of active bar
     * @param indexSoundBar     index of the sound bar column
     */
    protected void drawActiveBars(Canvas canvas, int numberOfActiveBar, float indexSoundBar) {

        // Active bars sit at the bottom. With 15 bars and 7 active, indices 8 to 14 are drawn,
        // index 0 being the top bar.
        for (int indexBar = mNumberOfBars - numberOfActiveBar; indexBar < mNumberOfBars; indexBar++) {
            drawBar(canvas, indexSoundBar, indexBar, mActiveBarPaint);
        }
    }

    /**
     * Draw inactive bars
     *
     * @param canvas canvas
     */
    protected void drawInactiveBars(Canvas canvas, int numberOfActiveBar, float indexSoundBar) {

        // Draw only the remaining of number bar not drawed by active bars
        for (int indexBar = 0; indexBar < mNumberOfBars - numberOfActiveBar; indexBar++) {
            // Covers index 0 up to the first active bar, so with 15 bars and 7 active it draws 0
            // to 7 and no slot is painted twice.
            drawBar(canvas, indexSoundBar, indexBar, mInactiveBarPaint);
        }
    }

    /**
     * Draw a horizontal bar
     *
     * @param canvas        canvas
     * @param indexSoundBar index of the sound bar column
     * @param indexBar      index of the bar
     * @param paint         paint to use
     */
    protected void drawBar(Canvas canvas, float indexSoundBar, int indexBar, Paint paint) {
        // Bars step down from the content top by one bar height plus the gap; bar 2 with height 5
        // and gap 16 spans 42 to 47 below mContentRect.top.
        float barTop = mContentRect.top + indexBar * (mBarHeight + mBarVerticalPadding);
        float barBottom = barTop + mBarHeight;

        // Each column starts mBarWidth further right from mStartLeft, and the bar is then inset by
        // mBarPaddingWidth.
        float barLeft = mStartLeft + indexSoundBar * mBarWidth;
        barLeft += mBarPaddingWidth;

        // The right edge subtracts the padding twice, once for each side; column 2 with start 0,
        // width 50 and padding 5 spans 105 to 145.
        canvas.drawRect(
                barLeft,
                barTop,
                barLeft + mBarWidth - mBarPaddingWidth * 2,
                barBottom,
                paint);
    }


    /* **************************************************** */
    /* ANIMATED PROGRESS */
    /* **************************************************** */

    @Override
    protected Parcelable onSaveInstanceState() {

        // Save custom values into the bundle
        Bundle bundle = new Bundle();
        // The saved Bundle holds the parent state plus the enabled flag; levels are not saved.
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable(KEY_BUNDLE_SAVED_STATE, superState);
        bundle.putBoolean(KEY_BUNDLE_SAVE_ENABLED, isEnabled());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Expects the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;

        // Retrieve custom values
        Parcelable superState = bundle.getParcelable(KEY_BUNDLE_SAVED_STATE);
        super.onRestoreInstanceState(superState);
        boolean enabled = bundle.getBoolean(KEY_BUNDLE_SAVE_ENABLED);
        // Restoring goes through setEnabled, so progress jumps straight to 0 or 1 without a fade.
        setEnabled(enabled);
    }

    /**
     * Besides setting the enabled flag, this jumps mMainProgress to 1 or 0 at once and redraws.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabledAnimation(enabled ? 1f : 0f);

    }

    /**
     * Enabled animation said. This animation is executed when value changed
     *
     * @param enabled enable
     * @return animator
     */
    public ObjectAnimator setEnabledWithAnimation(boolean enabled, int duration, int startDelay) {

        // Calls the parent's setEnabled, so progress is not jumped; instead the fade runs from the
        // current progress to the target once the caller starts the returned animator.
        super.setEnabled(enabled);
        float fval = enabled ? 1f : 0f;
        // A running fade is cancelled first so that the new target replaces it.
        if (mEnabledAnimator.isRunning()) {
            mEnabledAnimator.cancel();
        }
        // Given a single value, ObjectAnimator reads the start value from the property's getter
        // when it starts.
        mEnabledAnimator.setFloatValues(fval); // works for 1 value
        mEnabledAnimator.setDuration(duration);
        mEnabledAnimator.setStartDelay(startDelay);
        return mEnabledAnimator;
    }

    /**
     * Set active level, set view enabled
     *
     * @param progress progress
     */
    private void setEnabledAnimation(float progress) {
        // setEnabled calls this, and mEnabledAnimator calls it on each frame; the alphas are read
        // again from the current colors.
        mMainProgress = progress;

        // Animator
        mProgressAlphaBackground = Color.alpha(mBackgroundColor);
        mProgressAlphaInactiveBar = Color.alpha(mInactiveColor);
        mProgressAlphaActiveBar = Color.alpha(mActiveColor);
        invalidate();
    }

    /**
     * @see #setEnabledAnimation(float).
     */
    private float getEnabledAnimation() {
        // Supplies the animator's start value.
        return mMainProgress;
    }

    /**
     * Returns the live array, not a copy; edits to it change drawing only after setLevel
     * recomputes the active counts.
     */
    public float[] getLevel() {
        return mLevel;
    }

    /**
     * Column count from the last size change; it is 0 before the first measure.
     */
    public int getNbSoundBar() {
        return mNbSoundBar;
    }

    /**
     * Keeps the passed array itself and recomputes the active counts over the columns that both
     * arrays share. Before the first measure only the array is stored, and onMeasure carries its
     * values over when it builds the per-column arrays.
     */
    public void setLevel(float[] level) {
        mLevel = level;
        if (mNumberOfActiveBars != null) {
            for (int i = 0; i < mNumberOfActiveBars.length && i < mLevel.length; i++) {
                mNumberOfActiveBars[i] = (int) (mLevel[i] * mNumberOfBars);
            }
            invalidate();
        }
    }

    /**
     * Stores the color's alpha and applies it scaled by mMainProgress, the same rule onDraw uses.
     */
    public void setActiveColor(int activeColor) {
        mActiveColor = activeColor;

        mActiveBarPaint.setColor(mActiveColor);

        mProgressAlphaActiveBar = Color.alpha(activeColor);
        mActiveBarPaint.setAlpha((int) (mProgressAlphaActiveBar * mMainProgress));
    }

    public int getActiveColor() {
        return mActiveColor;
    }

    /**
     * Same alpha rule as setActiveColor, applied to the inactive paint.
     */
    public void setInactiveColor(int inactiveColor) {
        mInactiveColor = inactiveColor;

        mInactiveBarPaint.setColor(mInactiveColor);

        mProgressAlphaInactiveBar = Color.alpha(mInactiveColor);
        mInactiveBarPaint.setAlpha((int) (mProgressAlphaInactiveBar * mMainProgress));
    }

    public int getInactiveColor() {
        return mInactiveColor;
    }

    /**
     * Same alpha rule, applied to the outer background circle's paint.
     */
    public void setCurrentBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;

        mBackgroundPaint.setColor(mBackgroundColor);

        mProgressAlphaBackground = Color.alpha(mBackgroundColor);
        mBackgroundPaint.setAlpha((int) (mProgressAlphaBackground * mMainProgress));
    }

    public int getCurrentBackgroundColor() {
        return mBackgroundColor;
    }
}
