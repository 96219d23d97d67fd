package com.belberio.bassboost.ui.views;

import notification.DimensionUtil;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Custom vertical seek bar view used for user input.
 *
 * Internal data is only composed of a float value, representing the current progress.
 */
public class SeekBar extends View {

    // View default data
    protected static final int  DEFAULT_STROKE_COLOR  = Color.parseColor("#FF6E6E6E");
    protected static final int  DEFAULT_DOT_COLOR     = Color.parseColor("#FF6E6E6E");
    protected static final int  DEFAULT_HALO_COLOR    = Color.parseColor("#606e6e6e");

    // Interfaces
    public interface OnSeekBarListener {

        void onValueChanged(SeekBar seekBar, float value);
    }

    // Fields - SeekBar listener
    protected OnSeekBarListener listener;

    // Fields - View data
    protected RectF  trackRect;

    protected Paint  strokePaint;
    protected float  strokeWidth;
    protected int    strokeColor;

    protected Paint  dotPaint;
    protected float  dotRadius;
    protected int    dotColor;

    protected Paint  haloPaint;
    protected float  thumbRadius;
    protected float  touchRadius;
    protected int    haloColor;

    // Fields - State
    protected float  value;

    // Fields - Input data
    protected PointF thumbCenter;

    protected int    activePointerId;

    protected boolean   pressed;
    protected float     pressProgress;
    protected ObjectAnimator pressAnimator;

    /**
     * Constructor used when inflating from XML.
     *
     * @param context Context to be used
     * @param attrs   Attributes from XML
     */
    public SeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Initialize this
        init(context);
    }

    /**
     * Initialize this.
     * This method is the place where everything about initialization taking parts.
     *
     * Called only once (constructors).
     *
     * @param context Context to be used
     */
    protected void init(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Initialize track - used for basic track
        strokeWidth = DimensionUtil.dpToPx(dm, 1);
        strokeColor = DEFAULT_STROKE_COLOR;

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // Initialize dot - used for dot drawing
        dotRadius = DimensionUtil.dpToPx(dm, 7);
        dotColor = DEFAULT_DOT_COLOR;

        dotPaint = new Paint();
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        // Initialize halo - used for thumb drawing
        thumbRadius = DimensionUtil.dpToPx(dm, 17);
        touchRadius = DimensionUtil.dpToPx(dm, 25);
        haloColor = DEFAULT_HALO_COLOR;

        haloPaint = new Paint();
        haloPaint.setColor(haloColor);
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setAntiAlias(true);

        // Initialize structures used for drawing
        trackRect   = new RectF(0, 0, 0, 0);
        thumbCenter = new PointF(0, 0);

        // Initialize state
        value           = 0.5f;
        // INVALID_POINTER_ID marks that no pointer is dragging.
        activePointerId = MotionEvent.INVALID_POINTER_ID;

        pressed         = false;
        pressProgress   = 0;
        // The property name maps to setPressedState, so the string and the method name must stay
        // in step.
        pressAnimator   = ObjectAnimator.ofFloat(this, "pressedState", 0);
    }

    /**
     * Set seek bar listener.
     *
     * Utility method to add (or remove) seek bar listener to this.
     *
     * @param listener New listener
     */
    public void setOnSeekBarListener(OnSeekBarListener listener) {

        this.listener = listener;
    }

    /**
     * Set the pressed animation progress and redraw.
     *
     * @param value Pressed animation progress
     */
    protected void setPressedState(float value) {

        this.pressProgress = value;

        invalidate();
    }

    /**
     * Get data value represented by this.
     *
     * @return Data value represented
     */
    public float getValue() {

        return value;
    }

    /**
     * Set data value represented by this.
     *
     * @param value New data value
     */
    public void setValue(float value) {

        this.value = value;

        updateThumbPosition();

        invalidate();
    }

    /**
     * Test if a point event is on thumb, or not.
     *
     * @param event Input event from touch
     * @return True if event is touching thumb, false otherwise
     */
    protected boolean isTouchingThumb(MotionEvent event) {

        int actionIndex = event.getActionIndex();

        // An out-of-range action index is treated as not touching.
        if (actionIndex >= event.getPointerCount()) {

            return false;
        }

        float x = event.getX(actionIndex);
        float y = event.getY(actionIndex);

        // Only x is limited to the touch radius. Any y strictly inside the track counts, so a
        // press away from the thumb still grabs it and jumps it to that height.
        return ( (x > thumbCenter.x - touchRadius) && (x < thumbCenter.x + touchRadius)
                && (y > trackRect.top) && (y < trackRect.bottom) );
    }

    protected void animatePress() {

        pressAnimator.cancel();

        pressed = !pressed;

        if (pressed == true) {

            // Each animation starts from the current progress, not from 0 or 1, so a reversal
            // mid-animation continues from where the halo is.
            pressAnimator.setFloatValues(pressProgress, 1);
        }
        else {

            pressAnimator.setFloatValues(pressProgress, 0);
        }

        pressAnimator.start();
    }

    protected void updateThumbPosition() {

        thumbCenter.x = trackRect.centerX();
        // This is the inverse of updateValueFromEvent: value 0 puts the thumb at the track bottom
        // and 1 at the top. On a 200 px track starting at 0, value 0.5 gives y = 100.
        thumbCenter.y = trackRect.bottom - (trackRect.height() * value);
    }

    /**
     * Draw track.
     *
     * Draw track from inner bounds; track is always a full vertical line.
     *
     * @param canvas Canvas to be used
     */
    private void drawTrack(Canvas canvas) {

        canvas.drawLine(trackRect.centerX(), trackRect.top, trackRect.centerX(), trackRect.bottom,
                        strokePaint);
    }

    /**
     * Draw thumb.
     *
     * @param canvas Canvas to be used
     */
    private void drawThumb(Canvas canvas) {

        // The halo radius grows linearly from thumbRadius to touchRadius with pressProgress. At 17
        // dp and 25 dp, progress 0.5 gives 21 dp.
        canvas.drawCircle(thumbCenter.x, thumbCenter.y, thumbRadius+(touchRadius-thumbRadius)*pressProgress,
                          haloPaint);
        canvas.drawCircle(thumbCenter.x, thumbCenter.y, dotRadius, dotPaint);
    }

    /**
     * Update this data by using the reported point event location.
     *
     * @param event       Input event from touch
     * @param activeIndex Index of the pointer to read
     */
    protected void updateValueFromEvent(MotionEvent event, int activeIndex) {

        float y  = event.getY(activeIndex);
        // Value is the fraction of track height above the touch, clamped to [0, 1]. On a track
        // from 0 to 200 px, y = 150 gives (200 - 150) / 200 = 0.25, and a touch below the bottom
        // gives 0.
        float nv = Math.min(1, Math.max(0, (trackRect.bottom - y) / trackRect.height()));

        value = nv;

        // Call listener
        if (listener != null) {

            listener.onValueChanged(this, nv);
        }
    }

    /**
     * Handle pointer down event.
     *
     * Pointer down events are sent as soon as a finger touches the touchscreen/touchpad.
     *
     * @param event Input event from touch
     * @return Method status - true if valid event, false otherwise
     */
    protected boolean onPointerDown(MotionEvent event) {

        // Only one pointer drives the bar at a time, so further fingers are refused while one is
        // tracked.
        if (activePointerId != MotionEvent.INVALID_POINTER_ID) {

            return false;
        }
        if (isTouchingThumb(event) == false) {

            return false;
        }

        int activeIndex = event.getActionIndex();

        if (activeIndex >= event.getPointerCount()) {

            return false;
        }

        // The id is kept, not the index, because a pointer's index can change between events while
        // its id stays fixed.
        activePointerId = event.getPointerId(activeIndex);

        // The value must be updated before the thumb position, because updateThumbPosition reads
        // it.
        updateValueFromEvent(event, activeIndex);
        updateThumbPosition();

        invalidate();

        // animatePress toggles pressed, so each accepted down must pair with exactly one matching
        // up to keep the halo in step.
        animatePress();

        return true;
    }

    /**
     * Handle pointer move event.
     *
     * Pointer move events are sent as the finger keeps dragging.
     *
     * @param event Input event from touch
     * @return Method status - true if valid event, false otherwise
     */
    protected boolean onPointerMove(MotionEvent event) {

        // For ACTION_MOVE the action index is 0, so only the pointer at index 0 is compared with
        // the tracked id.
        int activeIndex = event.getActionIndex();

        if (activeIndex >= event.getPointerCount()) {

            return false;
        }

        int pointerId = event.getPointerId(activeIndex);

        if (pointerId == activePointerId) {

            updateValueFromEvent(event, activeIndex);
            updateThumbPosition();

            invalidate();

            return true;
        }

        return false;
    }

    /**
     * Handle pointer up event.
     *
     * Pointer up events are sent as soon as the finger is lifted from touchscreen/touchpad.
     *
     * @param event Input event from touch
     * @return Method status - true if valid event, false otherwise
     */
    protected boolean onPointerUp(MotionEvent event) {

        int activeIndex = event.getActionIndex();

        int pointerId = event.getPointerId(activeIndex);

        if (pointerId == activePointerId) {

            // Clearing the id lets the next down event start a new drag.
            activePointerId = MotionEvent.INVALID_POINTER_ID;

            animatePress();

            return true;
        }

        return false;
    }

    // #################################################################################################
    // OVERRIDE
    // #################################################################################################
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawTrack(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int minX = getPaddingLeft();
        final int maxX = getMeasuredWidth() - getPaddingRight();

        final int minY = getPaddingTop();
        final int maxY = getMeasuredHeight() - getPaddingBottom();

        // The track spans the content area inside padding. The thumb is recomputed because its
        // pixel position depends on this rect.
        trackRect.set(minX, minY, maxX, maxY);

        updateThumbPosition();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {

                return onPointerDown(event);
            }
            case MotionEvent.ACTION_MOVE: {

                return onPointerMove(event);
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {

                return onPointerUp(event);
            }
            // A cancel is handled like a lift. It releases the drag only when the event's action
            // pointer is the tracked one.
            case MotionEvent.ACTION_CANCEL: {

                return onPointerUp(event);
            }
            default: {

                return false;
            }
        }
    }
}
