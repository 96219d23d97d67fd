/*
 * Draws once with a new GouteDrawer into a transparent 220×240 bitmap, inside the rect from x 10
 * to 210 and y 20 to 120, then checks one pixel inside the rect and one outside it.
 */
package com.belberio.bassboostcomponent.library;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belberio.bassboostcomponent.library.drawer.GouteDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The component library's icon drawers, drawn into a real bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    @Test
    public void aFirstDrawInAWideRectStaysInsideIt() {
        Bitmap bitmap = Bitmap.createBitmap(220, 240, Bitmap.Config.ARGB_8888);
        new GouteDrawer().doDraw(new Canvas(bitmap), new Rect(10, 20, 210, 120), new Paint(), new Paint());
        // (110, 60) lies inside the rect, so the opaque black of a default Paint must reach it.
        assertEquals(0xFF000000, bitmap.getPixel(110, 60));
        // y 200 is 80 rows below the rect's bottom edge at 120, so this pixel must stay fully
        // transparent.
        assertEquals(0, bitmap.getPixel(110, 200));
    }
}
