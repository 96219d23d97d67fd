/*
 * Draws a speaker-style icon in the largest square centered in the drawer's rect: a rounded
 * rectangle in paint, then two ring outlines and a small center dot in paint2. Every coordinate,
 * radius, corner radius and stroke width is a fixed ratio times the square's side, so the shape
 * keeps its proportions at any size.
 */
package com.belberio.bassboostcomponent.library.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BassBoostDrawer extends Drawer {

    // top circle
    private static final float BOOMER_RATIO_TOP_CIRCLE_X = 0.5f;
    private static final float BOOMER_RATIO_TOP_CIRCLE_Y = 0.2730f;
    private static final float BOOMER_RATIO_TOP_CIRCLE_RADIUS = 0.080f;

    // bottom circle
    private static final float BOOMER_RATIO_BOTTOM_CIRCLE_X = 0.5f;
    private static final float BOOMER_RATIO_BOTTOM_CIRCLE_Y = 0.651900f;
    private static final float BOOMER_RATIO_BOTTOM_CIRCLE_RADIUS = 0.165f;

    // little bottom circle
    private static final float BOOMER_RATIO_LITTLE_BOTTOM_CIRCLE_RADIUS = 0.0268f;

    // round rect
    private static final float BOOMER_RATIO_RECT_LEFT = 0.216700f;
    private static final float BOOMER_RATIO_RECT_TOP = 0.056700f;
    private static final float BOOMER_RATIO_POINT_RIGHT = 0.786700f;
    private static final float BOOMER_RATIO_POINT_BOTTOM = 0.943300f;
    private static final float BOOMER_RATIO_ROUND_BORDER = 0.040000f;

    // width
    private static final float WIDTH_CIRCLE_STROKE = 0.053330f;

    @Override
    public void doDraw(Canvas canvas, Rect rect, Paint paint, Paint paint2) {
        // The argument rect is used only while no rect is stored; resize with ratios 1 and 1
        // copies it, and later calls keep the stored rect and ignore the argument.
        if (this.rect == null) {
            resize(rect, 1, 1);
        }

        int width;
        // Ties go to width; either way the square side is the shorter edge. A rect (0,0,300,400)
        // has center (150,200), so width is 300 and drawRect is (0,50,300,350).
        if (this.rect.width() <= this.rect.height()) width = this.rect.width();
        else width = this.rect.height();
        Rect drawRect = new Rect(this.rect.centerX() - width/2,
                this.rect.centerY() - width/2,
                this.rect.centerX() + width/2,
                this.rect.centerY() + width/2);

        // Copied so setAntiAlias does not change the caller's paint; the paint's style is kept as
        // given.
        Paint paintCopy = new Paint(paint);
        paintCopy.setAntiAlias(true);

        // main round rect
        RectF mainRect = new RectF((int)(drawRect.left + width * BOOMER_RATIO_RECT_LEFT),
                (int)(drawRect.top + width * BOOMER_RATIO_RECT_TOP),
                (int)(drawRect.left + width * BOOMER_RATIO_POINT_RIGHT),
                (int)(drawRect.top + width * BOOMER_RATIO_POINT_BOTTOM));

        // With width 300 and drawRect at (0,0) the rect truncates to (65,17,236,282) and both
        // corner radii are 12.
        canvas.drawRoundRect(mainRect, BOOMER_RATIO_ROUND_BORDER * width,
                BOOMER_RATIO_ROUND_BORDER * width, paintCopy);

        // two circles
        Paint paintCircle = new Paint(paint2);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setAntiAlias(true);
        // Both rings share this stroke, 16 pixels at width 300.
        paintCircle.setStrokeWidth(WIDTH_CIRCLE_STROKE * width);


        // top circle
        canvas.drawCircle(drawRect.left + BOOMER_RATIO_TOP_CIRCLE_X * width,
                drawRect.top + BOOMER_RATIO_TOP_CIRCLE_Y * width,
                BOOMER_RATIO_TOP_CIRCLE_RADIUS * width,
                paintCircle);

        // bottom circle
        canvas.drawCircle(drawRect.left + BOOMER_RATIO_BOTTOM_CIRCLE_X * width,
                drawRect.top + BOOMER_RATIO_BOTTOM_CIRCLE_Y * width,
                BOOMER_RATIO_BOTTOM_CIRCLE_RADIUS * width,
                paintCircle);


        // Reuses the bottom ring's center so the dot sits inside it; at width 300 its radius is
        // about 8 against the ring's 49.5. Unlike the rings, paint2's style is left as given here.
        Paint paintLittleCircle = new Paint(paint2);
        paintLittleCircle.setAntiAlias(true);
        canvas.drawCircle(drawRect.left + BOOMER_RATIO_BOTTOM_CIRCLE_X * width,
                drawRect.top + BOOMER_RATIO_BOTTOM_CIRCLE_Y * width,
                BOOMER_RATIO_LITTLE_BOTTOM_CIRCLE_RADIUS * width,
                paintLittleCircle);
    }
}
