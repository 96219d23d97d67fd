/*
 * Draws the virtualizer icon as one filled zigzag polygon with six corners, placed in a square
 * centered in the drawer's rect. Every corner is a fraction of the square's side, so the shape
 * scales with the view. The rect comes from the destination on the first call only, while it is
 * null.
 */
package com.belberio.bassboost.ui.views.effectbutton.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

public class VirtualizerDrawer extends Drawer {

    private static final float RATIO_POINT_1_X = 0.65f;
    private static final float RATIO_POINT_1_Y = 0.0333f;

    private static final float RATIO_POINT_2_X = 0.5733f;
    private static final float RATIO_POINT_2_Y = 0.4533f;

    private static final float RATIO_POINT_3_X = 0.7033f;
    private static final float RATIO_POINT_3_Y = 0.4533f;

    private static final float RATIO_POINT_4_X = 0.35f;
    private static final float RATIO_POINT_4_Y = 0.9667f;

    private static final float RATIO_POINT_5_X = 0.4267f;
    private static final float RATIO_POINT_5_Y = 0.5467f;

    private static final float RATIO_POINT_6_X = 0.2967f;
    private static final float RATIO_POINT_6_Y = 0.5467f;

    @Override
    public void doDraw(Canvas canvas, Rect rectDestination, Paint paintOn, Paint paintOff) {
        if (rect == null) {
            initRect(rectDestination, 1f);
        }

        // The copy leaves the caller's on paint unchanged while the style becomes fill.
        Paint paint = new Paint(paintOn);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Compute the real square rect of the drawing place
        int squareSize;
        // setRect can install a non-square rect, so the shorter side is taken again.
        if (rect.width() > rect.height()) {
            squareSize = rect.height();
        } else {
            squareSize = rect.width();
        }

        // Halving with integers trims one pixel from odd sizes.
        Rect realRect = new Rect(rect.centerX() - squareSize / 2, rect.centerY() - squareSize / 2,
                rect.centerX() + squareSize / 2, rect.centerY() + squareSize / 2);

        // For a 300 px square at the origin, the int casts give corners 195,9, 171,135, 210,135,
        // 105,290, 128,163 and 89,163.
        Point point1 = new Point(
                (int) (realRect.left + RATIO_POINT_1_X * squareSize),
                (int) (realRect.top + RATIO_POINT_1_Y * squareSize)
        );

        Point point2 = new Point(
                (int) (realRect.left + RATIO_POINT_2_X * squareSize),
                (int) (realRect.top + RATIO_POINT_2_Y * squareSize)
        );

        Point point3 = new Point(
                (int) (realRect.left + RATIO_POINT_3_X * squareSize),
                (int) (realRect.top + RATIO_POINT_3_Y * squareSize)
        );

        Point point4 = new Point(
                (int) (realRect.left + RATIO_POINT_4_X * squareSize),
                (int) (realRect.top + RATIO_POINT_4_Y * squareSize)
        );

        Point point5 = new Point(
                (int) (realRect.left + RATIO_POINT_5_X * squareSize),
                (int) (realRect.top + RATIO_POINT_5_Y * squareSize)
        );

        Point point6 = new Point(
                (int) (realRect.left + RATIO_POINT_6_X * squareSize),
                (int) (realRect.top + RATIO_POINT_6_Y * squareSize)
        );

        Path path = new Path();

        // The outline runs down to the lower tip and back up. Returning to point 1 at the end
        // closes the outline before the fill.
        path.lineTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point4.x, point4.y);
        path.lineTo(point5.x, point5.y);
        path.lineTo(point6.x, point6.y);
        path.lineTo(point1.x, point1.y);

        canvas.drawPath(path, paint);
    }
}
