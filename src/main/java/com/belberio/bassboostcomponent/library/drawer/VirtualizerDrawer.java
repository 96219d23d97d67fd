/*
 * Fills a lightning-bolt hexagon inside the largest square centered in the rect. Its six vertices
 * are fixed ratios of the square's side, and the path returns to the first vertex before it is
 * drawn with an antialiased fill copy of paint.
 */
package com.belberio.bassboostcomponent.library.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

public class VirtualizerDrawer extends Drawer {

    // bolt shape points
    private static final float RATIO_POINT_1_X = 0.6500f;
    private static final float RATIO_POINT_1_Y = 0.0333f;
    private static final float RATIO_POINT_2_X = 0.5733f;
    private static final float RATIO_POINT_2_Y = 0.4533f;
    private static final float RATIO_POINT_3_X = 0.7033f;
    private static final float RATIO_POINT_3_Y = 0.4533f;
    /**
     * Point 4 mirrors point 1 through the square's center (0.35 = 1 - 0.65, 0.9667 = 1 - 0.0333),
     * and points 5 and 6 mirror 2 and 3 the same way, so the bolt is symmetric under a half-turn.
     */
    private static final float RATIO_POINT_4_X = 0.3500f;
    private static final float RATIO_POINT_4_Y = 0.9667f;
    private static final float RATIO_POINT_5_X = 0.4267f;
    private static final float RATIO_POINT_5_Y = 0.5467f;
    private static final float RATIO_POINT_6_X = 0.2967f;
    private static final float RATIO_POINT_6_Y = 0.5467f;

    @Override
    public void doDraw(Canvas canvas, Rect rect, Paint paint, Paint paint2) {
        // The argument rect is copied only on the first draw; afterwards the stored rect wins.
        if (this.rect == null) {
            resize(rect, 1, 1);
        }

        // fill the paint style
        Paint rectPaint = new Paint(paint);
        // Fill is forced whatever style paint carries, so a caller's stroke setting has no effect
        // here.
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);

        int width;
        if (this.rect.width() <= this.rect.height()) width = this.rect.width();
        else width = this.rect.height();

        Rect drawRect = new Rect(this.rect.centerX() - width/2,
                this.rect.centerY() - width/2,
                this.rect.centerX() + width/2,
                this.rect.centerY() + width/2);

        // determine shape points
        Point point1 = new Point((int)(drawRect.left + width * RATIO_POINT_1_X), (int)(drawRect.top + width * RATIO_POINT_1_Y));
        Point point2 = new Point((int)(drawRect.left + width * RATIO_POINT_2_X), (int)(drawRect.top + width * RATIO_POINT_2_Y));
        Point point3 = new Point((int)(drawRect.left + width * RATIO_POINT_3_X), (int)(drawRect.top + width * RATIO_POINT_3_Y));
        // With width 300 and drawRect at (0,0), point 1 truncates to (195,9) and point 4 to
        // (105,290), the bolt's top and bottom tips.
        Point point4 = new Point((int)(drawRect.left + width * RATIO_POINT_4_X), (int)(drawRect.top + width * RATIO_POINT_4_Y));
        Point point5 = new Point((int)(drawRect.left + width * RATIO_POINT_5_X), (int)(drawRect.top + width * RATIO_POINT_5_Y));
        Point point6 = new Point((int)(drawRect.left + width * RATIO_POINT_6_X), (int)(drawRect.top + width * RATIO_POINT_6_Y));

        // trace the path
        Path wavePath = new Path();
        wavePath.lineTo(point1.x, point1.y);
        // Points 2 and 3 share one y and form the upper ledge, and points 5 and 6 form the lower
        // one, which gives the bolt its zigzag.
        wavePath.lineTo(point2.x, point2.y);
        wavePath.lineTo(point3.x, point3.y);
        wavePath.lineTo(point4.x, point4.y);
        wavePath.lineTo(point5.x, point5.y);
        wavePath.lineTo(point6.x, point6.y);

        // Re-add the first point to close the form
        wavePath.lineTo(point1.x, point1.y);

        canvas.drawPath(wavePath, rectPaint);
    }
}
