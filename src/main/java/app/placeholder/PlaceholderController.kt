package app.placeholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView

/**
 * Shows a plain grey placeholder in a view while its remote image loads: the image of an
 * ImageView, else the background; the foreground variant uses the view's foreground. Hiding
 * removes the placeholder only if it is still there.
 */
object PlaceholderController {
    private class PlaceholderDrawable : ColorDrawable(Color.LTGRAY)

    fun showPlaceholder(view: View) {
        if (view is ImageView) view.setImageDrawable(PlaceholderDrawable()) else view.background = PlaceholderDrawable()
    }

    fun hidePlaceholder(view: View) {
        if (view is ImageView) {
            if (view.drawable is PlaceholderDrawable) view.setImageDrawable(null)
        } else if (view.background is PlaceholderDrawable) {
            view.background = null
        }
    }

    fun showForegroundPlaceholder(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.foreground = PlaceholderDrawable()
    }

    fun hideForegroundPlaceholder(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && view.foreground is PlaceholderDrawable) view.foreground = null
    }
}
