/*
 * Draws a padlock in the largest square centered in the rect: a stroked body rectangle over the
 * lower half, a keyhole made of an oval above a small rectangle, and a shackle path of two lines
 * and two cubic curves. The body and shackle share one stroked paint, while the keyhole uses an
 * antialiased copy of paint with its style left as given. All positions and the stroke width are
 * ratios of the square's side.
 */
package com.belberio.bassboostcomponent.library.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class LockDrawer extends Drawer {

    // Main rect
    private final static float LOCK_RATIO_MAIN_RECT_LEFT = 0.15f;
    private final static float LOCK_RATIO_MAIN_RECT_TOP = 0.485f;
    private final static float LOCK_RATIO_MAIN_RECT_RIGHT = 0.85f;
    private final static float LOCK_RATIO_MAIN_RECT_BOTTOM = 0.97f;
    /**
     * Stroke width for both the body and the shackle, as a fraction of the square's side.
     */
    private final static float LOCK_RATIO_WIDTH_STROKE = 0.075f;

    // Key oval on main rect
    private final static float LOCK_RATIO_MAIN_CIRCLE_KEY_LEFT = 0.44f;
    /**
     * The oval's bottom at 0.71 lies below the key rect's top at 0.70, so the two keyhole parts
     * overlap and read as one shape.
     */
    private final static float LOCK_RATIO_MAIN_CIRCLE_KEY_TOP = 0.59f;
    private final static float LOCK_RATIO_MAIN_CIRCLE_KEY_RIGHT = 0.56f;
    private final static float LOCK_RATIO_MAIN_CIRCLE_KEY_BOTTOM = 0.71f;

    // Key rect on main rect
    private final static float LOCK_RATIO_MAIN_RECT_KEY_LEFT = 0.47f;
    private final static float LOCK_RATIO_MAIN_RECT_KEY_TOP = 0.70f;
    private final static float LOCK_RATIO_MAIN_RECT_KEY_RIGHT = 0.53f;
    private final static float LOCK_RATIO_MAIN_RECT_KEY_BOTTOM = 0.80f;

    // Path arc
    private final static float LOCK_RATIO_ARC_POINT_P1_X = 0.26f;
    /**
     * P1 and P9 lie on the body's top edge at 0.485, so the shackle's legs start exactly where the
     * rectangle begins.
     */
    private final static float LOCK_RATIO_ARC_POINT_P1_Y = 0.485f;
    private final static float LOCK_RATIO_ARC_POINT_P2_X = 0.26f;
    private final static float LOCK_RATIO_ARC_POINT_P2_Y = 0.27f;
    private final static float LOCK_RATIO_ARC_POINT_P3_X = 0.26f;
    private final static float LOCK_RATIO_ARC_POINT_P3_Y = 0.18f;
    private final static float LOCK_RATIO_ARC_POINT_P4_X = 0.36f;
    private final static float LOCK_RATIO_ARC_POINT_P4_Y = 0.065f;
    private final static float LOCK_RATIO_ARC_POINT_P5_X = 0.50f;
    private final static float LOCK_RATIO_ARC_POINT_P5_Y = 0.065f;
    private final static float LOCK_RATIO_ARC_POINT_P6_X = 0.64f;
    private final static float LOCK_RATIO_ARC_POINT_P6_Y = 0.065f;
    private final static float LOCK_RATIO_ARC_POINT_P7_X = 0.74f;
    private final static float LOCK_RATIO_ARC_POINT_P7_Y = 0.18f;
    private final static float LOCK_RATIO_ARC_POINT_P8_X = 0.74f;
    private final static float LOCK_RATIO_ARC_POINT_P8_Y = 0.27f;
    private final static float LOCK_RATIO_ARC_POINT_P9_X = 0.74f;
    private final static float LOCK_RATIO_ARC_POINT_P9_Y = 0.485f;

    @Override
    public void doDraw(Canvas canvas, Rect rect, Paint paint, Paint paint2) {
        // Copies the argument rect only when none is stored yet.
        if (this.rect == null) {
            resize(rect, 1, 1);
        }

        int width;
        if (this.rect.width() <= this.rect.height()) width = this.rect.width();
        else width = this.rect.height();

        Rect drawRect = new Rect(this.rect.centerX() - width/2,
                this.rect.centerY() - width/2,
                this.rect.centerX() + width/2,
                this.rect.centerY() + width/2);

        // Round joins soften the body's corners and the shackle's corners where its closing edge
        // meets the legs.
        Paint mainRectPaint = new Paint(paint);
        mainRectPaint.setStyle(Paint.Style.STROKE);
        mainRectPaint.setStrokeJoin(Paint.Join.ROUND);
        mainRectPaint.setStrokeWidth(width * LOCK_RATIO_WIDTH_STROKE);
        mainRectPaint.setAntiAlias(true);

        // With width 200 and drawRect at (0,0) the body is (30,97,170,194) and the stroke is 15
        // pixels.
        Rect mainRect = new Rect((int)(drawRect.left + width * LOCK_RATIO_MAIN_RECT_LEFT),
                (int)(drawRect.top + width * LOCK_RATIO_MAIN_RECT_TOP),
                (int)(drawRect.left + width * LOCK_RATIO_MAIN_RECT_RIGHT),
                (int)(drawRect.top + width * LOCK_RATIO_MAIN_RECT_BOTTOM));

        canvas.drawRect(mainRect, mainRectPaint);

        // Draw the key
        Paint paintKey = new Paint(paint);
        paintKey.setAntiAlias(true);

        // At width 200 the keyhole oval is (88,118,112,142) and the key rect is (94,140,106,160).
        RectF circleKeyRect = new RectF((int)(drawRect.left + width * LOCK_RATIO_MAIN_CIRCLE_KEY_LEFT),
                (int)(drawRect.top + width * LOCK_RATIO_MAIN_CIRCLE_KEY_TOP),
                (int)(drawRect.left + width * LOCK_RATIO_MAIN_CIRCLE_KEY_RIGHT),
                (int)(drawRect.top + width * LOCK_RATIO_MAIN_CIRCLE_KEY_BOTTOM));
        canvas.drawOval(circleKeyRect, paintKey);

        Rect rectKeyRect = new Rect((int)(drawRect.left + width * LOCK_RATIO_MAIN_RECT_KEY_LEFT),
                (int)(drawRect.top + width * LOCK_RATIO_MAIN_RECT_KEY_TOP),
                (int)(drawRect.left + width * LOCK_RATIO_MAIN_RECT_KEY_RIGHT),
                (int)(drawRect.top + width * LOCK_RATIO_MAIN_RECT_KEY_BOTTOM));
        canvas.drawRect(rectKeyRect, paintKey);


        // determine curve path points
        Point point1 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P1_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P1_Y));
        Point arcNode1 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P2_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P2_Y));
        Point arcNode1Tweak1 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P3_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P3_Y));
        Point arcNode1Tweak2 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P4_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P4_Y));
        Point arcNode2 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P5_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P5_Y));
        Point arcNode2Tweak1 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P6_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P6_Y));
        Point arcNode2Tweak2 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P7_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P7_Y));
        Point arcNode3 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P8_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P8_Y));
        Point point9 = new Point((int)(drawRect.left + width * LOCK_RATIO_ARC_POINT_P9_X), (int)(drawRect.top + width * LOCK_RATIO_ARC_POINT_P9_Y));

        // trace the path
        Path wavePath = new Path();
        // At width 200 the path runs (52,97) to (52,54), curves via controls (52,36) and (72,13)
        // to (100,13), then via (128,13) and (148,36) to (148,54), and down to (148,97).
        wavePath.moveTo(point1.x, point1.y);
        wavePath.lineTo(arcNode1.x, arcNode1.y);
        // The first control point sits straight above the start and the second level with the end,
        // so the curve leaves the leg vertically and meets the top midpoint horizontally; the
        // second curve mirrors this.
        wavePath.cubicTo(arcNode1Tweak1.x, arcNode1Tweak1.y, arcNode1Tweak2.x, arcNode1Tweak2.y,
                arcNode2.x, arcNode2.y);
        wavePath.cubicTo(arcNode2Tweak1.x, arcNode2Tweak1.y, arcNode2Tweak2.x, arcNode2Tweak2.y,
                arcNode3.x, arcNode3.y);
        wavePath.lineTo(point9.x, point9.y);
        // Closing adds a segment from the right leg's foot back to the left one along y 0.485,
        // which lies on the body's top edge.
        wavePath.close();

        canvas.drawPath(wavePath, mainRectPaint);
    }
}
