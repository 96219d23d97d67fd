/*
 * Draws the equalizer icon as one open, stroked polyline through six points, centered in a square
 * inside the drawer's rect. The line starts on a horizontal baseline, rises to a peak, drops to a
 * trough and returns to the baseline. All coordinates are fractions of the square's side, so the
 * shape scales with the view. The rect is taken from the destination only on the first call, while
 * it is null.
 */
package com.belberio.bassboost.ui.views.effectbutton.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

public class EqualizerDrawer extends Drawer {
    /**
     * The stroke is 6% of the square side, so 18 px for a 300 px square.
     */
    private static final float WAVE_RATIO_WIDTH = 0.06f;

    private static final float WAVE_RATIO_POINT_1_X = 0.0977f;
    /**
     * Points 1, 2, 5 and 6 share this baseline height, so the line's ends stay flat around the
     * wave.
     */
    private static final float WAVE_RATIO_POINT_1_Y = 0.516f;

    private static final float WAVE_RATIO_POINT_2_X = 0.3191f;
    private static final float WAVE_RATIO_POINT_2_Y = 0.516f;

    private static final float WAVE_RATIO_POINT_3_X = 0.4249f;
    private static final float WAVE_RATIO_POINT_3_Y = 0.1916f;

    private static final float WAVE_RATIO_POINT_4_X = 0.5473f;
    private static final float WAVE_RATIO_POINT_4_Y = 0.8084f;

    private static final float WAVE_RATIO_POINT_5_X = 0.6519f;
    private static final float WAVE_RATIO_POINT_5_Y = 0.516f;

    private static final float WAVE_RATIO_POINT_6_X = 0.8998f;
    private static final float WAVE_RATIO_POINT_6_Y = 0.516f;

    @Override
    public void doDraw(Canvas canvas, Rect rectDestination, Paint paintOn, Paint paintOff) {
        if (rect == null) {
            initRect(rectDestination, 1f);
        }

        // Compute the real square rect of the drawing place
        int squareSize;
        // initRect gives a square, but setRect may not, so the shorter side is used again.
        if (rect.width() > rect.height()) {
            squareSize = rect.height();
        } else {
            squareSize = rect.width();
        }

        // Integer halving makes odd sizes one pixel narrower than squareSize.
        Rect realRect = new Rect(rect.centerX() - squareSize / 2, rect.centerY() - squareSize / 2,
                rect.centerX() + squareSize / 2, rect.centerY() + squareSize / 2);

        // Draw the wave line
        Paint paint = new Paint(paintOn);
        paint.setStyle(Paint.Style.STROKE);
        // Round joins and caps soften the sharp peak, the trough and the two line ends.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(squareSize * WAVE_RATIO_WIDTH);

        // Compute the points
        Point point1 = new Point(
                (int) (realRect.left + WAVE_RATIO_POINT_1_X * squareSize),
                (int) (realRect.top + WAVE_RATIO_POINT_1_Y * squareSize)
        );
        Point point2 = new Point((int) (realRect.left + WAVE_RATIO_POINT_2_X * squareSize),
                (int) (realRect.top + WAVE_RATIO_POINT_2_Y * squareSize));
        Point point3 = new Point((int) (realRect.left + WAVE_RATIO_POINT_3_X * squareSize),
                (int) (realRect.top + WAVE_RATIO_POINT_3_Y * squareSize));
        Point point4 = new Point((int) (realRect.left + WAVE_RATIO_POINT_4_X * squareSize),
                (int) (realRect.top + WAVE_RATIO_POINT_4_Y * squareSize));
        Point point5 = new Point((int) (realRect.left + WAVE_RATIO_POINT_5_X * squareSize),
                (int) (realRect.top + WAVE_RATIO_POINT_5_Y * squareSize));
        Point point6 = new Point((int) (realRect.left + WAVE_RATIO_POINT_6_X * squareSize),
                (int) (realRect.top + WAVE_RATIO_POINT_6_Y * squareSize));

        // The path is never closed, so only the stroke is drawn, with no filled area.
        Path path = new Path();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point4.x, point4.y);
        path.lineTo(point5.x, point5.y);
        path.lineTo(point6.x, point6.y);

        canvas.drawPath(path, paint);
    }
}
