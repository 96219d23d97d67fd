/*
 * Makes its content pulse by looping a scale animation for as long as the view is attached.
 * Construction reads five tuning values from XML into fields and builds one AnimationSet from
 * them. Attaching schedules the set after the offset delay. When the set ends, its listener
 * schedules the next run, and that repeats until startBounce finds the view detached. Setters that
 * change the shape of the animation rebuild the set; the offset is read fresh each time a run is
 * scheduled.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * Frame layout that repeatedly grows and shrinks its content while attached to a window.
 */
@Keep
public class SolleVikBounceFrameLayout extends FrameLayout {

    public static final String ds_bounceFrameLayoutScalePercent1 = "ds_bounceFrameLayoutScalePercent1";
    public static final String ds_bounceFrameLayoutScalePercent2 = "ds_bounceFrameLayoutScalePercent2";
    public static final String ds_bounceFrameLayoutGrowDurationMillis = "ds_bounceFrameLayoutGrowDurationMillis";
    public static final String ds_bounceFrameLayoutOffsetDurationMillis = "ds_bounceFrameLayoutOffsetDurationMillis";
    public static final String ds_bounceFrameLayoutBounceRepetition = "ds_bounceFrameLayoutBounceRepetition";

    /**
     * Scale the content rests at between runs; each run starts and ends here.
     */
    private float bounceFrameLayoutScalePercent1Internal = 0.97f;

    /**
     * Peak scale reached at the top of each up stroke.
     */
    private float bounceFrameLayoutScalePercent2Internal = 1.08f;

    /**
     * Length of one up-and-down pair; each direction gets half of it.
     */
    private int bounceFrameLayoutGrowDurationMillisInternal = 500;

    /**
     * Pause before the first run and between runs.
     */
    private int bounceFrameLayoutOffsetDurationMillisInternal = 1200;

    /**
     * Number of up-and-down pairs in one run.
     */
    private int bounceFrameLayoutBounceRepetitionInternal = 2;

    /**
     * Read by the posted runnable when it executes, so a rebuild made during the pause applies to
     * the very next run.
     */
    private AnimationSet bounceAnimationSet;

    public SolleVikBounceFrameLayout(@NonNull Context context) {
        super(context);
        buildView(context, null, 0);
    }

    public SolleVikBounceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildView(context, attrs, 0);
    }

    public SolleVikBounceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                          @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView(context, attrs, defStyleAttr);
    }

    private void buildView(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr) {
        // Attributes must be read first, because the set copies the field values when it is built.
        extractAttributes(context, attributeSet, defStyleAttr);
        bounceAnimationSet = createBounceAnimationSet();
    }

    private Animation.AnimationListener createAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closes the loop: end of a run, then a delayed post, then startAnimation again,
                // which ends and lands here.
                startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do.
            }
        };
    }

    private AnimationSet createBounceAnimationSet() {
        AnimationSet animationSet;

        Animation scaleUp;
        Animation scaleDown;

        // Passing true makes every child use the set's AccelerateDecelerateInterpolator, so each
        // stroke eases in and out.
        animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // With grow 500 and repetition 2: up 0–250, down 250–500, up 500–750, down 750–1000 ms.
        // Integer division drops odd milliseconds, so grow 501 gives halves of 250. A repetition
        // of 0 or less yields an empty set. The set applies all its children at once, each holding
        // its first scale before its window and its last one after it, and multiplies them: so only
        // the first child scales from ScalePercent1, and every later one by the ratio it adds.
        for (int i = 0; i < bounceFrameLayoutBounceRepetitionInternal; i += 1) {
            // With the defaults 0.97 and 1.08, the first up stroke goes 0.97 to 1.08. Later up
            // strokes go 1 to about 1.113, which times the resting 0.97 again gives 1.08. Pivots
            // at 0.5 relative to self keep the scaling centred.
            scaleUp = new ScaleAnimation(
                    (i == 0) ? bounceFrameLayoutScalePercent1Internal : 1f,
                    (i == 0) ? bounceFrameLayoutScalePercent2Internal : bounceFrameLayoutScalePercent2Internal / bounceFrameLayoutScalePercent1Internal,
                    (i == 0) ? bounceFrameLayoutScalePercent1Internal : 1f,
                    (i == 0) ? bounceFrameLayoutScalePercent2Internal : bounceFrameLayoutScalePercent2Internal / bounceFrameLayoutScalePercent1Internal,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleUp.setDuration(bounceFrameLayoutGrowDurationMillisInternal / 2);
            scaleUp.setStartOffset(bounceFrameLayoutGrowDurationMillisInternal * i);
            animationSet.addAnimation(scaleUp);

            // Multiplies the peak back to the resting scale: 1.08 times 0.97/1.08 gives 0.97.
            scaleDown = new ScaleAnimation(
                    1f, bounceFrameLayoutScalePercent1Internal / bounceFrameLayoutScalePercent2Internal,
                    1f, bounceFrameLayoutScalePercent1Internal / bounceFrameLayoutScalePercent2Internal,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleDown.setDuration(bounceFrameLayoutGrowDurationMillisInternal / 2);
            scaleDown.setStartOffset((bounceFrameLayoutGrowDurationMillisInternal * i)
                    + (bounceFrameLayoutGrowDurationMillisInternal / 2));
            animationSet.addAnimation(scaleDown);
        }

        // Filling on both sides keeps each child's end scale in effect, so the content stays at
        // ScalePercent1 during the pause instead of snapping to full size.
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        animationSet.setAnimationListener(createAnimationListener());

        return animationSet;
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Each getter falls back to the current field value, so absent attributes keep the
        // defaults. Unlike the setters, the values read here are not clamped.
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.SolleVikBounceFrameLayout, defStyleAttr, 0);

        bounceFrameLayoutScalePercent1Internal =
                a.getFloat(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutScalePercent1, bounceFrameLayoutScalePercent1Internal);

        bounceFrameLayoutScalePercent2Internal =
                a.getFloat(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutScalePercent2, bounceFrameLayoutScalePercent2Internal);

        bounceFrameLayoutGrowDurationMillisInternal =
                a.getInt(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutGrowDurationMillis, bounceFrameLayoutGrowDurationMillisInternal);

        bounceFrameLayoutOffsetDurationMillisInternal =
                a.getInt(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutOffsetDurationMillis, bounceFrameLayoutOffsetDurationMillisInternal);

        bounceFrameLayoutBounceRepetitionInternal =
                a.getInt(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutBounceRepetition, bounceFrameLayoutBounceRepetitionInternal);

        a.recycle();
    }

    private boolean isAttachedToWindowInternal() {
        return isAttachedToWindow();
    }

    /**
     * Returning early when detached ends the loop that onAnimationEnd keeps restarting.
     */
    private void startBounce(int offsetDurationMillis) {
        if (!isAttachedToWindowInternal()) {
            // Cannot start bounce if not attached.
            return;
        }

        // Wait at least 20 ms before the next bounce.
        int validDelay = (offsetDurationMillis <= 20) ? 20 : offsetDurationMillis;
        // The delay is clamped to at least 20 ms: an offset of 0 waits 20 ms, while the default
        // 1200 waits 1200 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation(bounceAnimationSet);
            }
        }, validDelay);
    }

    private void stopBounce() {
        clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first run comes only after the offset delay, not immediately on attach.
        startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the animation before super keeps a running pulse from continuing on a detached
        // view.
        stopBounce();
        super.onDetachedFromWindow();
    }

    public void setBounceRepetition(int bounceRepetition) {
        // Clamps to at least one pair, for example 0 or -3 becomes 1; the XML path has no such
        // clamp.
        bounceFrameLayoutBounceRepetitionInternal = (bounceRepetition <= 0) ? 1 : bounceRepetition;
        bounceAnimationSet = createBounceAnimationSet();
    }

    public void setGrowDurationMillis(int growDurationMillis) {
        // Negative values become 0, giving strokes of zero length that all start at offset 0.
        bounceFrameLayoutGrowDurationMillisInternal = (growDurationMillis < 0) ? 0 : growDurationMillis;
        bounceAnimationSet = createBounceAnimationSet();
    }

    public void setOffsetDurationMillis(int offsetDurationMillis) {
        // No rebuild is needed, since the offset is read each time a run is scheduled.
        bounceFrameLayoutOffsetDurationMillisInternal = (offsetDurationMillis < 0) ? 0 : offsetDurationMillis;
    }

    public void setScalePercent1(float scalePercent1) {
        // Negative scales are raised to 0; the set is rebuilt so the next run uses the new resting
        // scale.
        bounceFrameLayoutScalePercent1Internal = (scalePercent1 < 0f) ? 0f : scalePercent1;
        bounceAnimationSet = createBounceAnimationSet();
    }

    public void setScalePercent2(float scalePercent2) {
        // Changes the peak and every ratio derived from it; the rebuild takes effect from the next
        // scheduled run.
        bounceFrameLayoutScalePercent2Internal = (scalePercent2 < 0f) ? 0f : scalePercent2;
        bounceAnimationSet = createBounceAnimationSet();
    }

}
