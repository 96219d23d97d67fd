/*
 * Draws the bass-boost icon into a square centered in the drawer's rect. The icon is a filled
 * rounded body in the on paint, with two stroked rings and a small dot drawn over it in the off
 * paint. Every position and size is a fraction of the square's side, so the icon scales with the
 * view.
 */
package com.belberio.bassboost.ui.views.effectbutton.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BassBoostDrawer extends Drawer {
    /**
     * Each constant is a fraction of the square side; for example, a 300 px square gets a 12 px
     * corner radius.
     */
    private static final float BOOMER_RATIO_ROUND_BORDER = 0.04f;

    private static final float BOOMER_RATIO_RECT_LEFT = 0.2167f;
    private static final float BOOMER_RATIO_RECT_TOP = 0.0567f;
    private static final float BOOMER_RATIO_POINT_RIGHT = 0.7867f;
    private static final float BOOMER_RATIO_POINT_BOTTOM = 0.9433f;

    private static final float WIDTH_CIRCLE_STROKE = 0.05333f;

    private static final float BOOMER_RATIO_TOP_CIRCLE_X = 0.5f;
    private static final float BOOMER_RATIO_TOP_CIRCLE_Y = 0.273f;
    private static final float BOOMER_RATIO_TOP_CIRCLE_RADIUS = 0.08f;

    private static final float BOOMER_RATIO_BOTTOM_CIRCLE_X = 0.5f;
    private static final float BOOMER_RATIO_BOTTOM_CIRCLE_Y = 0.6519f;
    private static final float BOOMER_RATIO_BOTTOM_CIRCLE_RADIUS = 0.1650f;
    private static final float BOOMER_RATIO_LITTLE_BOTTOM_CIRCLE_RADIUS = 0.0268f;

    @Override
    public void doDraw(Canvas canvas, Rect rectDestination, Paint paintOn, Paint paintOff) {
        // The rect is set from the destination only while it is null, so later calls reuse it.
        // initRect with ratio 1 builds a square as large as the shorter side, anchored at the
        // top-left corner.
        if (rect == null) {
            initRect(rectDestination, 1f);
        }
        int squareSize;
        // setRect can install a non-square rect, so the shorter side is picked again here.
        if (rect.width() > rect.height()) {
            squareSize = rect.height();
        } else {
            squareSize = rect.width();
        }

        // Halving with integers drops a pixel on odd sizes: a 101 px square gives a 100 px wide
        // realRect.
        Rect realRect = new Rect(rect.centerX() - squareSize / 2, rect.centerY() - squareSize / 2,
                rect.centerX() + squareSize / 2, rect.centerY() + squareSize / 2);

        // Draw body
        Paint paint = new Paint(paintOn);
        paint.setAntiAlias(true);

        // From here on, this local RectF hides the rect field. The int casts truncate, so a 300 px
        // square at the origin spans 65,17 to 236,282.
        RectF rect = new RectF((int) (realRect.left + BOOMER_RATIO_RECT_LEFT * squareSize),
                (int) (realRect.top + BOOMER_RATIO_RECT_TOP * squareSize),
                (int) (realRect.left + BOOMER_RATIO_POINT_RIGHT * squareSize),
                (int) (realRect.top + BOOMER_RATIO_POINT_BOTTOM * squareSize));

        canvas.drawRoundRect(rect, squareSize * BOOMER_RATIO_ROUND_BORDER, squareSize * BOOMER_RATIO_ROUND_BORDER, paint);

        // Draw circles
        Paint paintOnCircle = new Paint(paintOff);
        paintOnCircle.setStyle(Paint.Style.STROKE);
        paintOnCircle.setAntiAlias(true);
        // With a 300 px square, the ring stroke is 16 px, the top ring radius is 24 px and the
        // lower ring radius is 49.5 px.
        paintOnCircle.setStrokeWidth(WIDTH_CIRCLE_STROKE * squareSize);

        canvas.drawCircle(
                realRect.left + BOOMER_RATIO_TOP_CIRCLE_X * squareSize,
                realRect.top + BOOMER_RATIO_TOP_CIRCLE_Y * squareSize,
                BOOMER_RATIO_TOP_CIRCLE_RADIUS * squareSize, paintOnCircle);

        canvas.drawCircle(
                realRect.left + BOOMER_RATIO_BOTTOM_CIRCLE_X * squareSize,
                realRect.top + BOOMER_RATIO_BOTTOM_CIRCLE_Y * squareSize,
                BOOMER_RATIO_BOTTOM_CIRCLE_RADIUS * squareSize, paintOnCircle);

        // No style is set here, so the dot takes whatever style the off paint has. It shares the
        // lower ring's center.
        Paint paintLittleCircle = new Paint(paintOff);
        paintLittleCircle.setAntiAlias(true);
        canvas.drawCircle(
                realRect.left + BOOMER_RATIO_BOTTOM_CIRCLE_X * squareSize,
                realRect.top + BOOMER_RATIO_BOTTOM_CIRCLE_Y * squareSize,
                BOOMER_RATIO_LITTLE_BOTTOM_CIRCLE_RADIUS * squareSize, paintLittleCircle);
    }
}
