/*
 * Turns a ToggleButton into a circular effect button: a filled circle, a second circle drawn over
 * it in the background color, and a logo painted by a Drawer chosen from the Logo value. Three
 * float progress values, for the expansion and for two fades, are each driven by an ObjectAnimator
 * through a Property, and each setter updates paint alpha or circle scale and then redraws.
 * onMeasure must run before onDraw because it computes the circle rect, the logo rect and the
 * touch radius that drawing and hit testing read. The animator getters only configure and return
 * animators, so callers must start them. Touch gestures toggle the checked state only when they
 * end inside the circle.
 */
package com.belberio.bassboost.ui.views.effectbutton;

import notification.ColorUtil;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ToggleButton;

import com.belberio.bassboost.R;
import com.belberio.bassboost.ui.views.effectbutton.drawer.BassBoostDrawer;
import com.belberio.bassboost.ui.views.effectbutton.drawer.Drawer;
import com.belberio.bassboost.ui.views.effectbutton.drawer.EqualizerDrawer;
import com.belberio.bassboost.ui.views.effectbutton.drawer.VirtualizerDrawer;

/**
 * ToggleButton with circles animations.
 *
 * Custom attributes :
 * - "bb_current_background_color"
 * - "bb_circle_color"
 * - "bb_logo"
 * - "bb_logo_color"
 * - "bb_padding_logo"
 * - "bb_size_ratio_button_off"
 * <p/>
 * You can change :
 * - setCurrentBackgroundColor(int)
 * - setLogoColor(int)
 * - setButtonCircleColor(int)
 * - setLogo(Logo)
 */
public class BassboostButton extends ToggleButton {

    // Logo enum
    public enum Logo {
        BASSBOOST(0),
        EQUALIZER(1),
        VIRTUALIZER(2);

        /**
         * Integer code read from the bb_logo XML attribute; it is matched in getLogoById.
         */
        int mId;

        Logo(int id) {
            mId = id;
        }

        /**
         * Linear search over the three constants; any id other than 0, 1 or 2 returns null, and
         * initLogoDrawer later switches on that value.
         */
        public static Logo getLogoById(int id) {
            for (Logo logo : Logo.values()) {
                if (logo.mId == id) {
                    return logo;
                }
            }
            return null;
        }
    }

    private static final String ENABLE_ANIMATION_PROPERTY_NAME = "enabledAnimation";
    private static final String ENABLE_ANIMATION_FADE_STEP1_PROPERTY_NAME = "fadeStep1Animation";
    private static final String ENABLE_ANIMATION_FADE_STEP2_PROPERTY_NAME = "fadeStep2Animation";

    /**
     * Typed Property objects let the ObjectAnimators call the private setters directly instead of
     * finding setter methods by name. Each getter returns the stored progress, so an animator can
     * read the current value.
     */
    private static final Property<BassboostButton, Float> ENABLE_ANIMATION_PROPERTY =
            new Property<BassboostButton, Float>(Float.class, ENABLE_ANIMATION_PROPERTY_NAME) {
                @Override
                public Float get(BassboostButton button) {
                    return button.mMainProgress;
                }

                @Override
                public void set(BassboostButton button, Float value) {
                    button.setEnabledAnimation(value);
                }
            };
    private static final Property<BassboostButton, Float> ENABLE_ANIMATION_FADE_STEP1_PROPERTY =
            new Property<BassboostButton, Float>(Float.class, ENABLE_ANIMATION_FADE_STEP1_PROPERTY_NAME) {
                @Override
                public Float get(BassboostButton button) {
                    return button.mFadeStep1Progress;
                }

                @Override
                public void set(BassboostButton button, Float value) {
                    button.setFadeStep1Animation(value);
                }
            };
    private static final Property<BassboostButton, Float> ENABLE_ANIMATION_FADE_STEP2_PROPERTY =
            new Property<BassboostButton, Float>(Float.class, ENABLE_ANIMATION_FADE_STEP2_PROPERTY_NAME) {
                @Override
                public Float get(BassboostButton button) {
                    return button.mFadeStep2Progress;
                }

                @Override
                public void set(BassboostButton button, Float value) {
                    button.setFadeStep2Animation(value);
                }
            };

    // Colors and styles
    private int mCurrentBackgroundColor = Color.WHITE;
    /**
     * Color of the outer circle; its alpha is also the base alpha for both fading paints.
     */
    private int mButtonCircleColor = Color.BLACK;

    private int mLogoColor = Color.WHITE;

    // Logo stuff
    private Logo mLogo;
    private Drawer mLogoDrawer;

    // Padding and ratio
    private int mPaddingLogo;
    private float mSizeRatioButtonOff;
    /**
     * Half the width of the circle rect, set in onMeasure; it stays 0 until the first measure, so
     * hit testing fails before then.
     */
    private float mTouchAreaButtonRadius;

    // Circles
    private Rect mCircleButtonRect;
    private Rect mLogoRect;

    // Vars used to animate view
    protected ObjectAnimator mEnabledAnimator;

    /**
     * Raw animator progress: 0 is unchecked and 1 is checked, and values outside that range can
     * occur while the overshoot interpolator runs.
     */
    protected float mMainProgress;
    protected float mEnabledProgressCircle1;
    /**
     * Scale factors that multiply the touch radius: the outer circle grows from MinExpendValue to
     * MaxExpendValue times the radius.
     */
    float MaxExpendValue = 2.0f;
    float MinExpendValue = 1.0f;
    protected float mEnabledProgressCircle2;

    protected ObjectAnimator mFadeStep1Animator;
    /**
     * Fade progress values start at 1, which keeps each circle's paint at its full base alpha, the
     * unchecked look.
     */
    protected float mFadeStep1Progress = 1f;

    protected ObjectAnimator mFadeStep2Animator;
    protected float mFadeStep2Progress = 1f;


    // Paint
    private Paint mLogoMainPaint;
    private Paint mLogoSecondaryPaint;

    private Paint mCircle1Paint;
    private Paint mCircle2Paint;

    // ########################################################################################
    // INIT CONSTRUCTOR
    // ########################################################################################

    public BassboostButton(Context context) {
        super(context);
        init(context, null);
    }

    public BassboostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BassboostButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public BassboostButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    // ########################################################################################
    // INITIALIZATIONS
    // ########################################################################################

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read first, since the logo drawer and the paints below depend on mLogo
        // and the colors.
        extractAttrs(context, attrs);

        // Vars used to animate view
        mEnabledAnimator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_PROPERTY, 0);
        mMainProgress = 0.0f;
        mEnabledProgressCircle1 = MinExpendValue;
        mEnabledProgressCircle2 = 0.0f;

        mFadeStep1Animator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_FADE_STEP1_PROPERTY, 1);
        mFadeStep2Animator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_FADE_STEP2_PROPERTY, 1);

        // Set text = null
        setText(null);
        setTextOn(null);
        setTextOff(null);

        initLogoDrawer();

        // Init rect
        mCircleButtonRect = new Rect();
        mLogoRect = new Rect();

        // Init paint
        mCircle1Paint = new Paint();
        mCircle1Paint.setColor(mButtonCircleColor);
        mCircle1Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mCircle2Paint = new Paint();
        mCircle2Paint.setColor(mCurrentBackgroundColor);
        mCircle2Paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mLogoMainPaint = new Paint();
        mLogoMainPaint.setColor(mLogoColor);
        mLogoMainPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mLogoSecondaryPaint = new Paint();
        // The secondary logo color is the midpoint blend (ratio 0.5) of the circle color and the
        // background color; the color setters recompute it.
        int blendColor = ColorUtil.blendColors(
                mButtonCircleColor, mCurrentBackgroundColor,
                0.5f
        );
        mLogoSecondaryPaint.setColor(blendColor);
        mLogoSecondaryPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void initLogoDrawer() {
        mLogoDrawer = null;

        // mLogo comes from extractAttrs or setLogo; each of the three constants maps to one
        // drawer.
        switch (mLogo) {
            case BASSBOOST:
                mLogoDrawer = new BassBoostDrawer();
                break;
            case EQUALIZER:
                mLogoDrawer = new EqualizerDrawer();
                break;
            case VIRTUALIZER:
                mLogoDrawer = new VirtualizerDrawer();
                break;
        }
    }

    private void setEnabledAnimation(final float progress) {
        mMainProgress = progress;
        // Progress 0 gives circle1 = 1.0 and circle2 = 0, a plain circle. Progress 1 gives circle1
        // = 2.0 and circle2 = 1.88, so the background-colored inner circle leaves a ring 0.12
        // radii thick.
        mEnabledProgressCircle1 = MinExpendValue + (MaxExpendValue - MinExpendValue) * progress;
        mEnabledProgressCircle2 = (MaxExpendValue - 0.12f) * progress;
        invalidate();
    }

    private void setFadeStep1Animation(float progress) {
        mFadeStep1Progress = progress;

        // Alpha is scaled from the circle color's own alpha; for example 255 at progress 0.5 gives
        // 127. Progress 0 makes circle1 fully transparent.
        int alpha = Color.alpha(mButtonCircleColor);
        mCircle1Paint.setAlpha((int) (alpha * progress));
        invalidate();
    }

    private void setFadeStep2Animation(float progress) {
        mFadeStep2Progress = progress;

        int alpha = Color.alpha(mButtonCircleColor);
        // The base is mButtonCircleColor's alpha, not the background color's alpha, even though
        // this paint draws in the background color.
        mCircle2Paint.setAlpha((int) (alpha * progress));
        invalidate();
    }

    protected void extractAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BassboostButton,
                0, 0
        );

        // The TypedArray is recycled in finally, so it is returned even if an attribute read
        // throws.
        try {
            // Extract ratio data
            mSizeRatioButtonOff = a.getFloat(R.styleable.BassboostButton_bb_size_ratio_button_off, 1.0f);
            // mPaddingLogo is still its field default of 0 here, so a missing attribute gives no
            // logo padding.
            mPaddingLogo = a.getDimensionPixelSize(R.styleable.BassboostButton_bb_padding_logo, mPaddingLogo);

            // Extract color datas
            mButtonCircleColor = a.getColor(
                    R.styleable.BassboostButton_bb_circle_color,
                    mButtonCircleColor
            );
            mCurrentBackgroundColor = a.getColor(
                    R.styleable.BassboostButton_bb_current_background_color,
                    mCurrentBackgroundColor
            );

            // Logo data
            int logoId = a.getInteger(R.styleable.BassboostButton_bb_logo, 0);
            mLogo = Logo.getLogoById(logoId);
            mLogoColor = a.getColor(R.styleable.BassboostButton_bb_logo_color, mLogoColor);
        } finally {
            a.recycle();
        }
    }

    // ########################################################################################
    // HELPERS
    // ########################################################################################

    protected boolean isInsideButtonActive(float x, float y) {
        if (mLogoRect != null) {
            return (
                    ((x - mLogoRect.centerX()) * (x - mLogoRect.centerX()) +
                            (y - mLogoRect.centerY()) * (y - mLogoRect.centerY())) <
                            (mTouchAreaButtonRadius * mTouchAreaButtonRadius)
            );
        }
        return false;
    }

    // #################################################################################################
    // GETTERS
    // #################################################################################################

    public int getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }

    public Logo getLogo() {
        return mLogo;
    }

    // #################################################################################################
    // SETTERS
    // #################################################################################################

    public void setButtonCircleColor(int colorARGB) {
        // Does nothing until init has created the paints, so a call during super-construction is
        // ignored.
        if (mCircle1Paint != null) {
            mButtonCircleColor = colorARGB;

            mCircle1Paint.setColor(mButtonCircleColor);

            int alpha = Color.alpha(mButtonCircleColor);
            // The fade ratios are reapplied because setColor replaced circle1's alpha with that of
            // the new color.
            mCircle1Paint.setAlpha((int) (alpha * mFadeStep1Progress));
            mCircle2Paint.setAlpha((int) (alpha * mFadeStep2Progress));
            mLogoSecondaryPaint.setColor(ColorUtil.blendColors(mButtonCircleColor, mCurrentBackgroundColor, 0.5f));
            invalidate();
        }
    }

    public ObjectAnimator launchFadeStep1Animation(boolean showCircle, int duration, int delay) {
        final float newStep1FadeValue;
        if (showCircle) {
            // true moves the fade toward 0 (transparent circle1) and false moves it toward 1 (full
            // alpha).
            newStep1FadeValue = 0f;
        } else {
            newStep1FadeValue = 1f;
        }
        // Canceling first and then starting from the current mFadeStep1Progress lets a reversal
        // continue from where the fade stopped, with no jump.
        if (mFadeStep1Animator.isRunning()) {
            mFadeStep1Animator.cancel();
        }

        mFadeStep1Animator.setFloatValues(mFadeStep1Progress, newStep1FadeValue);
        mFadeStep1Animator.setDuration(duration);
        mFadeStep1Animator.setStartDelay(delay);
        return mFadeStep1Animator;
    }

    public ObjectAnimator launchFadeStep2Animation(boolean enabled, int duration, int delay) {
        final float newStep2FadeValue;
        if (enabled) {
            newStep2FadeValue = 0f;
        } else {
            newStep2FadeValue = 1f;
        }
        if (mFadeStep2Animator.isRunning()) {
            mFadeStep2Animator.cancel();
        }

        mFadeStep2Animator.setFloatValues(mFadeStep2Progress, newStep2FadeValue);
        mFadeStep2Animator.setDuration(duration);
        mFadeStep2Animator.setStartDelay(delay);
        return mFadeStep2Animator;
    }

    /**
     * Snaps all three progress values to their end states: checked is 1/0/0 and unchecked is
     * 0/1/1. Running animators are not canceled here.
     */
    public void setCheckedWithoutAnimation(boolean enable) {
        super.setChecked(enable);

        float enabledProgress = 0f;
        float fadeStep1Progress = 1f;
        float fadeStep2Progress = 1f;
        if (enable) {
            enabledProgress = 1f;
            fadeStep1Progress = 0f;
            fadeStep2Progress = 0f;
        }

        setEnabledAnimation(enabledProgress);
        setFadeStep1Animation(fadeStep1Progress);
        setFadeStep2Animation(fadeStep2Progress);
    }

    public ObjectAnimator setCheckedWithAnimation(boolean enable, int duration, int delay) {
        super.setChecked(enable);

        final float newValue;
        if (enable) {
            newValue = 1;
        } else {
            newValue = 0;
        }
        if (mEnabledAnimator.isRunning()) {
            mEnabledAnimator.cancel();
        }

        // Starting from mMainProgress keeps the circles continuous when the state flips
        // mid-animation. The interpolator with tension 1.0 first dips below the start and then
        // overshoots the target, so circle scales briefly leave the 1.0–2.0 range.
        mEnabledAnimator.setFloatValues(mMainProgress, newValue);
        mEnabledAnimator.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        mEnabledAnimator.setDuration(duration);
        mEnabledAnimator.setStartDelay(delay);
        return mEnabledAnimator;
    }

    /**
     * The paints must already exist, because this method has no null guard, unlike the other color
     * setters.
     */
    public void setCurrentBackgroundColor(int colorARGB) {
        mCurrentBackgroundColor = colorARGB;
        mCircle2Paint.setColor(mCurrentBackgroundColor);

        // Setting the color reset circle2's alpha, so the current fade ratio is applied again.
        int alpha = Color.alpha(mButtonCircleColor);
        mCircle2Paint.setAlpha((int) (alpha * mFadeStep2Progress));

        int blendColor = ColorUtil.blendColors(mButtonCircleColor, mCurrentBackgroundColor, 0.5f);
        mLogoSecondaryPaint.setColor(blendColor);
        invalidate();
    }

    public void setLogo(Logo logo) {
        mLogo = logo;

        initLogoDrawer();

        invalidate();
    }

    public void setLogoColor(int colorARGB) {
        if (mLogoMainPaint != null) {
            mLogoColor = colorARGB;
            mLogoMainPaint.setColor(mLogoColor);
            invalidate();
        }
    }

    public void setPaddingLogo(int paddingLogo) {
        mPaddingLogo = paddingLogo;

        // requestLayout is needed because the logo rect is computed only in onMeasure.
        requestLayout();
        invalidate();
    }

    // #################################################################################################
    // OVERRIDE
    // #################################################################################################

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters: circle2 is painted over circle1 to hollow it, and the logo is
        // painted on top of both.
        super.onDraw(canvas);

        // Main circle
        canvas.drawCircle(
                mCircleButtonRect.centerX(), mCircleButtonRect.centerY(),
                mTouchAreaButtonRadius * mEnabledProgressCircle1, mCircle1Paint
        );

        // Secondary circle "cut" the effect
        canvas.drawCircle(
                mCircleButtonRect.centerX(), mCircleButtonRect.centerY(),
                mTouchAreaButtonRadius * mEnabledProgressCircle2, mCircle2Paint
        );

        // Draw logo
        mLogoDrawer.doDraw(canvas, mLogoRect, mLogoMainPaint, mLogoSecondaryPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();

        int size;

        // Select the lower value between width and height
        if (measureWidth - getPaddingLeft() - getPaddingRight() <
                measureHeight - getPaddingTop() - getPaddingBottom()) {
            size = measureWidth - getPaddingLeft() - getPaddingRight();
        } else {
            size = measureHeight - getPaddingTop() - getPaddingBottom();
        }

        // Create buttons rect
        size *= mSizeRatioButtonOff;
        // With 20 px logo padding and size 180 the logo square is 140 px. A padding larger than
        // half the size makes this negative.
        int logoSize = size - mPaddingLogo * 2;

        // Both rects are centered on the full measured view, not on the padded area. In the
        // 200x300 example the circle rect spans 10..190 by 60..240.
        Rect src = new Rect(0, 0, measureWidth, measureHeight);
        mCircleButtonRect.set(
                src.centerX() - size / 2, src.centerY() - size / 2,
                src.centerX() + size / 2, src.centerY() + size / 2
        );

        mLogoRect.set(
                src.centerX() - logoSize / 2, src.centerY() - logoSize / 2,
                src.centerX() + logoSize / 2, src.centerY() + logoSize / 2
        );

        mLogoDrawer.setRect(mLogoRect);
        mLogoDrawer.changeCenterPosition(
                mLogoRect.centerX(),
                mLogoRect.centerY()
        );
        // The touch radius becomes 90 in the example; the drawn circles scale it by the expansion
        // factors, so the expanded ring reaches past the touch area.
        mTouchAreaButtonRadius = mCircleButtonRect.width() / 2;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // The checked state was just restored by the superclass; the visuals are snapped to match
        // it. The unchecked look already equals the init defaults.
        if (isChecked()) {
            setEnabledAnimation(1);
            setFadeStep1Animation(0);
            setFadeStep2Animation(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // getAction is compared unmasked, so pointer-index bits make multi-touch actions fall to
        // default.
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Returning false on a down outside the circle means the rest of that gesture is
                // not delivered to this view.
                return isInsideButtonActive(motionEvent.getX(), motionEvent.getY());

            case MotionEvent.ACTION_MOVE:

                return isInsideButtonActive(motionEvent.getX(), motionEvent.getY());

            case MotionEvent.ACTION_UP:

                if (isInsideButtonActive(motionEvent.getX(), motionEvent.getY())) {

                    // This calls the inherited setChecked, which only flips the checked state. The
                    // circle progress values change only through setCheckedWithAnimation,
                    // setCheckedWithoutAnimation or state restore.
                    setChecked(!this.isChecked());

                    return true;
                } else {

                    return false;
                }
            default:

                return false;
        }
    }
}
