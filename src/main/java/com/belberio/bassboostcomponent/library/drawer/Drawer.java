/*
 * Holds the bounding rect that concrete drawers read when drawing, and offers ways to set it: copy
 * and scale each side, square and scale, recenter, or assign directly. changeCenterPosition,
 * getWidth and getHeight need the rect set first and throw IllegalStateException otherwise.
 */
package com.belberio.bassboostcomponent.library.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Drawer {
    /**
     * Null until resize or setRect runs, or until a subclass's first doDraw copies the rect passed
     * to it.
     */
    protected Rect rect;

    // abstract method
    public abstract void doDraw(Canvas canvas, Rect rect, Paint paint, Paint paint2);

    public void resize(Rect initRect, float widthRatio, float heightRatio) {
        int width = (int)(initRect.width() * widthRatio);
        // Each side is scaled by its own ratio. With ratios 1 and 1, a 200x100 rect at (10,20)
        // stays (10,20,210,120).
        int height = (int)(initRect.height() * heightRatio);

        int left = initRect.left;
        int top = initRect.top;
        int right = initRect.left + width;
        int bottom = initRect.top + height;

        this.rect = new Rect(left, top, right, bottom);
    }

    /**
     * Makes a square anchored at initRect's top-left whose side is the shorter edge times ratio;
     * the compound assignment truncates back to int, so 200x100 with ratio 0.5 gives side 50.
     */
    public void resize(Rect initRect, float ratio) {
        // calculate min between width and height
        int min;
        if (initRect.width() < initRect.height()) min = initRect.width();
        else min = initRect.height();

        // apply the ratio
        min *= ratio;

        this.rect = new Rect(initRect.left, initRect.top, initRect.left + min,
                initRect.top + min);
    }

    public void changeCenterPosition(int centerX, int centerY) {
        if (this.rect == null) {
            throw new IllegalStateException("The rect is null");
        }

        // Keeps the size and moves the rect so its center lands on the given point; a 100x50 rect
        // centered on (200,100) becomes (150,75,250,125).
        int left = (int) (centerX - this.rect.width() * 0.5);
        int top = (int) (centerY - this.rect.height() * 0.5);

        this.rect = new Rect(left, top,
                left + this.rect.width(), top + this.rect.height());
    }

    public int getWidth() {
        if (this.rect == null) {
            throw new IllegalStateException("The rect is null");
        }

        return this.rect.width();
    }

    public int getHeight() {
        if (this.rect == null) {
            throw new IllegalStateException("The rect is null");
        }

        return this.rect.height();
    }

    /**
     * Stores the reference as given; null is accepted and makes the next doDraw rebuild the rect
     * from its argument.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return this.rect;
    }
}
