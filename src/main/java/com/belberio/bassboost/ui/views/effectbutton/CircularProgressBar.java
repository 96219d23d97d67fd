/*
 * Draws and drives a circular dashed slider. An outer ring carries tick dots and the labels "0",
 * "25", "50" and "75" at the quarter points, an inner dashed ring is split into active and
 * inactive arcs, and a rotated rectangle marks the current level. The level is a float in 0..1.
 * Touches inside the touch radius go through onSlide to setLevel, which notifies the
 * OnChangeLevelListener and redraws. onMeasure fills the rects, the dash effect and the touch
 * radius that onDraw and isInsideSlider read. The enabled state sets mEnabledProgress, which
 * scales the drawn angle and becomes the view alpha, either at once or through the animator
 * returned by setEnabledWithAnimation.
 */
package com.belberio.bassboost.ui.views.effectbutton;

import notification.DimensionUtil;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.bassboost.R;

public class CircularProgressBar extends View {

    /* INTERFACES */

    public interface OnChangeLevelListener {

        /**
         * Called from setLevel after mLevel changes. fromUser is false for the public setLevel and
         * true for every change made by onSlide, whichever fromUser value onSlide itself received.
         */
        void onProgressChanged(CircularProgressBar seekBar, float level, boolean fromUser);

        /**
         * Called on ACTION_DOWN inside the touch area, before the first onSlide, so level is still
         * the value from before the touch.
         */
        void onStartTrackingTouch(CircularProgressBar seekBar, float level);

        /**
         * Called on every ACTION_UP or ACTION_CANCEL that reaches onTouchEvent while enabled, with
         * the level as it stands after the last slide.
         */
        void onStopTrackingTouch(CircularProgressBar seekBar, float level);
    }


    /* CONSTANTS */

    /**
     * Keys for saved instance state
     */
    private static final String KEY_BUNDLE_SAVED_STATE = "CircularProgressBar.Bundle.SAVED_STATE";
    /**
     * The enabled flag and the level are stored beside the View superclass state in one Bundle,
     * and onRestoreInstanceState reads them back under these same keys.
     */
    private static final String KEY_BUNDLE_SAVE_ENABLED = "CircularProgressBar.Bundle.SAVE_ENABLED";
    private static final String KEY_BUNDLE_SAVE_LEVEL = "CircularProgressBar.Bundle.SAVE_LEVEL";

    /**
     * Property names
     */
    private static final String ENABLE_ANIMATION_PROPERTY_NAME = "enabledAnimation";

    /**
     * Numbers (floats and integers)
     */
    private static final float CIRCLE_DEGREES = 360;
    /**
     * Canvas angle 0 points to 3 o'clock, so subtracting 90 degrees puts level 0 at 12 o'clock and
     * makes levels grow clockwise.
     */
    private static final float CIRCLE_DEGREES_SHIFT = 90f;

    /**
     * Attributes
     */
    // STANDARD
    private float mLevel = 0.5f;

    // CUSTOM
    private int mWidthStrokeProgressBar = 15;

    /**
     * Kept as a float so the divisions in onMeasure and onDraw are not integer divisions, although
     * the XML attribute is read as an integer.
     */
    private float mNbSection = 48f;
    /**
     * Fraction of each dash section left blank. With 48 sections and 0.20, each section is 80%
     * stroke and 20% gap.
     */
    private float mPercentageSpace = 0.20f;

    private int mProgressBarActiveColor = Color.WHITE;
    private int mProgressBarInactiveColor = Color.BLACK;

    /**
     * Pixels removed on each side between the indicator ring and the progress ring, so the
     * progress ring's diameter is the shorter side minus twice this value.
     */
    private int mGapIndicator = 30;
    /**
     * Given in sp and converted to pixels in extractAttrs when the attribute is absent. The other
     * dimension defaults here are passed through as raw pixels.
     */
    private int mTextSizeIndicator = 8;
    private int mWidthStrokeIndicatorCircle = 1;
    /**
     * Radius of the background disc behind each tick dot. The coloured inner dot uses half of it.
     */
    private float mSizeIndicatorPositionCircle = 3f;
    private int mIndicatorCircleColor = Color.GRAY;
    private int mIndicatorTextActiveColor = Color.WHITE;
    private int mIndicatorTextInactiveColor = Color.GRAY;

    /**
     * Fill colour painted under the tick dots and the labels so that they cover the indicator ring
     * line beneath them.
     */
    private int mCurrentBackgroundColor = Color.WHITE;

    private int mHeightThumb = 30;
    private int mWidthThumb = 9;
    private int mThumbColor = Color.WHITE;

    /**
     * Fraction of the indicator ring radius that accepts touches. The default 1 makes the whole
     * indicator circle touchable.
     */
    private float mTouchAreaPercentRadius = 1f;

    /**
     * Variables
     */
    // Draw
    private RectF mMainRect;
    /**
     * Set in onMeasure. It has the same centre as mIndicatorBarRect but is smaller by
     * mGapIndicator on each side.
     */
    private RectF mProgressBarRect;
    private RectF mIndicatorBarRect;
    private RectF mRectThumb;
    /**
     * Rebuilt in each onMeasure from the progress ring's perimeter and applied to both arc paints
     * on every draw.
     */
    private PathEffect mDashPathEffect;
    private Path mActivePath, mInactivePath, mThumbPath;
    private Paint mPaintLevelBarActive, mPaintLevelBarInactive;
    private Paint mPaintLevelBarIndicator;
    private Paint mPaintTextIndicatorActive, mPaintTextIndicatorInactive;
    private Paint mPaintThumb;
    private Paint mPaintBackground;

    // Level
    private OnChangeLevelListener mOnChangeLevelListener;

    // Touch
    private float mTouchAreaProgressRadius;


    /* PROPERTIES */

    protected ObjectAnimator mEnabledAnimator;
    /**
     * Runs from 0 (disabled) to 1 (enabled). onDraw multiplies the level angle by it, and
     * setEnabledAnimation also uses it as the view alpha.
     */
    protected float mEnabledProgress;

    /* CONSTRUCTORS */

    public CircularProgressBar(Context context) {
        super(context);

        // Draw
        initView(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Draw
        initView(context, attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Draw
        initView(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularProgressBar(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Draw
        initView(context, attrs);
    }

    /**
     * The attributes must be read first because the paints below copy the colours and sizes from
     * the fields. setEnabled(false) sets alpha and progress to 0, so the view starts invisible
     * until it is enabled.
     */
    protected void initView(Context context, AttributeSet attrs) {
        // Retrieve theme attrs
        extractAttrs(context, context.getResources().getDisplayMetrics(), attrs);

        // Draw

        // Disable the progress bar by default
        setEnabled(false);

        // Init ObjectAnimator
        mEnabledAnimator = ObjectAnimator.ofFloat(this, new Property<CircularProgressBar, Float>(Float.class, ENABLE_ANIMATION_PROPERTY_NAME) {
            // The custom Property reads and writes mEnabledProgress directly, so the animator
            // works without reflection on a getter or setter.
            @Override
            public Float get(CircularProgressBar object) {
                return object.mEnabledProgress;
            }

            @Override
            public void set(CircularProgressBar object, Float value) {
                // Each animated frame goes through setEnabledAnimation, so alpha and the drawn
                // angle change together.
                object.setEnabledAnimation(value);
            }
        }, new float[]{0f});
        // setEnabled(false) above already left the progress at 0; the animator's start value is 0
        // as well.
        mEnabledProgress = 0f;

        // RectF
        mMainRect = new RectF();
        mProgressBarRect = new RectF();
        mRectThumb = new RectF();
        mIndicatorBarRect = new RectF();


        // Path
        mActivePath = new Path();
        mInactivePath = new Path();
        mThumbPath = new Path();

        // PaintLevelBar
        mPaintLevelBarActive = new Paint();
        mPaintLevelBarActive.setStyle(Paint.Style.STROKE);
        mPaintLevelBarActive.setStrokeWidth(mWidthStrokeProgressBar);
        mPaintLevelBarActive.setFlags(Paint.ANTI_ALIAS_FLAG);

        mPaintLevelBarActive.setColor(mProgressBarActiveColor);
        // The copy constructor takes the style, stroke width and anti-alias flag, so the inactive
        // paint differs from the active one only in colour.
        mPaintLevelBarInactive = new Paint(mPaintLevelBarActive);
        mPaintLevelBarInactive.setColor(mProgressBarInactiveColor);

        // PaintLevelBarIndicator
        mPaintLevelBarIndicator = new Paint();
        mPaintLevelBarIndicator.setStyle(Paint.Style.STROKE);
        mPaintLevelBarIndicator.setStrokeWidth(mWidthStrokeIndicatorCircle);
        mPaintLevelBarIndicator.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintLevelBarIndicator.setColor(mIndicatorCircleColor);

        // PaintTextIndicator
        mPaintTextIndicatorActive = new Paint();
        mPaintTextIndicatorActive.setTextSize(mTextSizeIndicator);
        mPaintTextIndicatorActive.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintTextIndicatorActive.setTextAlign(Paint.Align.CENTER);
        mPaintTextIndicatorActive.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaintTextIndicatorActive.setColor(mIndicatorTextActiveColor);
        // The inactive text paint differs from the active one only in colour. Both paints also
        // fill the inner tick dots.
        mPaintTextIndicatorInactive = new Paint(mPaintTextIndicatorActive);
        mPaintTextIndicatorInactive.setColor(mIndicatorTextInactiveColor);

        // PaintThumb
        mPaintThumb = new Paint();
        mPaintThumb.setStyle(Paint.Style.FILL);
        mPaintThumb.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintThumb.setColor(mThumbColor);

        // PaintBackground
        mPaintBackground = new Paint(mPaintThumb);
        // Copies the thumb paint's FILL style, so the background discs drawn behind dots and
        // labels are solid.
        mPaintBackground.setColor(mCurrentBackgroundColor);
    }

    protected void extractAttrs(Context context, DisplayMetrics displayMetrics, AttributeSet attrs) {
        // Default style values of 0 mean that only the XML attributes and the theme supply values,
        // with the field values as fallbacks.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
        try {
            // PROGRESS BAR
            mLevel = a.getFloat(R.styleable.CircularProgressBar_level, mLevel);
            mWidthStrokeProgressBar = a.getDimensionPixelSize(R.styleable.CircularProgressBar_widthStrokeProgressBar, mWidthStrokeProgressBar);
            // The section count is read as an integer and widened back to float.
            mNbSection = a.getInteger(R.styleable.CircularProgressBar_nbSection, (int) mNbSection);
            mPercentageSpace = a.getFloat(
                    R.styleable.CircularProgressBar_percentageSpace,
                    mPercentageSpace
            );
            mProgressBarActiveColor = a.getColor(R.styleable.CircularProgressBar_progressBarActiveColor, mProgressBarActiveColor);
            mProgressBarInactiveColor = a.getColor(R.styleable.CircularProgressBar_progressBarInactiveColor, mProgressBarInactiveColor);

            // INDICATOR CIRCLE
            mGapIndicator = a.getDimensionPixelSize(R.styleable.CircularProgressBar_gapIndicator, mGapIndicator);
            mTextSizeIndicator = a.getDimensionPixelSize(
                    R.styleable.CircularProgressBar_textSizeIndicator,
                    (int) DimensionUtil.spToPx(displayMetrics, mTextSizeIndicator)
            );
            mSizeIndicatorPositionCircle = a.getDimensionPixelSize(
                    R.styleable.CircularProgressBar_sizeIndicatorPositionCircle,
                    DimensionUtil.dpToPx(displayMetrics, mSizeIndicatorPositionCircle)
            );
            mWidthStrokeIndicatorCircle = a.getDimensionPixelSize(R.styleable.CircularProgressBar_widthStrokeIndicatorCircle, mWidthStrokeIndicatorCircle);
            mIndicatorCircleColor = a.getColor(R.styleable.CircularProgressBar_indicatorCircleColor, mIndicatorCircleColor);
            // When unset, the active text colour falls back to the progress bar's active colour,
            // not to this field's own default. The thumb colour at the attribute read further down
            // does the same.
            mIndicatorTextActiveColor = a.getColor(R.styleable.CircularProgressBar_indicatorTextActiveColor, mProgressBarActiveColor);
            mIndicatorTextInactiveColor = a.getColor(R.styleable.CircularProgressBar_indicatorTextInactiveColor, mIndicatorTextInactiveColor);


            // MISC
            mCurrentBackgroundColor = a.getColor(R.styleable.CircularProgressBar_currentBackgroundColor, mCurrentBackgroundColor);

            // THUMB
            mHeightThumb = a.getDimensionPixelSize(R.styleable.CircularProgressBar_heightThumb, mHeightThumb);
            mWidthThumb = a.getDimensionPixelSize(R.styleable.CircularProgressBar_widthThumb, mWidthThumb);
            mThumbColor = a.getColor(R.styleable.CircularProgressBar_thumbColor, mProgressBarActiveColor);
            mTouchAreaPercentRadius = a.getFloat(R.styleable.CircularProgressBar_touchAreaPercentRadius, mTouchAreaPercentRadius);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            a.recycle();
        }
    }


    /* METHODS - I/ Overrided methods */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both rings are centred squares sized from the shorter padded side. For example, 300x400
        // with no padding and a gap of 30 gives an indicator square of 300 and a progress square
        // of 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get paddings
        int left = getPaddingLeft();
        int right = getMeasuredWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        // Init mainRect
        mMainRect.set(left, top, right, bottom);

        // Get min size rect
        int minRect = (int) (mMainRect.width() < mMainRect.height() ? mMainRect.width() : mMainRect.height());

        // Init (get and remove paddings to minSizeRect) indicatorBarRect
        int indicatorBarRect = minRect;

        // Init (get and remove paddings to minSizeRect + gapIndicator) progressBarRect
        int progressBarRect = (int) ((mMainRect.width() < mMainRect.height() ? mMainRect.width() : mMainRect.height()) - (mGapIndicator * 2));

        // Set indicatorBarRect
        mIndicatorBarRect.set(
                mMainRect.centerX() - (indicatorBarRect / 2),
                mMainRect.centerY() - (indicatorBarRect / 2),
                mMainRect.centerX() + (indicatorBarRect / 2),
                mMainRect.centerY() + (indicatorBarRect / 2)
        );

        // Set progressBarRect
        mProgressBarRect.set(
                mMainRect.centerX() - (progressBarRect / 2),
                mMainRect.centerY() - (progressBarRect / 2),
                mMainRect.centerX() + (progressBarRect / 2),
                mMainRect.centerY() + (progressBarRect / 2)
        );

        // Init mDashPathEffect
        final float perimeter = (float) (Math.PI * mProgressBarRect.width());
        // For a 240 px ring, the perimeter is about 754. Divided by 48 sections this gives about
        // 15.7 per section, which splits into a dash of about 12.6 and a gap of about 3.1.
        final float sectionLength = perimeter / mNbSection;
        final float onLength = (sectionLength * (1 - mPercentageSpace));
        final float offLength = sectionLength - onLength;
        final float phase = 0f;

        // Draw progress bar (dash path : on and off)
        // (this must be here, because it uses progressBarRect)
        mDashPathEffect = new DashPathEffect(new float[]{onLength, offLength}, phase);

        // Radius of the touch circle; a 300 px indicator ring and a percent of 1 give 150.
        mTouchAreaProgressRadius = mIndicatorBarRect.width() * mTouchAreaPercentRadius / 2f;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState below. Any other Parcelable
        // would fail this cast.
        final Bundle bundle = (Bundle) state;

        super.onRestoreInstanceState(bundle.getParcelable(KEY_BUNDLE_SAVED_STATE));

        // The level is assigned without setLevel, so no listener fires and no range check runs.
        // setEnabled then applies alpha and progress at once, without animation.
        final boolean enabled = bundle.getBoolean(KEY_BUNDLE_SAVE_ENABLED);
        this.mLevel = bundle.getFloat(KEY_BUNDLE_SAVE_LEVEL);

        setEnabled(enabled);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BUNDLE_SAVED_STATE, superState);

        bundle.putBoolean(KEY_BUNDLE_SAVE_ENABLED, isEnabled());
        bundle.putFloat(KEY_BUNDLE_SAVE_LEVEL, this.mLevel);

        return bundle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawn angle is level times 360 times the enabled progress. For example, level 0.5
        // gives 180 degrees when fully enabled and 90 degrees halfway through an enable animation.
        super.onDraw(canvas);

        // Init angle
        float angle = mLevel * CIRCLE_DEGREES;
        angle = angle * mEnabledProgress;

        // Draw indicator bar
        drawIndicatorCircle(canvas, angle);

        // Draw active path : on

        float progressShift = (CIRCLE_DEGREES / mNbSection * mPercentageSpace) * 0.5f;

        // progressShift is half a dash gap in degrees. With 48 sections and 0.20 it is
        // 360/48*0.2*0.5 = 0.75, which caps any single arc at 359.25 degrees.
        float maxSweepAngle = CIRCLE_DEGREES - progressShift;

        // The active arc starts just clockwise of 12 o'clock and sweeps clockwise by the angle.
        // The inactive arc starts just counterclockwise of 12 o'clock and sweeps counterclockwise,
        // using a negative sweep, by the rest of the circle. At 180 degrees each sweeps 180; at
        // level 0 the active sweep is 0 and the inactive sweep is -359.25.
        drawActiveArc(
                canvas,
                -CIRCLE_DEGREES_SHIFT + progressShift,
                angle < maxSweepAngle
                        ? angle
                        : maxSweepAngle
        );

        // Draw inactive state : notEnabled
        drawInactiveArc(
                canvas,
                -CIRCLE_DEGREES_SHIFT - progressShift,
                -(CIRCLE_DEGREES - angle < maxSweepAngle
                        ? CIRCLE_DEGREES - angle
                        : maxSweepAngle)
        );

        // Draw thumb
        drawThumb(canvas, angle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If not enabled, don't want slides
        if (!isEnabled()) {
            // A disabled view returns false, so the gesture goes to other views.
            return false;
        }

        switch (event.getAction()) {
            // The gesture is taken only when it starts inside the touch circle. A DOWN outside it
            // returns false, and Android then sends this view no further events of that gesture.
            case MotionEvent.ACTION_DOWN:
                // If inside the touch area, block parent touch and start tracking
                if (isInsideSlider(event.getX(), event.getY())) {
                    onStartTrackingTouch();
                    // fromUser is false on the first contact, which lets a tap anywhere between 5%
                    // and 95% jump the level straight to the touched position.
                    onSlide(event.getX(), event.getY(), false);
                    // Stops parents such as scrolling containers from taking over the drag while
                    // the user turns the slider.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A move outside the touch circle leaves the level unchanged but does not end the
                // gesture.
                if (isInsideSlider(event.getX(), event.getY())) {
                    onSlide(event.getX(), event.getY(), true);
                    return true;
                }
                break;

            // The stop notification and the release of the parent happen for every up or cancel
            // event.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return false;
    }


    /* GETTERS/SETTERS */

    public int getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }

    public int getIndicatorCircleColor() {
        return mIndicatorCircleColor;
    }

    public int getIndicatorTextActiveColor() {
        return mIndicatorTextActiveColor;
    }

    public int getIndicatorTextInactiveColor() {
        return mIndicatorTextInactiveColor;
    }

    public float getLevel() {
        return mLevel;
    }

    public int getProgressBarActiveColor() {
        return mProgressBarActiveColor;
    }

    public int getProgressBarInactiveColor() {
        return mProgressBarInactiveColor;
    }

    public int getThumbColor() {
        return mThumbColor;
    }

    public void setCurrentBackgroundColor(int mCurrentBackgroundColor) {
        this.mCurrentBackgroundColor = mCurrentBackgroundColor;
        mPaintBackground.setColor(mCurrentBackgroundColor);
    }

    public void setIndicatorCircleColor(int mIndicatorCircleColor) {
        this.mIndicatorCircleColor = mIndicatorCircleColor;
        mPaintLevelBarIndicator.setColor(mIndicatorCircleColor);
    }

    public void setIndicatorTextActiveColor(int mIndicatorTextActiveColor) {
        this.mIndicatorTextActiveColor = mIndicatorTextActiveColor;
        mPaintTextIndicatorActive.setColor(mIndicatorTextActiveColor);
    }

    public void setIndicatorTextInactiveColor(int mIndicatorTextInactiveColor) {
        this.mIndicatorTextInactiveColor = mIndicatorTextInactiveColor;
        mPaintTextIndicatorInactive.setColor(mIndicatorTextInactiveColor);
    }

    /**
     * The public setter reports changes with fromUser false, and it throws for values outside
     * 0..1.
     */
    public void setLevel(float level) {
        setLevel(level, false);
    }

    public void setOnChangeLevelListener(OnChangeLevelListener onChangeLevelListener) {
        this.mOnChangeLevelListener = onChangeLevelListener;
    }

    public void setProgressBarActiveColor(int mProgressBarActiveColor) {
        this.mProgressBarActiveColor = mProgressBarActiveColor;
        mPaintLevelBarActive.setColor(mProgressBarActiveColor);
    }

    public void setProgressBarInactiveColor(int mProgressBarInactiveColor) {
        this.mProgressBarInactiveColor = mProgressBarInactiveColor;
        mPaintLevelBarInactive.setColor(mProgressBarInactiveColor);
    }

    /**
     * Jumps to the final alpha and progress at once, with no animation.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        setEnabledAnimation(enabled ? 1f : 0f);
    }

    /**
     * <p>
     * Sets the enabled progress (also used as alpha) of this CircularProgressBar.
     * </p>
     * <p>
     * SETTER FOR ANIMATION
     * </p>
     */
    private void setEnabledAnimation(float f) {
        // Setter for the "enabledAnimation" property used by mEnabledAnimator. The property object
        // calls this method directly.
        mEnabledProgress = f;
        // Alpha equals the progress, so a disabled view is fully transparent and a half-finished
        // animation draws at half opacity.
        setAlpha(f);
        invalidate();
    }

    /**
     * <p>
     * Sets enabled state for this CircularProgressBar and returns the configured
     * animator; the caller is responsible for starting it.
     * </p>
     */
    public ObjectAnimator setEnabledWithAnimation(boolean enabled, int duration, int startDelay) {
        // Calls super.setEnabled so that the override does not jump the progress to its end value
        // before the animation starts.
        super.setEnabled(enabled);
        final float newEnabledProgress = enabled ? 1f : 0f;

        // Cancelling first lets a reversal start from the current mEnabledProgress, so the view
        // fades back from where it is instead of jumping.
        if (mEnabledAnimator.isRunning()) {
            mEnabledAnimator.cancel();
        }

        mEnabledAnimator.setFloatValues(
                mEnabledProgress,
                newEnabledProgress
        );
        mEnabledAnimator.setDuration(duration);
        mEnabledAnimator.setStartDelay(startDelay);

        // The animator is returned unstarted; nothing animates until the caller calls start().
        return mEnabledAnimator;
    }

    public void setThumbColor(int mThumbColor) {
        this.mThumbColor = mThumbColor;
        mPaintThumb.setColor(mThumbColor);
    }

    // METHODS - II/ Inner methods

    protected boolean isInsideSlider(float x, float y) {
        // The distance is measured from the progress ring's centre, which is also the indicator
        // ring's centre. For a radius of 150, a touch 100 px right and 100 px down of the centre
        // (squared distance 20000 < 22500) counts as inside.
        if (mProgressBarRect != null) {
            final float distX = x - mProgressBarRect.centerX();
            final float distY = y - mProgressBarRect.centerY();

            return distX * distX + distY * distY < mTouchAreaProgressRadius * mTouchAreaProgressRadius;
        }

        return false;
    }

    /**
     * <p>
     * Define the value for the level of the progressBar.
     * </p>
     */
    private void setLevel(float level, boolean fromUser) {
        // Both ends are inclusive. NaN fails both comparisons and therefore throws.
        if (level >= 0 && level <= 1) {
            mLevel = level;

            if (mOnChangeLevelListener != null) {
                // Notify the listener that the level has changed
                mOnChangeLevelListener.onProgressChanged(CircularProgressBar.this, mLevel, fromUser);
            }
            // The redraw is requested after the listener has run.
            invalidate();
        } else {
            throw new IllegalArgumentException("Level range must be between 0 and 1 (found : " + level + ")");
        }
    }

    private void drawActiveArc(Canvas canvas, float startAngle, float sweepAngle) {
        drawArc(canvas, startAngle, sweepAngle, mActivePath, mPaintLevelBarActive);
    }

    private void drawArc(Canvas canvas, float startAngle, float sweepAngle, Path path, Paint paint) {
        // The shared Path is reused and cleared before each arc, so no earlier arc stays in it.
        path.reset();

        path.addArc(mProgressBarRect, startAngle, sweepAngle);
        // The dash effect is set at draw time, so a rebuild in onMeasure is picked up on the next
        // frame.
        paint.setPathEffect(mDashPathEffect);
        canvas.drawPath(path, paint);
    }

    private void drawInactiveArc(Canvas canvas, float startAngle, float sweepAngle) {
        drawArc(canvas, startAngle, sweepAngle, mInactivePath, mPaintLevelBarInactive);
    }

    private void drawIndicatorCircle(Canvas canvas, float angle) {
        // Draw circle
        canvas.drawCircle(
                mIndicatorBarRect.centerX(),
                mIndicatorBarRect.centerY(),
                mIndicatorBarRect.width() / 2,
                mPaintLevelBarIndicator
        );

        // Draw circle positions
        final float rotat = 30f;
        final float radius = mIndicatorBarRect.width() / 2;
        // Steps through 30, 60, ..., 330 and skips 90, 180 and 270, which get text labels instead.
        // That leaves 8 dots. Each dot's inner colour turns active once the drawn angle has passed
        // its position.
        for (int i = (int) rotat; i < CIRCLE_DEGREES; i += rotat) {
            // Draw only intermediate positions
            if (i != CIRCLE_DEGREES_SHIFT && i != CIRCLE_DEGREES_SHIFT * 2 && i != CIRCLE_DEGREES_SHIFT * 3) {
                // Subtracting 90 turns the clockwise-from-top angle into a canvas angle. For
                // example, i = 30 lands at 1 o'clock.
                final float rad = (float) Math.toRadians(i - CIRCLE_DEGREES_SHIFT);
                final float x = mIndicatorBarRect.centerX() + radius * (float) Math.cos(rad);
                final float y = mIndicatorBarRect.centerY() + radius * (float) Math.sin(rad);
                // Background circle
                canvas.drawCircle(x, y, mSizeIndicatorPositionCircle, mPaintBackground);
                // Inner dot with half size
                canvas.drawCircle(x, y, mSizeIndicatorPositionCircle / 2, i < angle ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);
            }
        }

        // Draw text only for main positions
        // Top middle
        drawTextIndicator(canvas, mIndicatorBarRect.centerX(), mIndicatorBarRect.top, "0", 0 < angle ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);
        // Right middle
        drawTextIndicator(canvas, mIndicatorBarRect.right, mIndicatorBarRect.centerY(), "25", CIRCLE_DEGREES_SHIFT < angle ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);
        // Bottom middle
        drawTextIndicator(canvas, mIndicatorBarRect.centerX(), mIndicatorBarRect.bottom, "50", CIRCLE_DEGREES_SHIFT * 2 < angle ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);
        // Left middle
        drawTextIndicator(canvas, mIndicatorBarRect.left, mIndicatorBarRect.centerY(), "75", CIRCLE_DEGREES_SHIFT * 3 < angle ? mPaintTextIndicatorActive : mPaintTextIndicatorInactive);
    }

    /**
     * The background disc's radius equals the text size in pixels, which hides the ring line under
     * the label. The 0.4 factor moves the baseline down so that the digits sit roughly centred on
     * the point.
     */
    private void drawTextIndicator(Canvas canvas, float x, float y, String value, Paint p) {
        // Draw background
        canvas.drawCircle(
                x,
                y,
                mTextSizeIndicator,
                mPaintBackground
        );
        // Draw text, vertically centered by approximation
        canvas.drawText(
                value,
                x,
                y + mTextSizeIndicator * 0.4f,
                p
        );
    }

    /**
     * Places the thumb on the progress ring at the drawn angle, using the same minus-90 conversion
     * as the tick dots.
     */
    private void drawThumb(Canvas canvas, float angle) {
        final float radius = mProgressBarRect.width() / 2;
        final float rad = (float) Math.toRadians(angle - CIRCLE_DEGREES_SHIFT);
        final float x = (float) (mProgressBarRect.centerX() + radius * Math.cos(rad));
        final float y = (float) (mProgressBarRect.centerY() + radius * Math.sin(rad));

        // Translate thumb's rect
        mRectThumb.set(
                x - mWidthThumb / 2,
                y - mHeightThumb,
                x + mWidthThumb / 2,
                y + mWidthStrokeProgressBar / 2
        );

        // Set thumb inside rectangle and rotate it by (angle)
        mThumbPath.reset();
        mThumbPath.addRect(mRectThumb, Path.Direction.CCW);
        Matrix matrix = new Matrix();
        matrix.mapRect(mRectThumb, mRectThumb);
        // Rotating by the level angle about the ring point keeps the rect radial. At 90 degrees
        // the part that pointed up at 12 o'clock now points outward at 3 o'clock.
        matrix.preRotate(angle, x, y);
        mThumbPath.transform(matrix);

        // Draw rotated thumb
        canvas.drawPath(mThumbPath, mPaintThumb);
    }

    /**
     * The position and touch angles come from atan2(dx, dy), measured from straight down. That
     * value decreases as a point moves clockwise. angle + rotateAngle therefore works out to the
     * touch's clockwise angle from 12 o'clock, so a touch at 9 o'clock gives 270 degrees and a new
     * level of 0.75.
     */
    protected void onSlide(float touchX, float touchY, boolean fromUser) {
        if (mProgressBarRect != null) {
            // Init values

            // Full circle in degrees
            final float base = CIRCLE_DEGREES;

            // Current position of thumb
            final float angle = (mLevel * base) - 0f;
            final float radius = mProgressBarRect.width() / 2;
            // Adding 360 gives the same point as angle - 90; it only shifts the radian value.
            final float rad = (float) Math.toRadians(angle + CIRCLE_DEGREES - CIRCLE_DEGREES_SHIFT);
            final float x = (float) (mProgressBarRect.centerX() + radius * Math.cos(rad));
            final float y = (float) (mProgressBarRect.centerY() + radius * Math.sin(rad));

            // Get points to measure angle
            PointF centerPoint = new PointF(mProgressBarRect.centerX(), mProgressBarRect.centerY());
            PointF positionPoint = new PointF(x, y);
            PointF touchPoint = new PointF(touchX, touchY);

            // Calculate touched angle
            double positionAngle = Math.atan2(positionPoint.x - centerPoint.x, positionPoint.y - centerPoint.y);
            double touchAngle = Math.atan2(touchPoint.x - centerPoint.x, touchPoint.y - centerPoint.y);
            float rotateAngle = (float) Math.toDegrees(positionAngle - touchAngle);

            // Calculate new level from the touch (may fall outside 0..1)
            float newAngle = (angle + rotateAngle) / base;

            // Update level: snap to an end when the touch would jump across the start of the circle
            final double minLimit = 0.05;
            final double maxLimit = 0.95;
            final float centerLimit = 0.5f;
            final float percentSlide = 0.5f;
            // A change is accepted when it is less than half a circle from the current level, or
            // when it comes from the first contact and lands between 0.05 and 0.95. Otherwise the
            // level snaps to an end. For example, at level 0.02 a drag just past 12 o'clock reads
            // as about 0.97. The difference is more than 0.5, so the level snaps to 0 because 0.02
            // is below the centre limit.
            if ((!fromUser && newAngle < maxLimit && newAngle > minLimit) || Math.abs(newAngle - mLevel) < percentSlide) {
                if (newAngle < 0) {
                    setLevel(0, true);
                } else if (newAngle > 1) {
                    setLevel(1, true);
                } else {
                    setLevel(newAngle, true);
                }
            } else {
                if (mLevel > centerLimit) {
                    setLevel(1, true);
                } else {
                    setLevel(0, true);
                }
            }
        }
    }

    /**
     * <p>
     * Notification that user has started a touch gesture.
     * </p>
     */
    private void onStartTrackingTouch() {
        // The listener is optional, so a slider with none attached still tracks touches.
        if (mOnChangeLevelListener != null) {
            mOnChangeLevelListener.onStartTrackingTouch(this, mLevel);
        }
    }

    /**
     * <p>
     * Notification that user has finished a touch gesture.
     * </p>
     */
    private void onStopTrackingTouch() {
        // Reports the level after the gesture's last slide, so a listener can apply a final value
        // once rather than on every move.
        if (mOnChangeLevelListener != null) {
            mOnChangeLevelListener.onStopTrackingTouch(this, mLevel);
        }
    }

}
