/*
 * Draws a toggle button as two concentric circles with a logo on top, and flips its checked state
 * when a touch is released inside the circle. The constructors run init, which first reads the XML
 * attributes and then builds the paints, the logo drawer and three ObjectAnimators whose property
 * names match the setEnabledAnimation, setFadeStep1Animation and setFadeStep2Animation setter and
 * getter pairs. onMeasure sizes a square circle rect and an inset logo rect around the view
 * centre, and onDraw paints from those rects and the current progress values. The animator methods
 * only configure and return their animator, so the caller must start it; each progress setter
 * updates radius multipliers or paint alpha and calls invalidate.
 */
package com.belberio.bassboostcomponent.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ToggleButton;

import com.belberio.bassboostcomponent.library.R;
import com.belberio.bassboostcomponent.library.drawer.BassBoostDrawer;
import com.belberio.bassboostcomponent.library.drawer.Drawer;
import com.belberio.bassboostcomponent.library.drawer.EqualizerDrawer;
import com.belberio.bassboostcomponent.library.drawer.VirtualizerDrawer;
import com.belberio.bassboostcomponent.library.utils.MixColor;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Bassboost button on/off.
 */
public class BassboostButton extends ToggleButton {
    /*
    Attributs
     */
    private Rect mCircleButtonRect;
    /**
     * Square inset from mCircleButtonRect by mPaddingLogo on each side; its centre is also the
     * centre used for hit testing.
     */
    private Rect mLogoRect;

    /**
     * Scales the smaller content side in onMeasure; the default from extractAttrs is 1f.
     */
    private float mSizeRatioButtonOff;
    /**
     * In pixels; starts at 0, and that 0 is the default passed to getDimensionPixelSize.
     */
    private int mPaddingLogo;
    /**
     * Besides colouring circle 1, its alpha is the base alpha for both circles in the fade
     * setters.
     */
    private int mButtonCircleColor = Color.BLACK;
    private int mLogoColor = Color.WHITE;
    private Paint mCircle1Paint;
    private Paint mCircle2Paint;
    private Paint mLogoMainPaint;
    private Paint mLogoSecondaryPaint;
    private Logo mLogo;
    private Drawer mLogoDrawer;
    /**
     * Colour of circle 2, and the second input of the half-and-half mix used for the logo
     * secondary paint.
     */
    private int mCurrentBackgroundColor = Color.WHITE;

    private static final String ENABLE_ANIMATION_PROPERTY_NAME = "enabledAnimation";
    private static final String ENABLE_ANIMATION_FADE_STEP1_PROPERTY_NAME = "fadeStep1Animation";
    private static final String ENABLE_ANIMATION_FADE_STEP2_PROPERTY_NAME = "fadeStep2Animation";

    /**
     * Circle 1's radius multiplier runs from MinExpendValue at progress 0 to MaxExpendValue at
     * progress 1.
     */
    float MaxExpendValue = 2f;
    float MinExpendValue = 1f;

    protected ObjectAnimator mEnabledAnimator;
    /**
     * Multipliers of mTouchAreaButtonRadius used by onDraw; mMainProgress holds the raw progress
     * returned by the getter.
     */
    protected float mEnabledProgressCircle1;
    protected float mEnabledProgressCircle2;
    protected float mMainProgress;

    protected ObjectAnimator mFadeStep1Animator;
    protected float mFadeStep1Progress;

    protected ObjectAnimator mFadeStep2Animator;
    protected float mFadeStep2Progress;

    private OnClickBassboostButtonListener mOnClickBassboostButtonListener;

    /**
     * Enum logo
     * <p/>
     * Enum logo in button center, bass boost, equalizer, virtualizer
     */
    public enum Logo {
        /**
         * These ids are the integers read from the centerLogo attribute.
         */
        BASSBOOST(0), EQUALIZER(1), VIRTUALIZER(2);

        int mId = 0;

        Logo(int id) {
            mId = id;
        }

        /**
         * Linear search over the values; an id other than 0, 1 or 2 returns null.
         */
        public static Logo getLogoById(int id) {
            for (Logo logo : values()) {
                if (logo.mId == id)
                    return logo;
            }
            return null;
        }
    }

    /*
    Listener
     */
    public interface OnClickBassboostButtonListener {
        /**
         * on Click Bassboost Button listener
         *
         * @param buttonView the ToggleButton view whose state has changed
         * @param isInside   true if the click touch is valid
         */
        void onClickBassboostButton(View buttonView, boolean isInside);
    }

    public BassboostButton(Context context) {
        super(context);
        init(context, null);
    }

    public BassboostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BassboostButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BassboostButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * extractAttrs must run first, because the drawer choice and every paint colour below come
     * from the fields it fills.
     */
    private void init(Context context, AttributeSet attrs) {
        extractAttrs(context, attrs);

        // Enabled animator
        this.mEnabledAnimator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_PROPERTY_NAME, 0f);
        // Matches setEnabledAnimation(0): circle 1 at 1x radius and circle 2 at 0, the unchecked
        // look.
        this.mMainProgress = 0f;
        this.mEnabledProgressCircle1 = MinExpendValue;
        this.mEnabledProgressCircle2 = 0f;

        // Fade animation
        this.mFadeStep1Animator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_FADE_STEP1_PROPERTY_NAME, 1f);
        this.mFadeStep2Animator = ObjectAnimator.ofFloat(this, ENABLE_ANIMATION_FADE_STEP2_PROPERTY_NAME, 1f);
        // Full fade progress means the circle paints keep their colours' own alpha.
        this.mFadeStep1Progress = 1f;
        this.mFadeStep2Progress = 1f;

        // Force null text
        setText(null);
        // Cleared so the ToggleButton base class has no label to draw under the circles.
        setTextOn(null);
        setTextOff(null);

        // logo drawer
        mLogoDrawer = null;

        // Picks the drawer for the logo; the default branch leaves mLogoDrawer null, and onMeasure
        // and onDraw call it without a check.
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
            default:
                break;
        }

        mCircleButtonRect = new Rect();
        mLogoRect = new Rect();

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
        // Example: black circle and white background give each colour channel 0*0.5 + 255*0.5 =
        // 127.5, truncated to 127, with alpha 255, so 0xFF7F7F7F.
        int mixColorLogoSecondaryColor = MixColor.mixTwoColors(mButtonCircleColor, mCurrentBackgroundColor, 0.5f);
        mLogoSecondaryPaint.setColor(mixColorLogoSecondaryColor);
        mLogoSecondaryPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    protected void extractAttrs(Context context, AttributeSet attrs) {
        // Theme-aware lookup with no default style; each get call falls back to the current field
        // value or literal when an attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BassboostButton,
                0, 0);

        try {
            mSizeRatioButtonOff = a.getFloat(R.styleable.BassboostButton_sizeRatioButtonOff, 1f);
            mPaddingLogo = a.getDimensionPixelSize(R.styleable.BassboostButton_paddingLogo, mPaddingLogo);
            mButtonCircleColor = a.getColor(R.styleable.BassboostButton_buttonCircleColor, mButtonCircleColor);
            mCurrentBackgroundColor = a.getColor(R.styleable.BassboostButton_bbCurrentBackgroundColor, mCurrentBackgroundColor);
            // A missing centerLogo attribute reads as 0, which maps to BASSBOOST.
            mLogo = Logo.getLogoById(a.getInteger(R.styleable.BassboostButton_centerLogo, 0));
            mLogoColor = a.getColor(R.styleable.BassboostButton_logoColor, mLogoColor);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // mainSide is the smaller content side. Example: 200x100 view, padding 10 all round: 180
        // vs 80 gives 80; with ratio 1 and mPaddingLogo 10, buttonSide is 60.
        int mainSide = width - getPaddingLeft() - getPaddingRight() < height - getPaddingTop() - getPaddingBottom() ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom();
        // Compound assignment multiplies as float and truncates back to int.
        mainSide *= mSizeRatioButtonOff;
        int buttonSide = mainSide - (mPaddingLogo * 2);

        Rect initialRect = new Rect(0, 0, width, height);

        // Both rects centre on the full view, not the padded area. With the numbers above, the
        // centre is (100, 50), the circle rect is (60,10)-(140,90) and the logo rect is
        // (70,20)-(130,80).
        mCircleButtonRect.set(initialRect.centerX() - mainSide / 2, initialRect.centerY() - mainSide / 2, initialRect.centerX() + mainSide / 2, initialRect.centerY() + mainSide / 2);
        mLogoRect.set(initialRect.centerX() - buttonSide / 2, initialRect.centerY() - buttonSide / 2, initialRect.centerX() + buttonSide / 2, initialRect.centerY() + buttonSide / 2);

        // The drawer gets its rect and centre only here, so a drawer swapped in later gets them
        // only when measure runs again.
        mLogoDrawer.setRect(mLogoRect);
        mLogoDrawer.changeCenterPosition(mLogoRect.centerX(), mLogoRect.centerY());
        // Half the circle side, 40 in the example; used as the base radius for drawing and for hit
        // testing.
        mTouchAreaButtonRadius = mCircleButtonRect.width() / 2;
    }

    private float mTouchAreaButtonRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the button animated
        super.onDraw(canvas);
        // Circle 1 grows from 1x to 2x this radius, so it can reach past mCircleButtonRect. Circle
        // 2 grows from 0 to 1.88x and is drawn after it in the background colour, covering its
        // centre. The logo is drawn last, on top.
        canvas.drawCircle(mCircleButtonRect.centerX(), mCircleButtonRect.centerY(), mTouchAreaButtonRadius * mEnabledProgressCircle1, mCircle1Paint);
        canvas.drawCircle(mCircleButtonRect.centerX(), mCircleButtonRect.centerY(), mTouchAreaButtonRadius * mEnabledProgressCircle2, mCircle2Paint);

        // Draw logo on the button
        mLogoDrawer.doDraw(canvas, mLogoRect, mLogoMainPaint, mLogoSecondaryPaint);
    }

    /**
     * Change the checked state of this button with a animation.
     *
     * @param checked  The new checked state of this button.
     * @param duration The duration of the animation.
     */
    public ObjectAnimator setCheckedWithAnimation(boolean checked, int duration, int startDelay) {
        // The checked state changes at once; only the visuals are animated. The animator is
        // cancelled before it is reconfigured and is returned unstarted.
        super.setChecked(checked);

        float progress = checked ? 1f : 0f;

        if (mEnabledAnimator.isRunning()) {
            mEnabledAnimator.cancel();
        }

        // A single target value makes ObjectAnimator read the start value through the getter. The
        // anticipate-overshoot interpolator pushes progress briefly below 0 and above 1, so the
        // radii dip and overshoot.
        mEnabledAnimator.setFloatValues(progress);
        mEnabledAnimator.setInterpolator(new AnticipateOvershootInterpolator(1f));
        mEnabledAnimator.setDuration(duration);
        mEnabledAnimator.setStartDelay(startDelay);

        return mEnabledAnimator;
    }

    /**
     * Launch fade step 1 animation
     *
     * @param checked
     * @return
     */
    public ObjectAnimator launchFadeStep1Animation(boolean checked, int duration, int delay) {
        // Checking fades circle 1 towards 0 progress, giving it zero alpha; unchecking restores it
        // to 1.
        float progress = checked ? 0f : 1f;

        if (mFadeStep1Animator.isRunning()) {
            mFadeStep1Animator.cancel();
        }

        mFadeStep1Animator.setFloatValues(progress);
        mFadeStep1Animator.setDuration(duration);
        mFadeStep1Animator.setStartDelay(delay);

        return mFadeStep1Animator;
    }

    /**
     * Launch fade step 2 animation
     *
     * @param checked
     * @return
     */
    public ObjectAnimator launchFadeStep2Animation(boolean checked, int duration, int delay) {
        // Same mapping as step 1, applied to circle 2's alpha.
        float progress = checked ? 0f : 1f;

        if (mFadeStep2Animator.isRunning()) {
            mFadeStep2Animator.cancel();
        }

        mFadeStep2Animator.setFloatValues(progress);
        mFadeStep2Animator.setDuration(duration);
        mFadeStep2Animator.setStartDelay(delay);

        return mFadeStep2Animator;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Only the checked case needs snapping, because init already leaves the progress values in
        // their unchecked state.
        if (isChecked()) {
            setEnabledAnimation(1f);
            setFadeStep1Animation(0f);
            setFadeStep2Animation(0f);
        }
    }

    /**
     * Change the checked state of this view.
     *
     * @see #setChecked(boolean)
     */
    public void setCheckedWithoutAnimation(boolean checked) {
        super.setChecked(checked);

        // Sets the end values directly, with no animator. The step 2 expression equals checked ?
        // 0f : 1f.
        setEnabledAnimation(checked ? 1f : 0f);
        setFadeStep1Animation(checked ? 0f : 1f);
        setFadeStep2Animation(!checked ? 1f : 0f);
    }

    /**
     * Private enabled animation
     * <p/>
     * The value between 0f and 1f
     */
    private void setEnabledAnimation(float enabledAnimation) {
        mMainProgress = enabledAnimation;
        // Example: progress 0.5 gives circle 1 a multiplier of 1 + 1*0.5 = 1.5 and circle 2 a
        // multiplier of 1.88*0.5 = 0.94.
        mEnabledProgressCircle1 = MinExpendValue + (MaxExpendValue - MinExpendValue) * enabledAnimation;

        mEnabledProgressCircle2 = (MaxExpendValue - 0.12f) * enabledAnimation;
        invalidate();
    }

    private float getEnabledAnimation() {
        return mMainProgress;
    }

    /**
     * Private fade animation step 1
     * <p/>
     * The value between 0f and 1f
     */
    private void setFadeStep1Animation(float fadeAnimation) {
        mFadeStep1Progress = fadeAnimation;
        // Scales the colour's own alpha, for example 255 at progress 0.5 gives (int) 127.5 = 127.
        int alpha = Color.alpha(mButtonCircleColor);
        mCircle1Paint.setAlpha((int) (alpha * fadeAnimation));
        invalidate();
    }

    private float getFadeStep1Animation() {
        return mFadeStep1Progress;
    }

    /**
     * Private fade animation step 2
     * <p/>
     * The value between 0f and 1f
     */
    private void setFadeStep2Animation(float fadeAnimation) {
        mFadeStep2Progress = fadeAnimation;
        // Uses the button circle colour's alpha even though circle 2 is painted in the background
        // colour.
        int alpha = Color.alpha(mButtonCircleColor);
        mCircle2Paint.setAlpha((int) (alpha * fadeAnimation));
        invalidate();
    }

    private float getFadeStep2Animation() {
        return mFadeStep2Progress;
    }

    protected boolean isInsideButtonActive(final float x, final float y) {
        if (mLogoRect != null) {
            // Squared distance from the logo centre, which is also the circle centre, compared
            // against the squared touch radius; points exactly on the edge count as outside.
            float distance_squared = (x - mLogoRect.centerX()) * (x - mLogoRect.centerX()) + (y - mLogoRect.centerY()) * (y - mLogoRect.centerY());
            return distance_squared < (mTouchAreaButtonRadius * mTouchAreaButtonRadius);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isInside = false;

        switch (event.getAction()) {
            // Returning false on a down outside the circle leaves the gesture unconsumed, so the
            // view framework sends this view no further events for it.
            case MotionEvent.ACTION_DOWN:
                isInside = isInsideButtonActive(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Toggles with the plain setChecked, so no animator runs here. The listener is
                // told on every release, with isInside false when the release is outside.
                if (isInsideButtonActive(event.getX(), event.getY())) {
                    // Change state
                    setChecked(!isChecked());
                    isInside = true;
                }
                if (mOnClickBassboostButtonListener != null) {
                    mOnClickBassboostButtonListener.onClickBassboostButton(this, isInside);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isInside = isInsideButtonActive(event.getX(), event.getY());
                break;
            default:
                break;
        }

        return isInside;
    }

    /**
     * Set logo color
     *
     * @param logoColor
     */
    public void setLogoColor(int logoColor) {
        // The paint null check stands for whether init has run; the colour is stored only if it
        // has.
        if (mLogoMainPaint != null) {
            mLogoColor = logoColor;
            mLogoMainPaint.setColor(mLogoColor);
            invalidate();
        }
    }

    /**
     * Set button circle color
     *
     * @param buttonCircleColor
     */
    public void setButtonCircleColor(int buttonCircleColor) {
        if (mCircle1Paint != null) {
            mButtonCircleColor = buttonCircleColor;
            mCircle1Paint.setColor(mButtonCircleColor);
            int alpha = Color.alpha(mButtonCircleColor);
            // setColor replaces the paint's alpha with the new colour's alpha, so the current fade
            // progress is applied again to both circles.
            mCircle1Paint.setAlpha((int) (alpha * mFadeStep1Progress));
            mCircle2Paint.setAlpha((int) (alpha * mFadeStep2Progress));
            // Keeps the logo secondary colour as the half mix of the new circle colour and the
            // background.
            mLogoSecondaryPaint.setColor(MixColor.mixTwoColors(mButtonCircleColor, mCurrentBackgroundColor, 0.5f));

            invalidate();
        }
    }

    /**
     * Set logo in button center
     *
     * @param logo
     */
    public void setLogo(Logo logo) {
        mLogo = logo;

        // Same drawer choice as init; invalidate only redraws, so the new drawer's rect is set at
        // the next onMeasure.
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
            default:
                break;
        }

        invalidate();
    }

    public Logo getLogo() {
        return mLogo;
    }


    public void setOnClickBassboostButtonListener(OnClickBassboostButtonListener onClickBassboostButtonListener) {
        mOnClickBassboostButtonListener = onClickBassboostButtonListener;
    }

    /**
     * Set current background color
     *
     * @param backgroundColor
     */
    public void setCurrentBackgroundColor(int backgroundColor) {
        mCurrentBackgroundColor = backgroundColor;

        // Circle 2 takes the background colour, but its alpha is recomputed from the circle
        // colour's alpha times the fade step 2 progress.
        mCircle2Paint.setColor(mCurrentBackgroundColor);
        int alpha = Color.alpha(mButtonCircleColor);
        mCircle2Paint.setAlpha((int) (alpha * mFadeStep2Progress));

        // The logo secondary colour is remixed so it stays halfway between the circle colour and
        // the new background.
        int mixColorLogoSecondaryColor = MixColor.mixTwoColors(mButtonCircleColor, mCurrentBackgroundColor, 0.5f);
        mLogoSecondaryPaint.setColor(mixColorLogoSecondaryColor);
        invalidate();
    }

    /**
     * Get current background color
     */
    public int getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }
}
