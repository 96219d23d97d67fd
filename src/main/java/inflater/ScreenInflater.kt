/*
 * Turns a page's XML text into live views by walking an XmlPullParser recursively. inflateFile
 * wraps the string in a parser, inflate skips to the root element, and createView builds each
 * element, applies its attributes, recurses into its children, then attaches it to its parent.
 * Classes are loaded by reflection, with short framework names tried against three packages in
 * order. A fixed android: switch handles some attributes first; anything it does not handle is
 * offered to each binder in the list that accepts the view.
 */
package inflater

import android.content.Context
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.obnerel.AttributeParser
import app.sollevik.binding.AdsRewardActionBinder
import app.sollevik.binding.BuyActionBinder
import app.sollevik.binding.ClickActionBinder
import app.sollevik.binding.DrawableSetActionBinder
import app.sollevik.binding.ImageSetActionBinder
import app.sollevik.binding.SurveySeekBarActionBinder
import app.sollevik.binding.CloseActionBinder
import app.sollevik.binding.CompletionVideoActionBinder
import app.sollevik.binding.DelayedActionBinder
import app.sollevik.binding.FadeOnScrollActionBinder
import app.sollevik.binding.FilterValueBinder
import app.sollevik.binding.ForgetPasswordActionBinder
import app.sollevik.binding.GoToLastStepActionBinder
import app.sollevik.binding.HideActionBinder
import app.sollevik.binding.HidePasswordActionBinder
import app.sollevik.binding.InjectBillingTextActionBinder
import app.sollevik.binding.InjectInputTextActionBinder
import app.sollevik.binding.InjectTextActionBinder
import app.sollevik.binding.InputImageImportActionBinder
import app.sollevik.binding.InputImagePreviewActionBinder
import app.sollevik.binding.InputTextActionBinder
import app.sollevik.binding.LoginActionBinder
import app.sollevik.binding.LoginAppleActionBinder
import app.sollevik.binding.LoginFacebookActionBinder
import app.sollevik.binding.LoginGoogleActionBinder
import app.sollevik.binding.NavigateActionBinder
import app.sollevik.binding.NextStepActionBinder
import app.sollevik.binding.OfferPremiumPassActionBinder
import app.sollevik.binding.OnBoardingCompleteActionBinder
import app.sollevik.binding.OpenUrlActionBinder
import app.sollevik.binding.PermissionActionBinder
import app.sollevik.binding.PreviousStepActionBinder
import app.sollevik.binding.ReadVideoActionBinder
import app.sollevik.binding.RegisterActionBinder
import app.sollevik.binding.RegisterAppleActionBinder
import app.sollevik.binding.RegisterFacebookActionBinder
import app.sollevik.binding.RegisterGoogleActionBinder
import app.sollevik.binding.RegisterWithoutPasswordActionBinder
import app.sollevik.binding.RequestMagicLinkActionBinder
import app.sollevik.binding.RequestOneTimeCodeActionBinder
import app.sollevik.binding.ReturnToAppActionBinder
import app.sollevik.binding.SetStatusActionBinder
import app.sollevik.binding.SetVideoReaderLoopingActionBinder
import app.sollevik.binding.ShowActionBinder
import app.sollevik.binding.ShowHideOnConditionsActionBinder
import app.sollevik.binding.ShowPasswordActionBinder
import app.sollevik.binding.SubmitMagicLinkCodeActionBinder
import app.sollevik.binding.SubmitOneTimeCodeActionBinder
import app.sollevik.binding.SurveyChoiceActionBinder
import app.sollevik.binding.TemplateRuleTextActionBinder
import app.sollevik.binding.VideoReaderViewBinder
import app.sollevik.core.ViewActionBinder
import app.sollevik.SolleVikViewHandler
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Builds a page's view tree from its layout XML, read as text at run time (aapt never compiles
 * it, so no AttributeSet can be styled from it). Each tag is a framework widget name or a class
 * name; the view is built with (Context), takes the android: attributes below and its other
 * attributes through the binders, gets its children, then its onFinishInflate runs, as
 * LayoutInflater would run it.
 */
class ScreenInflater(private val context: Context) {

    /**
     * Each binder whose accepts(view) is true gets every attribute the android: switch leaves
     * over, so two binders can act on one attribute. The list is built per inflater instance.
     */
    private val binders: List<ViewActionBinder<*>> = listOf(
        AdsRewardActionBinder(), BuyActionBinder(), ClickActionBinder(), CloseActionBinder(),
        CompletionVideoActionBinder(), DelayedActionBinder(), FadeOnScrollActionBinder(),
        FilterValueBinder(), ForgetPasswordActionBinder(), GoToLastStepActionBinder(),
        HideActionBinder(), HidePasswordActionBinder(), InjectBillingTextActionBinder(),
        InjectInputTextActionBinder(), InjectTextActionBinder(), InputImageImportActionBinder(),
        InputImagePreviewActionBinder(), InputTextActionBinder(), LoginActionBinder(),
        LoginAppleActionBinder(), LoginFacebookActionBinder(), LoginGoogleActionBinder(),
        NavigateActionBinder(), NextStepActionBinder(), OfferPremiumPassActionBinder(),
        OnBoardingCompleteActionBinder(), OpenUrlActionBinder(), PermissionActionBinder(),
        PreviousStepActionBinder(), ReadVideoActionBinder(), RegisterActionBinder(),
        RegisterAppleActionBinder(), RegisterFacebookActionBinder(), RegisterGoogleActionBinder(),
        RegisterWithoutPasswordActionBinder(), RequestMagicLinkActionBinder(),
        RequestOneTimeCodeActionBinder(), ReturnToAppActionBinder(), SetStatusActionBinder(),
        SetVideoReaderLoopingActionBinder(), ShowActionBinder(), ShowHideOnConditionsActionBinder(),
        ShowPasswordActionBinder(), SubmitMagicLinkCodeActionBinder(),
        SubmitOneTimeCodeActionBinder(), SurveyChoiceActionBinder(), TemplateRuleTextActionBinder(),
        SolleVikViewHandler(), ImageSetActionBinder(), DrawableSetActionBinder(), SurveySeekBarActionBinder(),
        VideoReaderViewBinder()
    )

    /** Inflates the page XML [content] into [parent] and returns the page's root view. */
    fun inflateFile(content: String, parent: ViewGroup): View {
        // A fresh parser reads the whole string on each call; the view returned is already
        // attached to parent.
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(content))
        return inflate(parser, parent)
    }

    fun inflate(parser: XmlPullParser, parent: ViewGroup): View {
        // Skips prolog events and whitespace text until the root element; reaching END_DOCUMENT
        // first makes check throw IllegalStateException.
        while (parser.next() != XmlPullParser.START_TAG) {
            check(parser.eventType != XmlPullParser.END_DOCUMENT) { "No view in the page layout" }
        }
        // On return the parser sits on the root's END_TAG; anything after it in the text is not
        // read.
        return createView(parser, parent)
    }

    /**
     * Expects the parser on a START_TAG and leaves it on the matching END_TAG, which lets the
     * caller's loop go on.
     */
    private fun createView(parser: XmlPullParser, parent: ViewGroup): View {
        val view = instantiate(parser.name)
        // wrap_content both ways unless the element sets layout_width or layout_height. When the
        // parent needs its own params type, ViewGroup.addView converts these through
        // generateLayoutParams, keeping width and height.
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        for (i in 0 until parser.attributeCount) {
            // Any attribute outside the android namespace URI, one with no namespace included,
            // gets the app: prefix, whatever prefix the XML itself used.
            val prefix = if (parser.getAttributeNamespace(i) == ANDROID_NS) "android" else "app"
            bindAttribute(view, params, "$prefix:${parser.getAttributeName(i)}", parser.getAttributeValue(i))
        }
        // Example: for <LinearLayout><TextView/></LinearLayout>, next reaches the TextView
        // START_TAG, the recursion consumes up to its END_TAG, and the following next hits the
        // LinearLayout END_TAG and ends the loop. A child under a view that is not a ViewGroup
        // throws ClassCastException.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                createView(parser, view as ViewGroup)
            }
        }
        // Children are added before this view joins its parent, so siblings appear in document
        // order.
        parent.addView(view, params)
        // Runs once the view holds its children and has been added to parent; the method is
        // protected on View, hence the reflective call.
        ON_FINISH_INFLATE.invoke(view)
        return view
    }

    /**
     * A name with a dot is loaded as a full class name; otherwise the first framework package that
     * loads it wins, so "TextView" gives android.widget.TextView and "WebView" gives
     * android.webkit.WebView.
     */
    private fun instantiate(name: String): View {
        val viewClass = if (name.contains('.')) {
            Class.forName(name)
        } else {
            FRAMEWORK_PACKAGES.firstNotNullOfOrNull { runCatching { Class.forName(it + name) }.getOrNull() }
                ?: throw ClassNotFoundException(name)
        }
        // Needs a public constructor taking only a Context; a class without one throws
        // NoSuchMethodException, and a class that is not a View throws ClassCastException.
        return viewClass.getConstructor(Context::class.java).newInstance(context) as View
    }

    /**
     * The cast lets a binder typed for a View subtype be called with a plain View; its
     * accepts(view) check, made just before, keeps the types matching.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindAttribute(view: View, params: ViewGroup.LayoutParams, name: String, value: String) {
        // The first matching branch wins, so android:text on a non-TextView, or an
        // android:background such as "@drawable/x" that does not start with #, falls through to
        // the accepting binders.
        when {
            name == "android:id" -> view.id = AttributeParser.parseViewId(context, value)
            name == "android:layout_width" -> params.width = AttributeParser.parseLayoutSize(context, value)
            name == "android:layout_height" -> params.height = AttributeParser.parseLayoutSize(context, value)
            name == "android:visibility" -> view.visibility = AttributeParser.parseVisibility(value)
            name == "android:text" && view is TextView -> view.text = AttributeParser.resolveString(context, value)
            // Only "vertical" or "1" give VERTICAL; any other value, a typo included, gives
            // HORIZONTAL.
            name == "android:orientation" && view is LinearLayout -> view.orientation =
                if (value == "vertical" || value == "1") LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            name == "android:background" && value.startsWith("#") ->
                view.setBackgroundColor(AttributeParser.parseColor(context, value))
            else -> binders.filter { it.accepts(view) }
                .forEach { (it as ViewActionBinder<View>).bindAttribute(view, name, value) }
        }
    }

    private companion object {
        /**
         * Compared with each attribute's namespace to choose the android: prefix.
         */
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
        /**
         * The trailing dots are needed because the tag name is appended directly; the order
         * decides which package wins when a short name loads from more than one.
         */
        val FRAMEWORK_PACKAGES = listOf("android.widget.", "android.view.", "android.webkit.")
        /**
         * Looked up once per class load. getDeclaredMethod on View finds the protected method,
         * setting isAccessible lets the inflater call it, and invoke still runs a subclass's
         * override.
         */
        val ON_FINISH_INFLATE = View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }
    }
}
