package com.belberio.bassboost.ui.views.effectbutton.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base class for drawing operation
 */
public abstract class Drawer {
    /**
     * Defines the drawing destination rectangle
     */
    protected Rect rect;

    /**
     * Change the center position
     *
     * @param x the new center position x
     * @param y the new center position y
     */
    public void changeCenterPosition(int x, int y) {
        // The rect must already be set. The move keeps its width and height and only shifts it so
        // its centre lands on (x, y).
        if (rect == null) {
            throw new IllegalStateException("The rect is null");
        }

        // The (int) cast truncates toward zero, e.g. width 101 at x = 50 gives 50 - 50.5 = -0.5,
        // so left is 0.
        int left = (int) (x - rect.width() * 0.5d);
        int top = (int) (y - rect.height() * 0.5d);
        int right = left + rect.width();
        int bottom = top + rect.height();

        this.rect = new Rect(left, top, right, bottom);
    }

    /**
     * Init the drawing destination rectangle from a given rectangle
     *
     * @param rectParent the given rectangle
     * @param ratio      the ratio
     */
    public void initRect(Rect rectParent, float ratio) {
        int realSize;
        // The shorter side sets the size, and the square is anchored at the parent's top-left
        // corner, not centred. For example, a 200x100 parent at (10,20) with ratio 0.5 gives a 50
        // px square from (10,20) to (60,70).
        if (rectParent.width() <= rectParent.height()) {
            realSize = rectParent.width();
        } else {
            realSize = rectParent.height();
        }

        // The compound assignment casts back to int and drops the fraction, e.g. 101 * 0.5 gives
        // 50.
        realSize *= ratio;

        int left = rectParent.left;
        int top = rectParent.top;
        int right = left + realSize;
        int bottom = top + realSize;

        this.rect = new Rect(left, top, right, bottom);
    }

    /**
     * Get the drawing destination rectangle
     *
     * @return the defined rectangle to draw
     */
    public Rect getRect() {
        return rect;
    }

    /**
     * Set the drawing destination rectangle
     *
     * @param rect the defined rectangle to draw
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * @return the rect height
     */
    public int getHeight() {
        // This throws until initRect, setRect or a first doDraw has set the rect.
        if (rect == null) {
            throw new IllegalStateException("The rect is null");
        }
        return rect.height();
    }

    /**
     * @return the rect width
     */
    public int getWidth() {
        if (rect == null) {
            throw new IllegalStateException("The rect is null");
        }
        return rect.width();
    }

    /**
     * Draw the shape with the Drawer implementation
     *
     * @param canvas the destination canvas
     * @param rect   the rectangle in which the view is drawn
     * @param paintOn the paint to draw the active (on) button
     * @param paintOff the paint to draw the inactive (off) button
     */
    public abstract void doDraw(Canvas canvas, Rect rect, Paint paintOn, Paint paintOff);
}
