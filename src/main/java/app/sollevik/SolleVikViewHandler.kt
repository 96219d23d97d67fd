/*
 * The raw attribute value is resolved through AttributeParser with the view's context, and the
 * result becomes the web view's URL.
 */
package app.sollevik

import android.view.View
import app.obnerel.AttributeParser
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView
import app.sollevik.core.ViewActionBinder

/**
 * Binds only the "app:ds_url" attribute on SolleVikWebView.
 */
class SolleVikViewHandler : ViewActionBinder<SolleVikWebView> {
    override fun bindAttribute(view: SolleVikWebView, name: String, value: String): Boolean {
        if (name == "app:ds_url") {
            val str = AttributeParser.resolveString(view.getContext(), value)

            view.setUrl(str)
            return true
        } else {
            // Any other attribute name is reported as not handled.
            return false
        }
    }

    /**
     * Matches SolleVikWebView and its subclasses only.
     */
    override fun accepts(view: View): Boolean =
        view is SolleVikWebView
}
