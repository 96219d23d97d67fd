/*
 * Draws a filled right triangle over the top-left half of its padded area, with a bold text label
 * on it, as a discount badge. The colors, text size and text come from XML attributes in init, and
 * the setters can change them later. Every setter except setText copies the new values into the
 * two paints through invalidateTextPaintAndMeasurements, and onDraw reads those paints.
 */
package com.belberio.bassboost.ui.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.belberio.bassboost.R;

public class DiscountView extends View {
    private String mDiscountText;
    private int mDiscountBackgroundColor = Color.BLACK;
    private int mDiscountTextColor = Color.WHITE;
    private float mDiscountTextSize = 12.00f;

    private TextPaint mTextPaint;
    private Paint mContainerPaint;

    public DiscountView(Context context) {
        super(context);
        init(null, 0);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DiscountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The indices passed to the getters below are positions in the DiscountView styleable
        // array. Each getter falls back to the field's initializer when its attribute is absent,
        // so the defaults are a black background, white text and a size of 12 pixels.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.DiscountView, defStyle, 0);

        mDiscountText = a.getString(0);
        mDiscountBackgroundColor = a.getColor(3,
                mDiscountBackgroundColor);
        mDiscountTextColor = a.getColor(1,
                mDiscountTextColor);
        mDiscountTextSize = a.getDimension(2,
                mDiscountTextSize);

        // Recycling returns the TypedArray to the system pool, so every read from it has to come
        // before this call.
        a.recycle();

        mContainerPaint = new Paint();
        mContainerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // This call comes last because it needs both paints created above and the values just
        // read.
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Copies the current field values into the paints. It changes only paint state and does not
     * request a redraw, so the new look appears at the next draw.
     */
    private void invalidateTextPaintAndMeasurements() {
        mContainerPaint.setColor(mDiscountBackgroundColor);
        mTextPaint.setTextSize(mDiscountTextSize);
        mTextPaint.setColor(mDiscountTextColor);
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();


        // Triangle filling the top-left half of the view
        Point pt1 = new Point(paddingLeft, paddingTop);
        Point pt2 = new Point(getWidth() - paddingRight, paddingTop);
        Point pt3 = new Point(paddingLeft, getHeight() - paddingBottom);

        Path path = new Path();
        path.moveTo(pt1.x, pt1.y);
        path.lineTo(pt2.x, pt2.y);
        path.lineTo(pt3.x, pt3.y);
        path.close();

        // The triangle is drawn first so the text lies on top of it.
        canvas.drawPath(path, mContainerPaint);

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        float textWidth = mTextPaint.measureText(mDiscountText);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();

        // Only the font's bottom extent below the baseline counts as the height in the baseline
        // formula below.
        float textHeight = fontMetrics.bottom;

        // The text sits near the left edge and above the middle, inside the triangle. For a 100 by
        // 100 view with no padding, a text width of 40 and a bottom of 4, x = (100 - 40) / 8 = 7.5
        // and the baseline y = (100 + 4) / 2.5 = 41.6.
        canvas.drawText(mDiscountText, paddingLeft + (contentWidth - textWidth) / 8,
                paddingTop + (contentHeight + textHeight) / 2.5f,
                mTextPaint);

    }

    public String getText() {
        return mDiscountText;
    }

    /**
     * Only stores the string; it is measured and drawn on the next onDraw.
     */
    public void setText(String discountText) {
        mDiscountText = discountText;
    }

    public int getBackgroundColor() {
        return mDiscountBackgroundColor;
    }

    /**
     * Overrides View.setBackgroundColor without calling super, so it recolors only the triangle
     * and leaves the view's own background untouched.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        mDiscountBackgroundColor = backgroundColor;
        invalidateTextPaintAndMeasurements();
    }

    public int getTextColor() {
        return mDiscountTextColor;
    }

    public void setTextColor(int textColor) {
        mDiscountTextColor = textColor;
        invalidateTextPaintAndMeasurements();
    }

    public float getTextSize() {
        return mDiscountTextSize;
    }

    public void setTextSize(float textSize) {
        mDiscountTextSize = textSize;
        invalidateTextPaintAndMeasurements();
    }
}
