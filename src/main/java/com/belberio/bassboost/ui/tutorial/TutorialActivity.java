/*
 * Runs a swipe-driven tutorial as a small state machine over currentStep values 0 to 3, moving
 * forward on left swipes and back on right swipes by starting chains of view animations. The swipe
 * listener picks a run...Animation method from the current step. Each method sets animating,
 * starts its animations, and changes view visibility in the start and end callbacks, so views turn
 * visible when an animation begins and are hidden when one ends. currentStep changes and animating
 * is cleared only in the end callback of the last animation in each chain, so swipes that arrive
 * mid-transition are dropped. onCreate binds every view before it attaches the touch listener, and
 * the skip button closes the activity.
 */
package com.belberio.bassboost.ui.tutorial;

import gesture.SwipeListener;
import notification.LogUtil;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belberio.bassboost.R;

public class TutorialActivity extends AppCompatActivity {
    private View titleView = null;
    private ImageView iconImage = null;
    private View iconContainer = null;

    private View pageOneView = null;
    private View pageOneTextView = null;

    private View pageTwoView = null;
    private View pageTwoTextView = null;

    private View pageThreeView = null;

    private View pageFourView = null;

    private View pageFiveView = null;
    private View pageFiveTextView = null;

    private Button skipButton = null;

    private View bottomLeftView = null;
    private View bottomRightView = null;

    private View leftDot = null;
    private View rightDot = null;

    /**
     * Step the user is on: 0 is the title screen, and 1, 2 and 3 are reached after each forward
     * chain completes. It is written only inside animation end callbacks, never when a swipe
     * starts a transition.
     */
    private int currentStep = 0;
    /**
     * True from the start of a transition until the end callback of its last animation. Both swipe
     * handlers do nothing while it is set, so two chains never change the same views' visibility
     * at once.
     */
    private boolean animating = false;

    /**
     * Maps swipes to transitions by currentStep: left goes 0 to 1, 1 to 2 and 2 to 3, and right
     * goes 2 to 1 and 3 to 2. A left swipe at step 3, or a right swipe at step 0 or 1, matches no
     * branch and does nothing.
     */
    class TutorialTouchListener extends SwipeListener {
        @Override
        public boolean onSwipeLeft() {
            if (!animating) {
                if (currentStep == 0) {
                    // Animate first tutorial step.
                    runIntroAnimation();
                } else if (currentStep == 1) {
                    // Animate third tutorial step.
                    runStepThreeAnimation();
                } else if (currentStep == 2) {
                    // Animate fourth tutorial step.
                    runStepFourAnimation();
                }
            }
            // Returns true in every case, including swipes dropped because animating is set or the
            // step has no branch.
            return true;
        }

        @Override
        public boolean onSwipeRight() {
            if (!animating) {
                // These are two separate ifs rather than an else-if, but only one runs.
                // runStepOneAnimation leaves currentStep at 2 until its end callback, so the check
                // below still sees 2.
                if (currentStep == 2) {
                    runStepOneAnimation();
                }
                if (currentStep == 3) {
                    runStepTwoAnimation();
                }
            }
            return true;
        }
    }

    /**
     * Reached from the end callback of the icon's animation in runIntroAnimation. It clears any
     * click listener on the icon, hides the title, icon and container, and then starts the rest of
     * the 0-to-1 chain.
     */
    private void hideTitle() {
        iconImage.setOnClickListener(null);
        titleView.setVisibility(View.INVISIBLE);
        iconImage.setVisibility(View.INVISIBLE);
        iconContainer.setVisibility(View.INVISIBLE);
        showFirstPage();
    }

    /**
     * Called after currentStep is set to 3 and animating is cleared, so a right swipe can start
     * while these run. runStepTwoAnimation then starts its own animation on both dots, which
     * replaces these.
     */
    private void animateDotsIn() {
        Animation leftDotAppear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.l);
        Animation rightDotAppear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.m);
        leftDot.startAnimation(leftDotAppear);
        rightDot.startAnimation(rightDotAppear);
    }

    /**
     * Back transition from step 2 to step 1. Page three, page one, page two's text, page two and
     * page four animate in parallel. The chain counts as done only when page four's animation
     * ends, whatever the durations of the others.
     */
    private void runStepOneAnimation() {
        animating = true;
        Animation disappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        pageThreeView.startAnimation(disappear);
        Animation disappear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        Animation appear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        // Page one and its text become visible when page two's text starts animating, not when
        // page one's own animation starts. Page two's text and page three are hidden when it ends.
        disappear2.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                pageTwoTextView.setVisibility(View.INVISIBLE);
                pageThreeView.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageOneView.setVisibility(View.VISIBLE);
                pageOneTextView.setVisibility(View.VISIBLE);
            }
        });
        pageOneView.startAnimation(appear);
        pageTwoTextView.startAnimation(disappear2);
        Animation disappear3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.n);
        disappear3.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageTwoView.setVisibility(View.VISIBLE);
            }
        });
        pageTwoView.startAnimation(disappear3);

        Animation disappear4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.o);
        disappear4.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                pageFourView.setVisibility(View.INVISIBLE);
                currentStep = 1;
                animating = false;
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageFourView.setVisibility(View.VISIBLE);

            }
        });
        pageFourView.startAnimation(disappear4);

    }

    /**
     * Back transition from step 3 to step 2. One Animation instance, disappear, is started on the
     * skip button, page five's text, both bottom views and both dots. The end callback of
     * pageFiveView's animation does the remaining work.
     */
    private void runStepTwoAnimation() {
        animating = true;
        Animation appear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        Animation appear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        appear2.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageThreeView.setVisibility(View.VISIBLE);
            }
        });
        Animation disappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        Animation disappear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        disappear2.setAnimationListener(new AnimationListener() {
            // Each view has clearAnimation called before it is set INVISIBLE, which drops the
            // shared disappear animation from all six views at once.
            public void onAnimationEnd(Animation arg0) {
                pageFiveView.setVisibility(View.INVISIBLE);
                pageFiveTextView.clearAnimation();
                pageFiveTextView.setVisibility(View.INVISIBLE);
                skipButton.clearAnimation();
                skipButton.setVisibility(View.INVISIBLE);
                bottomLeftView.clearAnimation();
                bottomLeftView.setVisibility(View.INVISIBLE);
                bottomRightView.clearAnimation();
                bottomRightView.setVisibility(View.INVISIBLE);
                leftDot.clearAnimation();
                leftDot.setVisibility(View.INVISIBLE);
                rightDot.clearAnimation();
                rightDot.setVisibility(View.INVISIBLE);

                pageFourView.setVisibility(View.VISIBLE);
                pageTwoTextView.setVisibility(View.VISIBLE);

                // The same appear instance is started on both views. currentStep and animating are
                // set right after it starts, without waiting for it to end.
                pageFourView.startAnimation(appear);
                pageTwoTextView.startAnimation(appear);
                currentStep = 2;
                animating = false;
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                // Page three's animation is started from this start callback, so it begins
                // together with page five's. appear2's own start callback then makes page three
                // visible.
                pageThreeView.startAnimation(appear2);
            }
        });
        pageFiveView.startAnimation(disappear2);
        skipButton.startAnimation(disappear);
        pageFiveTextView.startAnimation(disappear);
        bottomLeftView.startAnimation(disappear);
        bottomRightView.startAnimation(disappear);
        leftDot.startAnimation(disappear);
        rightDot.startAnimation(disappear);
    }

    /**
     * First half of the 0-to-1 chain. The title, icon and container animate out, and only the
     * icon's animation has a listener. hideTitle therefore runs when that one ends, however long
     * the other two take.
     */
    private void runIntroAnimation() {
        animating = true;
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.c);
        Animation fadeOut2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.d);

        fadeOut2.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                hideTitle();
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });
        // One fadeOut instance drives both the title and the icon container.
        titleView.startAnimation(fadeOut);
        iconImage.startAnimation(fadeOut2);
        iconContainer.startAnimation(fadeOut);
    }

    /**
     * Second half of the 0-to-1 chain, and animating is still true from runIntroAnimation. Page
     * one's start callback makes page one, its text and page two visible. The end of page four's
     * animation is what moves the tutorial to step 1.
     */
    private void showFirstPage() {
        Animation showText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        pageOneTextView.startAnimation(showText);

        Animation animationShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.f);

        animationShow.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageOneView.setVisibility(View.VISIBLE);
                pageOneTextView.setVisibility(View.VISIBLE);
                pageTwoView.setVisibility(View.VISIBLE);

            }
        });
        pageOneView.startAnimation(animationShow);

        Animation animationAppear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.e);
        pageTwoView.startAnimation(animationAppear);

        Animation showIcon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.g);
        showIcon.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                finishStepOne();

            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageFourView.setVisibility(View.VISIBLE);

            }
        });
        pageFourView.startAnimation(showIcon);
    }

    /**
     * Called from the end callback of page four's animation in showFirstPage. It sets the step and
     * then clears animating, so the next swipe takes the step-1 branches.
     */
    public void finishStepOne() {
        currentStep = 1;
        animating = false;
    }

    /**
     * Called when page four's animation in runStepThreeAnimation ends, which closes the 1-to-2
     * chain.
     */
    public void finishStepTwo() {
        currentStep = 2;
        animating = false;
    }

    /**
     * Forward transition from step 1 to step 2. Page three, page one, page two's text, page two
     * and page four animate together. The start callback of page two's text makes page two's text
     * and page three visible, and its end hides page one and its text. Only page four's end calls
     * finishStepTwo.
     */
    private void runStepThreeAnimation() {
        animating = true;
        Animation appear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        pageThreeView.startAnimation(appear);

        Animation disappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        pageOneView.startAnimation(disappear);

        Animation appear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);

        appear2.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                pageOneView.setVisibility(View.INVISIBLE);
                pageOneTextView.clearAnimation();
                pageOneTextView.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationStart(Animation arg0) {
                pageTwoTextView.setVisibility(View.VISIBLE);
                pageThreeView.setVisibility(View.VISIBLE);
            }

        });
        pageTwoTextView.startAnimation(appear2);

        Animation disappear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.i);
        disappear2.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                // Page two is hidden only after its own animation ends, so it stays visible while
                // that animation runs.
                pageTwoView.setVisibility(View.INVISIBLE);

            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationStart(Animation arg0) {
            }

        });
        pageTwoView.startAnimation(disappear2);

        final Animation disappear3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.h);
        disappear3.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                finishStepTwo();
            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationStart(Animation arg0) {
                pageFourView.setVisibility(View.VISIBLE);
            }

        });
        pageFourView.startAnimation(disappear3);
    }

    /**
     * First half of the 2-to-3 chain. The end of page two's text animation hides page three. When
     * page four's animation ends, page four is hidden, the bottom views and dots are shown, and
     * runStepFiveAnimation continues the chain with animating still set.
     */
    private void runStepFourAnimation() {
        animating = true;
        Animation appear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        pageFiveTextView.startAnimation(appear);

        Animation disappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        disappear.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                pageThreeView.clearAnimation();
                pageThreeView.setVisibility(View.INVISIBLE);

            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }

        });
        pageTwoTextView.startAnimation(disappear);

        Animation appear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        appear2.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                bottomLeftView.setVisibility(View.VISIBLE);
                bottomRightView.setVisibility(View.VISIBLE);
            }
        });

        Animation fadeOutIcon = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.b);
        fadeOutIcon.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                LogUtil.debug("animation", "onAnimationEnd fadeOutIcon!!!");
                pageFourView.setVisibility(View.INVISIBLE);

                // One appear2 instance is started on both bottom views, and its start callback
                // makes them visible.
                bottomLeftView.startAnimation(appear2);
                bottomRightView.startAnimation(appear2);
                leftDot.setVisibility(View.VISIBLE);
                rightDot.setVisibility(View.VISIBLE);
                runStepFiveAnimation();
            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationStart(Animation arg0) {
                LogUtil.debug("animation", "onAnimationStart fadeOutIcon!!!");
            }

        });
        pageFourView.startAnimation(fadeOutIcon);
    }

    /**
     * Second half of the 2-to-3 chain. It is reached only from the end callback of page four's
     * animation in runStepFourAnimation, so animating is already true and is not set here. The
     * start callback of page five's animation makes page five, the skip button and page five's
     * text visible.
     */
    private void runStepFiveAnimation() {
        Animation appear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        Animation appear2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
        appear.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                pageFiveView.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                pageFiveTextView.setVisibility(View.VISIBLE);
            }

        });
        skipButton.startAnimation(appear2);
        pageFiveView.startAnimation(appear);

        Animation slideToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.j);
        Animation slideFromRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.k);

        // The dots get their own instances of the same two resources, so their slides run apart
        // from the bottom views' animations.
        Animation slideToLeft2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.j);
        Animation slideFromRight2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.k);

        // Only the bottom-right view's slide ends the chain. Its end callback sets step 3, clears
        // animating, and then replaces the dots' slides with the animations from animateDotsIn.
        slideFromRight.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                currentStep = 3;
                animating = false;

                animateDotsIn();
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }

        });
        bottomLeftView.startAnimation(slideToLeft);
        bottomRightView.startAnimation(slideFromRight);

        leftDot.startAnimation(slideToLeft2);
        rightDot.startAnimation(slideFromRight2);
    }

    /**
     * Only delegates to the platform handler, so back leaves the tutorial from any step, even
     * mid-transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the layout and requests sensor landscape when boolean resource b is true, or sensor
     * portrait otherwise. It then binds every view the animation methods use. The swipe listener
     * is attached last, after all fields are set. overridePendingTransition sets the animations
     * used for this activity's entry transition.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);
        if (getResources().getBoolean(R.bool.b)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        titleView = findViewById(R.id.d0);

        iconImage = (ImageView) findViewById(R.id.e0);
        // The icon's image is set in code rather than taken from the layout.
        iconImage.setImageResource(R.drawable.d);

        iconContainer = findViewById(R.id.f0);

        pageOneView = findViewById(R.id.i0);
        pageOneTextView = findViewById(R.id.h0);

        pageTwoView = findViewById(R.id.g0);
        pageTwoTextView = findViewById(R.id.l0);

        pageThreeView = findViewById(R.id.k0);
        pageFourView = findViewById(R.id.j0);

        pageFiveView = findViewById(R.id.s0);
        pageFiveTextView = findViewById(R.id.r0);

        skipButton = (Button) findViewById(R.id.m0);
        // Skip closes the tutorial directly, without checking animating or currentStep.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomLeftView = findViewById(R.id.p0);
        bottomRightView = findViewById(R.id.q0);

        leftDot = findViewById(R.id.n0);
        rightDot = findViewById(R.id.o0);

        TutorialTouchListener touchListener = new TutorialTouchListener();
        // Swipes are taken from this one view, not from the pages, so the page views need no touch
        // handling of their own.
        View dragView = findViewById(R.id.B0);
        dragView.setOnTouchListener(touchListener);
        overridePendingTransition(R.anim.a, R.anim.b);
    }
}
