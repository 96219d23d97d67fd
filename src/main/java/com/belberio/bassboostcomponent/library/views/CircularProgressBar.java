/*
 * A circular level control that draws a dashed ring, an outer scale circle with marks and labels,
 * and a thumb, all driven by a level from 0 to 1 mapped clockwise from the top. onMeasure derives
 * the rectangles, the dash pattern and the touch radius that onDraw and the touch handlers read,
 * so drawing relies on a prior measure pass. Touches inside that radius go through onSlide, which
 * turns the finger's angle into a new level and passes it to setLevel, which notifies the listener
 * and redraws. The enabled state sets a progress value from 0 to 1, applied directly or through an
 * ObjectAnimator, which scales both the view's alpha and the drawn sweep.
 */
package com.belberio.bassboostcomponent.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.bassboostcomponent.library.R;
import com.belberio.bassboostcomponent.library.utils.Views;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class CircularProgressBar extends View {

    // angle start to draw level bar
    private static final float CIRCLE_DEGREES_SHIFT = 90f;
    /**
     * Full turn in degrees; level times this gives the clockwise angle from the top, so level 0.25
     * is 90 degrees, the right side.
     */
    private static final float CIRCLE_DEGREES = 360f;
    /**
     * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState; both
     * sides must use the same keys.
     */
    private static final String KEY_BUNDLE_SAVED_STATE = "CircularProgressBar.Bundle.SAVED_STATE";
    private static final String KEY_BUNDLE_SAVE_ENABLED = "CircularProgressBar.Bundle.SAVE_ENABLED";
    private static final String KEY_BUNDLE_SAVE_LEVEL = "CircularProgressBar.Bundle.SAVE_LEVEL";
    /**
     * Property animated by mEnabledAnimator, named to match setEnabledAnimation and
     * getEnabledAnimation below.
     */
    private static final String ENABLE_ANIMATION_PROPERTY_NAME = "enabledAnimation";
    /**
     * level current
     */
    private float mLevel = 0.5f;

    /**
     * Content bounds inside the padding, recomputed on every measure.
     */
    private RectF mMainRect;

    /**
     * size stroke progress bar
     */
    private int mWidthStrokeProgressBar = 15;

    /**
     * rect from bounds view
     */
    private RectF mProgressBarRect;

    /**
     * Largest square centred in the content; its edge is the outer scale circle and its width sets
     * the touch radius.
     */
    private RectF mIndicatorBarRect;

    /**
     * Stroke paints for the two ring parts; both get mDashPathEffect in drawArc, so they differ
     * only in colour.
     */
    private Paint mPaintLevelBarActive;

    private Paint mPaintLevelBarInactive;

    private OnChangeLevelListener mOnChangeLevelListener;

    /**
     * path width padding pattern
     */
    private Path mActivePath;

    private Path mInactivePath;

    private Paint mPaintLevelBarIndicator;

    private Paint mPaintTextIndicatorActive;

    private Paint mPaintTextIndicatorInactive;

    private Paint mPaintBackground;

    /**
     * number section on bar
     */
    private float mNbSection = 24.0f * 2;

    /**
     * Fraction of each segment left as a gap; with 0.2 each segment is 80 percent dash and 20
     * percent space.
     */
    private float mPercentageSpace = 0.2f;

    private PathEffect mDashPathEffect;

    private int mProgressBarActiveColor = 0xFFFFFFFF;

    private int mProgressBarInactiveColor = 0xFF000000;

    /**
     * Pixels between the scale circle and the ring on each side; the ring's diameter is the scale
     * circle's diameter minus twice this.
     */
    private int mGapIndicator = 30;

    /**
     * Radius of the masking disk behind each label and the text size; the default of 8 is treated
     * as sp and converted to pixels in extractAttrs.
     */
    private int mTextSizeIndicator = 8;

    private int mWidthStrokeIndicatorCircle = 1;

    /**
     * Radius of each scale dot's masking disk; the coloured dot inside is half this. The default
     * is converted from dip in extractAttrs.
     */
    private float mSizeIndicatorPositionCircle = 3f;

    private int mIndicatorCircleColor = 0xFF888888;

    /**
     * This initial value is not what extractAttrs falls back to; the XML fallback is the active
     * bar colour read from XML just before.
     */
    private int mIndicatorTextActiveColor = mProgressBarActiveColor;

    private int mIndicatorTextInactiveColor = 0xFF888888;

    /**
     * Fill used to blank the scale circle's line under each dot and label, so the marks sit on a
     * clean background.
     */
    private int mCurrentBackgroundColor = 0xFFFFFFFF;

    private RectF mRectThumb;

    /**
     * Thumb length outward from the ring, in pixels; inward it only reaches half the ring's stroke
     * width.
     */
    private int mHeightThumb = 30;

    private int mWidthThumb = 9;

    private int mThumbColor = mProgressBarActiveColor;

    private Path mThumbPath;

    private Paint mPaintThumb;

    /**
     * Touch radius as a fraction of the scale circle's radius; 1 accepts touches anywhere inside
     * that circle.
     */
    private float mTouchAreaPercentRadius = 1f;

    /**
     * Derived in onMeasure; isInsideSlider compares squared distances against its square.
     */
    private float mTouchAreaProgressRadius;

    protected ObjectAnimator mEnabledAnimator;
    /**
     * Enabled progress from 0 to 1; onDraw multiplies the level angle by it, so animating it grows
     * the sweep from empty to the real level.
     */
    protected float mEnabledProgress;

    public CircularProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Each constructor ends here. Attributes are read first because every paint below copies
     * colours and sizes from the fields they set.
     */
    protected void initView(Context context, AttributeSet attrs) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // extract attribution xml
        extractAttrs(context, displayMetrics, attrs);

        // by default, not enabled
        setEnabled(false);
        // Built with one target value, so each start animates from the property's current value to
        // that target.
        mEnabledAnimator =
                ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_PROPERTY_NAME, mEnabledProgress);
        mEnabledProgress = 0F;

        mMainRect = new RectF();
        mProgressBarRect = new RectF();
        mRectThumb = new RectF();

        mIndicatorBarRect = new RectF();
        mActivePath = new Path();
        mInactivePath = new Path();
        mThumbPath = new Path();

        mPaintLevelBarActive = new Paint();
        mPaintLevelBarActive.setStyle(Style.STROKE);
        mPaintLevelBarActive.setStrokeWidth(mWidthStrokeProgressBar);
        mPaintLevelBarActive.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintLevelBarActive.setColor(mProgressBarActiveColor);

        // Copies style, stroke width and anti-alias flag from the active paint, leaving only the
        // colour to differ.
        mPaintLevelBarInactive = new Paint(mPaintLevelBarActive);
        mPaintLevelBarInactive.setColor(mProgressBarInactiveColor);

        mPaintLevelBarIndicator = new Paint();
        mPaintLevelBarIndicator.setStyle(Style.STROKE);
        mPaintLevelBarIndicator.setStrokeWidth(mWidthStrokeIndicatorCircle);
        mPaintLevelBarIndicator.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintLevelBarIndicator.setColor(mIndicatorCircleColor);

        mPaintTextIndicatorActive = new Paint();
        mPaintTextIndicatorActive.setTextSize(mTextSizeIndicator);
        mPaintTextIndicatorActive.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintTextIndicatorActive.setTextAlign(Align.CENTER);
        mPaintTextIndicatorActive.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaintTextIndicatorActive.setColor(mIndicatorTextActiveColor);

        // Inherits size, bold typeface and centred alignment; only the colour changes. These text
        // paints also fill the small scale dots.
        mPaintTextIndicatorInactive = new Paint(mPaintTextIndicatorActive);
        mPaintTextIndicatorInactive.setColor(mIndicatorTextInactiveColor);

        mPaintThumb = new Paint();
        mPaintThumb.setStyle(Style.FILL);
        mPaintThumb.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintThumb.setColor(mThumbColor);

        // Copies the fill style from the thumb paint so the masking disks are solid.
        mPaintBackground = new Paint(mPaintThumb);
        mPaintBackground.setColor(mCurrentBackgroundColor);
    }

    protected void extractAttrs(Context context, final DisplayMetrics displayMetrics,
            AttributeSet attrs) {
        // The styled array must be recycled, so it is released in the finally block even if a read
        // throws.
        TypedArray array =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0,
                        0);
        try {
            mLevel = array.getFloat(R.styleable.CircularProgressBar_level, mLevel);
            mWidthStrokeProgressBar =
                    array.getDimensionPixelSize(R.styleable.CircularProgressBar_widthProgressBar,
                            mWidthStrokeProgressBar);
            mNbSection =
                    array.getInteger(R.styleable.CircularProgressBar_numberSectionProgressBar,
                            (int) mNbSection);
            mPercentageSpace =
                    array.getFloat(R.styleable.CircularProgressBar_percentageSpace, mPercentageSpace);

            mProgressBarActiveColor =
                    array.getColor(R.styleable.CircularProgressBar_progressBarActiveColor,
                            mProgressBarActiveColor);

            mProgressBarInactiveColor =
                    array.getColor(R.styleable.CircularProgressBar_progressBarInactiveColor,
                            mProgressBarInactiveColor);
            mGapIndicator =
                    array.getDimensionPixelSize(R.styleable.CircularProgressBar_gapIndicator,
                            mGapIndicator);

            // Unlike the other dimension defaults, which are raw pixels, this default is converted
            // from sp.
            mTextSizeIndicator =
                    array.getDimensionPixelSize(R.styleable.CircularProgressBar_textSizeIndicator,
                            (int) Views.spToPx(displayMetrics, mTextSizeIndicator));

            mSizeIndicatorPositionCircle = array.getDimensionPixelSize(
                    R.styleable.CircularProgressBar_sizeIndicatorPositionCircle,
                    Views.dipToPx(displayMetrics, mSizeIndicatorPositionCircle));

            mWidthStrokeIndicatorCircle =
                    array.getDimensionPixelSize(R.styleable.CircularProgressBar_widthIndicatorCircle,
                            mWidthStrokeIndicatorCircle);
            mIndicatorCircleColor =
                    array.getColor(R.styleable.CircularProgressBar_indicatorCircleColor,
                            mIndicatorCircleColor);
            // Falls back to the bar's active colour, so the active text follows the bar unless set
            // separately; the thumb colour below does the same.
            mIndicatorTextActiveColor =
                    array.getColor(R.styleable.CircularProgressBar_indicatorTextActiveColor,
                            mProgressBarActiveColor);
            mIndicatorTextInactiveColor =
                    array.getColor(R.styleable.CircularProgressBar_indicatorTextInactiveColor,
                            mIndicatorTextInactiveColor);
            mCurrentBackgroundColor =
                    array.getColor(R.styleable.CircularProgressBar_currentBackgroundColor,
                            mCurrentBackgroundColor);

            mHeightThumb =
                    array.getDimensionPixelSize(R.styleable.CircularProgressBar_heightThumb,
                            mHeightThumb);
            mWidthThumb =
                    array.getDimensionPixelSize(R.styleable.CircularProgressBar_widthThumb,
                            mWidthThumb);
            mThumbColor =
                    array.getColor(R.styleable.CircularProgressBar_thumbColor,
                            mProgressBarActiveColor);
            mTouchAreaPercentRadius =
                    array.getFloat(R.styleable.CircularProgressBar_touchAreaPercentRadius,
                            mTouchAreaPercentRadius);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is only valid after the superclass call, so all geometry is computed
        // after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // set bounds view
        int left = getPaddingLeft();
        int right = getMeasuredWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        mMainRect.set(left, top, right, bottom);

        // bind rect progress bar to bounds view
        int widthIndicatorBar = (int) (mMainRect.width() < mMainRect.height() ? mMainRect.width()
                : mMainRect.height());

        int widthProgressBar = (int) ((mMainRect.width() < mMainRect.height() ? mMainRect.width()
                : mMainRect.height()) - (mGapIndicator * 2));

        // Integer halving drops half a pixel on odd widths, so the square can come out one pixel
        // smaller than the side.
        mIndicatorBarRect.set(
                mMainRect.centerX() - (widthIndicatorBar / 2),
                mMainRect.centerY() - (widthIndicatorBar / 2),
                mMainRect.centerX() + (widthIndicatorBar / 2),
                mMainRect.centerY() + (widthIndicatorBar / 2));

        mProgressBarRect.set(
                mMainRect.centerX() - (widthProgressBar / 2),
                mMainRect.centerY() - (widthProgressBar / 2),
                mMainRect.centerX() + (widthProgressBar / 2),
                mMainRect.centerY() + (widthProgressBar / 2));

        // compute lenght a pattern
        float perimeter = (float) (mProgressBarRect.width() * Math.PI);
        float lengthDashGlobal = (perimeter) / mNbSection;

        // compute pattern lengthDash and lengthSpace
        float lengthDash = lengthDashGlobal * (1 - mPercentageSpace);
        float lengthSpace = lengthDashGlobal - lengthDash;

        float[] dashIntervals = new float[] {
                lengthDash, lengthSpace
        };
        mDashPathEffect = new DashPathEffect(dashIntervals, 0);

        // Half the scale circle's width scaled by the percentage; a 200 pixel circle at 1.0 gives
        // a touch radius of 100.
        mTouchAreaProgressRadius = ((mIndicatorBarRect.width()) * mTouchAreaPercentRadius) / 2;
    }

    /**
     * Draw order matters: the scale circle comes first, then the two ring arcs, then the thumb on
     * top so it is not covered.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // position of level bar
        final float currentLevelDegree = (mLevel * CIRCLE_DEGREES) * mEnabledProgress;

        // draw indicator bar
        drawIndicatorCircle(canvas, currentLevelDegree);

        // position start arc inactive bar
        float shiftDegreesActiveBar = (CIRCLE_DEGREES / mNbSection) * mPercentageSpace * 0.5f;

        // draw active arc
        drawActiveArc(canvas, 0f - CIRCLE_DEGREES_SHIFT + shiftDegreesActiveBar,
                Math.min(currentLevelDegree, CIRCLE_DEGREES - shiftDegreesActiveBar));

        // draw inactive arc
        drawInactiveArc(canvas, 0f - CIRCLE_DEGREES_SHIFT - shiftDegreesActiveBar,
                -Math.min(CIRCLE_DEGREES - currentLevelDegree, CIRCLE_DEGREES
                        - shiftDegreesActiveBar));

        // draw knob button
        drawThumb(canvas, currentLevelDegree);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Superclass state is nested in the bundle so the restore path can hand it back unchanged.
        Parcelable superData = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BUNDLE_SAVED_STATE, superData);
        bundle.putBoolean(KEY_BUNDLE_SAVE_ENABLED, isEnabled());
        bundle.putFloat(KEY_BUNDLE_SAVE_LEVEL, mLevel);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the bundle built by onSaveInstanceState above.
        Bundle bundle = (Bundle) state;

        Parcelable savedState = bundle.getParcelable(KEY_BUNDLE_SAVED_STATE);
        super.onRestoreInstanceState(savedState);

        final boolean saveEnabled = bundle.getBoolean(KEY_BUNDLE_SAVE_ENABLED);
        // Restored straight into the field, without the range check or a listener notification.
        mLevel = bundle.getFloat(KEY_BUNDLE_SAVE_LEVEL);

        // Non-animated, so enabled progress and alpha jump to the saved state right away.
        setEnabled(saveEnabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Applies the full or zero progress at once, with no animation.
        setEnabledAnimation(enabled ? 1F : 0F);
    }

    /**
     * Switches the enabled flag at once and animates only the visual progress over duration after
     * delay, in milliseconds. The animator is returned so callers can add listeners or cancel it.
     */
    public ObjectAnimator setEnabledWithAnimation(boolean enabled, int duration, int delay) {
        super.setEnabled(enabled);

        final float targetAlpha = enabled ? 1F : 0F;
        // A running animation is cancelled so the new target replaces it instead of racing it.
        if (mEnabledAnimator.isRunning()) {
            mEnabledAnimator.cancel();
        }
        mEnabledAnimator.setFloatValues(targetAlpha);
        mEnabledAnimator.setDuration(duration);
        mEnabledAnimator.setStartDelay(delay);
        mEnabledAnimator.start();
        return mEnabledAnimator;
    }

    @SuppressWarnings("unused")
    private void setEnabledAnimation(float enabledProgress) {
        this.mEnabledProgress = enabledProgress;
        ViewHelper.setAlpha(this, enabledProgress);
        invalidate();
    }

    @SuppressWarnings("unused")
    private float getEnabledAnimation() {
        return mEnabledProgress;
    }

    /**
     * Draws the outer scale: its outline, a dot every 30 degrees except at the quarters, and the
     * labels 0, 25, 50 and 75 at the quarters.
     */
    private void drawIndicatorCircle(Canvas canvas, float currentLevelDegree) {

        getContext().getResources().getDisplayMetrics();

        // draw center edge
        canvas.drawCircle(mIndicatorBarRect.centerX(), mIndicatorBarRect.centerY(),
                mIndicatorBarRect.width() / 2, mPaintLevelBarIndicator);

        // Runs over 30, 60 … 330; 0 is skipped because the loop starts at 30. Multiples of 30 are
        // exact in float, so the equality checks against 90, 180 and 270 hold.
        for (float angle = CIRCLE_DEGREES / 12; angle < CIRCLE_DEGREES; angle += CIRCLE_DEGREES / 12) {

            float radius = mIndicatorBarRect.width() / 2;

            // The quarter positions carry text labels instead of dots, so 8 dots are drawn.
            if (angle != CIRCLE_DEGREES / 4 &&
                    angle != CIRCLE_DEGREES / 2 &&
                    angle != CIRCLE_DEGREES * 3 / 4) {

                // Subtracting 90 makes angle 0 point up on screen, since y grows downward and
                // angles turn clockwise.
                float angleRad = (float) Math.toRadians(angle - CIRCLE_DEGREES_SHIFT);

                float x = mIndicatorBarRect.centerX() + (float) Math.cos(angleRad) * radius;
                float y = mIndicatorBarRect.centerY() + (float) Math.sin(angleRad) * radius;

                // The outer disk masks the scale circle's line, and the half-size inner disk shows
                // the dot. It uses the active colour once the level angle passes the dot, so at 45
                // degrees only the 30 degree dot is active.
                canvas.drawCircle(x, y, mSizeIndicatorPositionCircle,
                        mPaintBackground);
                canvas.drawCircle(x, y, mSizeIndicatorPositionCircle / 2,
                        currentLevelDegree > angle ? mPaintTextIndicatorActive
                                : mPaintTextIndicatorInactive);
            }
        }

        // draw text with circle

        // center top : 0
        drawTextIndicator(canvas,
                mIndicatorBarRect.centerX(), mIndicatorBarRect.top,
                "0", currentLevelDegree > 0
                        ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);

        // center right : 25
        drawTextIndicator(canvas,
                mIndicatorBarRect.right, mIndicatorBarRect.centerY(),
                "25", currentLevelDegree > CIRCLE_DEGREES / 4
                        ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);

        // center bottom : 50
        drawTextIndicator(canvas,
                mIndicatorBarRect.centerX(), mIndicatorBarRect.bottom,
                "50", currentLevelDegree > CIRCLE_DEGREES / 2
                        ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);

        // center left : 75
        drawTextIndicator(canvas,
                mIndicatorBarRect.left, mIndicatorBarRect.centerY(),
                "75", currentLevelDegree > CIRCLE_DEGREES * 3 / 4
                        ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);
    }

    /**
     * Centres text on a point: a background disk whose radius is the text size masks the scale
     * line, and the baseline moves down by 0.4 times the size because drawText takes y as the
     * baseline. A 20 pixel size gives an 8 pixel shift.
     */
    private void drawTextIndicator(Canvas canvas, float posCenterX, float posCenterY, String text,
            Paint paint) {
        canvas.drawCircle(posCenterX, posCenterY, mTextSizeIndicator, mPaintBackground);
        float offsetWidth = mTextSizeIndicator * 0.4f;
        canvas.drawText(text, posCenterX, posCenterY + offsetWidth, paint);
    }

    /**
     * Puts the thumb at the level's point on the ring. The rectangle is built upright as if at the
     * top, reaching mHeightThumb outward and half the stroke inward, then rotated about that point
     * by the level angle. At 90 degrees the thumb lies flat at the right, pointing outward.
     */
    private void drawThumb(Canvas canvas, float currentLevelDegree) {
        final float radius = mProgressBarRect.width() / 2;
        final float angleRad = (float) Math.toRadians(currentLevelDegree - CIRCLE_DEGREES_SHIFT);

        float px2 = (float) (mProgressBarRect.centerX() + (radius * Math.cos(angleRad)));
        float py2 = (float) (mProgressBarRect.centerY() + (radius * Math.sin(angleRad)));

        mRectThumb.set(px2 - (mWidthThumb / 2), py2 - (mHeightThumb),
                px2 + (mWidthThumb / 2), py2 + (mWidthStrokeProgressBar / 2));

        // The path is reused across draws, so it is reset before the new rectangle is added.
        mThumbPath.reset();
        mThumbPath.addRect(mRectThumb, Direction.CCW);

        Matrix matrix = new Matrix();
        matrix.mapRect(mRectThumb, mRectThumb);
        // Rotating about the ring point, not the centre, keeps the thumb anchored where the arc
        // ends.
        matrix.preRotate(currentLevelDegree, px2, py2);

        mThumbPath.transform(matrix);

        canvas.drawPath(mThumbPath, mPaintThumb);
    }

    private void drawActiveArc(Canvas canvas, float from, float to) {

        drawArc(canvas, from, to, mActivePath, mPaintLevelBarActive);
    }

    private void drawInactiveArc(Canvas canvas, float from, float to) {
        drawArc(canvas, from, to, mInactivePath, mPaintLevelBarInactive);
    }

    /**
     * addArc takes the third argument as a sweep, not an end angle; a negative sweep draws
     * counterclockwise. The dash effect is set on each draw because onMeasure may have replaced
     * it.
     */
    private void drawArc(Canvas canvas, float from, float to, Path path, Paint p) {
        path.reset();

        path.addArc(mProgressBarRect, from, to);

        p.setPathEffect(mDashPathEffect);

        canvas.drawPath(path, p);
    }

    public float getLevel() {
        return mLevel;
    }

    /**
     * set level
     *
     * @param level must be between 0 and 1.
     */
    public void setLevel(float level) {
        setLevel(level, false);
    }

    /**
     * Rejects values outside 0..1 with an exception. Otherwise it notifies the listener on every
     * call, even when the value is unchanged, then requests a redraw.
     */
    private void setLevel(final float level, final boolean fromUser) {
        if (level < 0 || level > 1) {
            throw new IllegalArgumentException("Level range must be between 0 and 1 (found : "
                    + level + ")");
        }

        this.mLevel = level;
        if (null != mOnChangeLevelListener) {
            mOnChangeLevelListener.onProgressChanged(this, mLevel, fromUser);
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isInsideSlider(event.getX(), event.getY())) {
                        onStartTrackingTouch();
                        onSlide(event.getX(), event.getY(), false);
                        // Keeps scrolling parents from stealing the drag once a slide has started
                        // inside the circle.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Sent for every up or cancel, so the listener can get a stop without a
                    // matching start.
                    onStopTrackingTouch();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                // Moves outside the radius are ignored but do not end tracking; the slide resumes
                // when the finger comes back inside.
                case MotionEvent.ACTION_MOVE:
                    if (isInsideSlider(event.getX(), event.getY())) {
                        onSlide(event.getX(), event.getY(), true);
                        handled = true;
                    }
            }
        }
        return handled;
    }

    /**
     * Sends an event that the user has started to change the progress level
     */
    private void onStartTrackingTouch() {
        if (null != mOnChangeLevelListener) {
            mOnChangeLevelListener.onStartTrackingTouch(this, mLevel);
        }
    }

    /**
     * Sends an event that the user has stopped changing the progress level
     */
    private void onStopTrackingTouch() {
        if (null != mOnChangeLevelListener) {
            mOnChangeLevelListener.onStopTrackingTouch(this, mLevel);
        }
    }

    /**
     * If the event falls inside of the progress drawing area of the circle
     *
     * @param x The X coordinate of the event
     * @param y The Y coordinate of the event
     * @return Whether or not the event falls inside the progress drawing path
     */
    protected boolean isInsideSlider(final float x, final float y) {
        if (mProgressBarRect != null) {
            final float xDiff = x - mProgressBarRect.centerX();
            final float yDiff = y - mProgressBarRect.centerY();

            // Compares squared distance to the squared radius, so no square root is needed. The
            // ring and scale circle share a centre, so this tests against the scale circle.
            return (xDiff * xDiff) + (yDiff * yDiff) < mTouchAreaProgressRadius
                    * mTouchAreaProgressRadius;
        }

        return false;
    }

    /**
     * Called to handle when the user moves their finger around the circle
     *
     * @param x The x coordinate of the touch event
     * @param y The Y coordinate of the touch event
     * @param isMoving Whether the event is a move rather than the initial touch down
     */
    protected void onSlide(final float x, final float y, final boolean isMoving) {
        // Adding 360 degrees does not change the cosine or sine, so px2 and py2 are simply the
        // current level's point on the ring.
        if (mProgressBarRect != null) {
            final float currentLevelDegree = mLevel * CIRCLE_DEGREES;

            final float radius = mProgressBarRect.width() / 2;
            final float angleRad = (float) Math.toRadians(currentLevelDegree
                    + CIRCLE_DEGREES - CIRCLE_DEGREES_SHIFT);

            final float px2 = (float) (mProgressBarRect.centerX() + (radius * Math.cos(angleRad)));
            final float py2 = (float) (mProgressBarRect.centerY() + (radius * Math.sin(angleRad)));

            /*
             * The new level is the current level plus the angle between the point of the current
             * level on the circle and the touched point, both seen from the center.
             */

            // The current touch point
            final PointF fingurePoint = new PointF(x, y);

            // Then get they center
            PointF centerPoint = new PointF(mProgressBarRect.centerX(),
                    mProgressBarRect.centerY());

            // The point of the current level on the circle
            PointF previousPoint = new PointF(px2, py2);

            // atan2 with x and y swapped gives pi minus the clockwise angle from the top, so this
            // difference is the finger's clockwise angle minus the current one. Adding the current
            // angle back gives the finger's own position: from level 0, a touch at the right edge
            // gives 90 degrees, level 0.25.
            float addDegree = (float) Math.toDegrees(
                    Math.atan2(previousPoint.x - centerPoint.x, previousPoint.y - centerPoint.y)
                            - Math.atan2(fingurePoint.x - centerPoint.x, fingurePoint.y
                                    - centerPoint.y));

            float newLevel = (currentLevelDegree + addDegree) / CIRCLE_DEGREES;

            /*
             * On touch down, jump to any level away from both ends; otherwise only accept small
             * changes and snap to the nearest end when crossing the top of the circle.
             */
            if ((isMoving == false && newLevel < .95 && newLevel > .05)
                    || Math.abs(newLevel - mLevel) < 0.5f) {
                // Clamps keep small rounding errors at the ends from reaching setLevel, which
                // would throw.
                if (newLevel < 0.0f) {
                    setLevel(0f, true);
                } else if (newLevel > 1.0f) {
                    setLevel(1f, true);
                } else {
                    setLevel(newLevel, true);
                }
            } else if (mLevel > 0.5f) {
                setLevel(1f, true);
            } else {
                setLevel(0f, true);
            }
        }
    }

    public void setOnChangeLevelListener(OnChangeLevelListener l) {
        mOnChangeLevelListener = l;
    }

    /**
     * Like the colour setters below, it updates the field and its paint but does not request a
     * redraw, so the change shows on the next draw. This paint also colours the active scale dots.
     */
    public void setIndicatorTextActiveColor(int indicatorTextActiveColor) {
        mIndicatorTextActiveColor = indicatorTextActiveColor;

        mPaintTextIndicatorActive.setColor(mIndicatorTextActiveColor);
    }

    @SuppressWarnings("unused")
    public int getIndicatorTextActiveColor() {
        return mIndicatorTextActiveColor;
    }

    public void setIndicatorTextInactiveColor(int indicatorTextInactiveColor) {
        mIndicatorTextInactiveColor = indicatorTextInactiveColor;

        mPaintTextIndicatorInactive.setColor(mIndicatorTextInactiveColor);
    }

    @SuppressWarnings("unused")
    public int getIndicatorTextInactiveColor() {
        return mIndicatorTextInactiveColor;
    }

    public void setProgressBarActiveColor(int progressBarActiveColor) {
        mProgressBarActiveColor = progressBarActiveColor;

        mPaintLevelBarActive.setColor(mProgressBarActiveColor);
    }

    @SuppressWarnings("unused")
    public int getProgressBarActiveColor() {
        return mProgressBarActiveColor;
    }

    public void setProgressBarInactiveColor(int progressBarInactiveColor) {
        mProgressBarInactiveColor = progressBarInactiveColor;

        mPaintLevelBarInactive.setColor(mProgressBarInactiveColor);
    }

    @SuppressWarnings("unused")
    public int getProgressBarInactiveColor() {
        return mProgressBarInactiveColor;
    }

    @SuppressWarnings("unused")
    public int getThumbColor() {
        return mThumbColor;
    }

    public void setThumbColor(int thumbColor) {
        mThumbColor = thumbColor;

        mPaintThumb.setColor(mThumbColor);
    }

    @SuppressWarnings("unused")
    public int getIndicatorCircleColor() {
        return mIndicatorCircleColor;
    }

    public void setIndicatorCircleColor(int indicatorCircleColor) {
        mIndicatorCircleColor = indicatorCircleColor;

        mPaintLevelBarIndicator.setColor(mIndicatorCircleColor);
    }

    @SuppressWarnings("unused")
    public int getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }

    /**
     * Changes the masking fill behind the scale dots and labels, which should match what lies
     * behind the view.
     */
    public void setCurrentBackgroundColor(int currentBackgroundColor) {
        mCurrentBackgroundColor = currentBackgroundColor;

        mPaintBackground.setColor(mCurrentBackgroundColor);
    }

    /**
     * onProgressChanged comes from setLevel for both code and touch changes, including snaps to 0
     * or 1; the two tracking callbacks come only from touch events.
     */
    public interface OnChangeLevelListener {

        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter
         * to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param progressBar the CircularProgressBar whose progress has changed
         * @param level the current level. This will be in the range 0..1.
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(CircularProgressBar progressBar, float level, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this to
         * disable level bar updating.
         *
         * @param progressBar The CircularProgressBar
         * @param level The current level
         */
        void onStartTrackingTouch(CircularProgressBar progressBar, float level);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this to
         * re-enable level bar updating.
         *
         * @param progressBar The CircularProgressBar
         * @param level The current level
         */
        void onStopTrackingTouch(CircularProgressBar progressBar, float level);
    }
}
