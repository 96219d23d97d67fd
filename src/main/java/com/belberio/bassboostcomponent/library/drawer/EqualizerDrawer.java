/*
 * Strokes one six-point polyline inside the largest square centered in the rect: flat, rising to a
 * peak, dropping to a trough, then flat again, like a waveform. Points and stroke width are fixed
 * ratios of the square's side, and round joins and caps soften the corners and both ends.
 */
package com.belberio.bassboostcomponent.library.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

public class EqualizerDrawer extends Drawer {

    // stroke width
    private static final float WAVE_RATIO_WIDTH = 0.060f;

    private static final float WAVE_RATIO_POINT_1_X = 0.0977f;
    private static final float WAVE_RATIO_POINT_1_Y = 0.5160f;

    private static final float WAVE_RATIO_POINT_2_X = 0.3191f;
    private static final float WAVE_RATIO_POINT_2_Y = 0.5160f;

    private static final float WAVE_RATIO_POINT_3_X = 0.4249f;
    private static final float WAVE_RATIO_POINT_3_Y = 0.1916f;

    private static final float WAVE_RATIO_POINT_4_X = 0.5473f;
    private static final float WAVE_RATIO_POINT_4_Y = 0.8084f;

    private static final float WAVE_RATIO_POINT_5_X = 0.6519f;
    private static final float WAVE_RATIO_POINT_5_Y = 0.5160f;

    private static final float WAVE_RATIO_POINT_6_X = 0.8998f;
    private static final float WAVE_RATIO_POINT_6_Y = 0.5160f;

    @Override
    public void doDraw(Canvas canvas, Rect rect, Paint paint, Paint paint2) {
        // Only the first call copies the argument rect; later calls reuse the stored one.
        if (this.rect == null) {
            resize(rect, 1, 1);
        }

        int width;
        if (this.rect.width() <= this.rect.height()) width = this.rect.width();
        else width = this.rect.height();

        // Half-sides use integer division, so an odd side such as 201 yields a square 200 pixels
        // wide.
        Rect drawRect = new Rect(this.rect.centerX() - width/2,
                this.rect.centerY() - width/2,
                this.rect.centerX() + width/2,
                this.rect.centerY() + width/2);

        // Draw a wave
        Paint waveRectPaint = new Paint(paint);
        // Stroke is forced whatever paint's style, since filling this open path would shade the
        // area closed off by its implicit last edge instead of drawing a line.
        waveRectPaint.setStyle(Paint.Style.STROKE);
        waveRectPaint.setStrokeJoin(Paint.Join.ROUND);
        waveRectPaint.setStrokeCap(Paint.Cap.ROUND);
        waveRectPaint.setAntiAlias(true);
        // Scales with the square: 12 pixels at width 200.
        waveRectPaint.setStrokeWidth(WAVE_RATIO_WIDTH * width);

        // calculate points
        Point point1 = new Point((int)(drawRect.left + width * WAVE_RATIO_POINT_1_X),
                (int)(drawRect.top + width * WAVE_RATIO_POINT_1_Y));
        Point point2 = new Point((int)(drawRect.left + width * WAVE_RATIO_POINT_2_X),
                (int)(drawRect.top + width * WAVE_RATIO_POINT_2_Y));
        Point point3 = new Point((int)(drawRect.left + width * WAVE_RATIO_POINT_3_X),
                (int)(drawRect.top + width * WAVE_RATIO_POINT_3_Y));
        Point point4 = new Point((int)(drawRect.left + width * WAVE_RATIO_POINT_4_X),
                (int)(drawRect.top + width * WAVE_RATIO_POINT_4_Y));
        Point point5 = new Point((int)(drawRect.left + width * WAVE_RATIO_POINT_5_X),
                (int)(drawRect.top + width * WAVE_RATIO_POINT_5_Y));
        Point point6 = new Point((int)(drawRect.left + width * WAVE_RATIO_POINT_6_X),
                (int)(drawRect.top + width * WAVE_RATIO_POINT_6_Y));


        // trace the path
        Path wavePath = new Path();
        // With width 200 and drawRect at (0,0) the points truncate to (19,103), (63,103), (84,38),
        // (109,161), (130,103) and (179,103); y grows downward, so point 3 is the peak and point 4
        // the trough.
        wavePath.moveTo(point1.x, point1.y);
        wavePath.lineTo(point2.x, point2.y);
        wavePath.lineTo(point3.x, point3.y);
        wavePath.lineTo(point4.x, point4.y);
        wavePath.lineTo(point5.x, point5.y);
        wavePath.lineTo(point6.x, point6.y);
        canvas.drawPath(wavePath, waveRectPaint);
    }
}
