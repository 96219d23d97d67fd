/*
 * A TextView that raises its font size until the current text spans a target width in pixels.
 * correctWidth measures the text with a Paint using the view's typeface, stepping the size up by
 * one from 1 until the text reaches the width or the cap, then applies one size below that, in
 * pixels.
 */
package com.belberio.sdk.utils.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Change the text size of the element and correct the width desired.
     *
     * @param width desired width in pixels
     */
    public void correctWidth(int width) {
        correctWidth(width, -1);
    }

    public void correctWidth(int width, float maxTextSize) {
        if (width > 0) {

            if (maxTextSize == -1) {
                // -1 means no explicit limit
                maxTextSize = 999f;
            }

            Paint p = new Paint();
            Rect bounds = new Rect();
            float fontSize = 1f;

            p.setTypeface(this.getTypeface());
            p.setTextSize(fontSize);

            String text = this.getText().toString();

            p.getTextBounds(text, 0, text.length(), bounds);

            // Empty text, or text measuring zero at size 1, leaves the current size untouched.
            if (p.measureText(text) <= 0) {
                return;
            }


            if (text.length() > 0) {
                // Example: text measuring 10px per unit of size with width 100 grows while below
                // 100, stops at size 10, and size 9 is applied.
                while (p.measureText(text) < width && fontSize < maxTextSize) {
                    fontSize += 1f;
                    p.setTextSize(fontSize);
                    p.getTextBounds(text, 0, text.length(), bounds);
                }

                // Max keeps the size at least 1 when the text already reaches the width at size 1,
                // where fontSize - 1 would be 0.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1f, fontSize - 1));
            }


        }

    }


}
