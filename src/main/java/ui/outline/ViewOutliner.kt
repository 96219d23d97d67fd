/*
 * Walks a view tree depth first and replaces the background of each text, image, video reader and
 * corner-layout view. The new background is a filled rectangle with a thin black stroke and one
 * fill color per type.
 */
package ui.outline

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerLinearLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

object ViewOutliner {

    private fun createOutlineDrawable(colorString: String): Drawable {
        return GradientDrawable().apply {
            // Stroke width is in pixels, so the line is one pixel thick at any density.
            setStroke(1, Color.BLACK) // Stroke width and color
            setColor(Color.parseColor(colorString)) // Background color
        }
    }

    private fun outlineView(view: View) {
        // Views of other types keep their background, and the first matching branch wins for a
        // view that fits several.
        when (view) {
            is TextView -> {
                view.background = createOutlineDrawable("#DD009974")
            }

            is ImageView -> {
                view.background = createOutlineDrawable("#DD004AA0")
            }

            is SolleVikVideoReaderView -> {
                view.background = createOutlineDrawable("#DD068AD4")
            }

            is SolleVikCornerFrameLayout, is SolleVikCornerLinearLayout,
            is SolleVikCornerView -> {
                view.background = createOutlineDrawable("#DD980080")
            }
        }
    }

    fun outlineChildren(viewGroup: ViewGroup) {
        // The group passed in is not outlined itself, only its descendants; outlined corner
        // layouts are still descended into.
        for (i in 0 until viewGroup.childCount) {
            val child: View = viewGroup.getChildAt(i)
            outlineView(child)
            if (child is ViewGroup) {
                outlineChildren(child)
            }
        }
    }
}
