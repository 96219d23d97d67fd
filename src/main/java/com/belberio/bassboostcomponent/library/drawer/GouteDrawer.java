/*
 * Draws a drop shape in the largest square centered in the rect: an oval over the upper two thirds
 * and a triangle whose base crosses the oval at mid-height and whose apex touches the square's
 * bottom center. Both pieces use one antialiased copy of paint with its style kept, and every
 * coordinate is a ratio of the square's side.
 */
package com.belberio.bassboostcomponent.library.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GouteDrawer extends Drawer {

    // oval
    private static final float GOUTTE_RATIO_OVAL_RECT_LEFT = 0.1590f;
    private static final float GOUTTE_RATIO_OVAL_RECT_TOP = 0.0f;
    private static final float GOUTTE_RATIO_OVAL_POINT_RIGHT = 0.8410f;
    private static final float GOUTTE_RATIO_OVAL_POINT_BOTTOM = 0.6643f;

    // triangle
    private static final float GOUTTE_RATIO_TRIANGLE_P1_X = 0.2050f;
    private static final float GOUTTE_RATIO_TRIANGLE_P1_Y = 0.5f;

    private static final float GOUTTE_RATIO_TRIANGLE_P2_X = 0.7950f;
    private static final float GOUTTE_RATIO_TRIANGLE_P2_Y = 0.5f;

    private static final float GOUTTE_RATIO_TRIANGLE_P3_X = 0.5f;
    private static final float GOUTTE_RATIO_TRIANGLE_P3_Y = 1f;

    @Override
    public void doDraw(Canvas canvas, Rect rect, Paint paint, Paint paint2) {
        // A stored rect takes precedence; the argument is copied only on the first draw.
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

        Paint gouteRectPaint = new Paint(paint);
        gouteRectPaint.setAntiAlias(true);

        // With width 100 and drawRect at (0,0) the oval bounds truncate to (15,0,84,66).
        RectF mainRect = new RectF((int)(drawRect.left + width * GOUTTE_RATIO_OVAL_RECT_LEFT),
                (int)(drawRect.top + width * GOUTTE_RATIO_OVAL_RECT_TOP),
                (int)(drawRect.left + width * GOUTTE_RATIO_OVAL_POINT_RIGHT),
                (int)(drawRect.top + width * GOUTTE_RATIO_OVAL_POINT_BOTTOM));

        canvas.drawOval(mainRect, gouteRectPaint);


        // calculate triangle points
        Point point1 = new Point((int)(drawRect.left + width * GOUTTE_RATIO_TRIANGLE_P1_X),
                (int)(drawRect.top + width * GOUTTE_RATIO_TRIANGLE_P1_Y));
        Point point2 = new Point((int)(drawRect.left + width * GOUTTE_RATIO_TRIANGLE_P2_X),
                (int)(drawRect.top + width * GOUTTE_RATIO_TRIANGLE_P2_Y));
        Point point3 = new Point((int)(drawRect.left + width * GOUTTE_RATIO_TRIANGLE_P3_X),
                (int)(drawRect.top + width * GOUTTE_RATIO_TRIANGLE_P3_Y));

        // trace the path
        Path trianglePath = new Path();
        // The base runs from x 0.205 to 0.795 at y 0.5, within the oval's span so the triangle
        // merges into it; width 100 gives (20,50), (79,50) and apex (50,100).
        trianglePath.moveTo(point1.x, point1.y);
        trianglePath.lineTo(point2.x, point2.y);
        trianglePath.lineTo(point3.x, point3.y);
        // Adds the edge from the apex back to point1 so the triangle is a closed outline.
        trianglePath.close();

        canvas.drawPath(trianglePath, gouteRectPaint);
    }
}
