/*
 * Draws a TextView whose top-left corner is covered by a filled triangle, with a stroked line
 * along the triangle's long edge acting as its shadow. Every constructor routes through initView,
 * which reads three styled attributes and builds the paints once. onDraw then paints the shadow,
 * the triangle and finally the text.
 */
package com.belberio.bassboost.ui.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.belberio.bassboost.R;
import com.belberio.bassboostcomponent.library.utils.Views;

public class CornerTextView extends TextView {

    protected static final int DEFAULT_CORNER_COLOR = Color.WHITE;
    protected static final int DEFAULT_CORNER_SHADOW_COLOR = Color.parseColor("#50000000");
    protected static final float DEFAULT_CORNER_SHADOW_SIZE = 4f;

    protected int mCornerColor;
    protected int mCornerShadowColor;
    protected float mCornerShadowSize;

    protected Paint mCornerPaint;
    protected Paint mCornerShadowPaint;
    protected Path mCornerPath;

    public CornerTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CornerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Must run from every constructor, since onDraw uses both paints and the path without null
     * checks. Colors and stroke width are copied into the paints only here.
     */
    protected void initView(Context context, AttributeSet attrs) {
        extractAttrs(context, attrs);

        mCornerPaint = new Paint();
        mCornerPaint.setColor(mCornerColor);
        mCornerPaint.setStyle(Paint.Style.FILL);
        mCornerPaint.setAntiAlias(true);

        mCornerPath = new Path();

        mCornerShadowPaint = new Paint();
        mCornerShadowPaint.setColor(mCornerShadowColor);
        mCornerShadowPaint.setStrokeWidth(mCornerShadowSize);
        mCornerShadowPaint.setStyle(Paint.Style.STROKE);
        mCornerShadowPaint.setStrokeCap(Paint.Cap.SQUARE);
        mCornerShadowPaint.setAntiAlias(true);
    }

    protected void extractAttrs(Context context, AttributeSet attrs) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.CornerTextView, 0, 0);

        try {
            // Styleable indices: 0 = corner color, 1 = corner shadow color, 2 = corner shadow size
            mCornerColor =
                    typedArray.getColor(0, DEFAULT_CORNER_COLOR);

            mCornerShadowColor =
                    typedArray.getColor(1, DEFAULT_CORNER_SHADOW_COLOR);

            // getDimensionPixelSize gives whole pixels, stored in the float field; the default is
            // 4 passed through Views.dipToPx.
            mCornerShadowSize =
                    typedArray.getDimensionPixelSize(2, Views.dipToPx(dm, DEFAULT_CORNER_SHADOW_SIZE));
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layers, and the text comes last so it stays on top of the corner.
        drawCornerShadow(canvas);
        drawCorner(canvas);

        super.onDraw(canvas);
    }

    protected void drawCornerShadow(Canvas canvas) {
        // The stroke is centred on the triangle's long edge, so the fill drawn next hides its
        // inner half.
        canvas.drawLine(getMeasuredWidth() - mCornerShadowSize, 0, 0, getMeasuredHeight() - mCornerShadowSize, mCornerShadowPaint);
    }

    protected void drawCorner(Canvas canvas) {
        mCornerPath.reset();
        mCornerPath.moveTo(0, 0);
        // Both legs are shortened by the shadow size; e.g. width 100, height 40 and size 4 give
        // vertices (0,0), (96,0) and (0,36).
        mCornerPath.lineTo(getMeasuredWidth() - mCornerShadowSize, 0);
        mCornerPath.lineTo(0, getMeasuredHeight() - mCornerShadowSize);
        mCornerPath.close();
        canvas.drawPath(mCornerPath, mCornerPaint);
    }
}
