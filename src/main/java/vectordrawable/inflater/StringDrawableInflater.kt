/*
 * Renders drawable XML held in a string as a Drawable or into an ImageView. renderXml strips the
 * declaration header, moves a namespace-aware pull parser to the root tag and hands its name to
 * DrawableInflater with the context theme; renderInto derives a tint from the view and then calls
 * renderXml.
 */
package vectordrawable.inflater

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Xml
import android.widget.ImageView
import drawable.xml.DrawableRenderer
import drawable.xml.XmlException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class StringDrawableInflater(private val context: Context): DrawableRenderer {

    private val inflater: DrawableInflater = DrawableInflater(context)

    /**
     * This function takes a string of xml data and parse it to build an [Drawable].
     *
     * @param xmlInString  the drawable's xml as a string
     */
    override fun renderXml(xmlInString: String, tintColor: Int?): Drawable {
        val factory: XmlPullParserFactory
        val parser: XmlPullParser
        // Only an exact, case-sensitive match of HEADER is removed; other declarations stay in the
        // text.
        val reader: StringReader = StringReader(xmlInString.replace(HEADER, "", false).toString())

        try {
            factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            parser = factory.newPullParser()

            parser.setInput(reader)
            // Skips whitespace to the root start tag; text or an end tag first raises
            // XmlPullParserException, which is wrapped below.
            parser.nextTag()
            return inflater.inflate(parser.name, parser, Xml.asAttributeSet(parser), context.theme, tintColor)
        } catch (e: XmlPullParserException) {
            throw XmlException(
                "Failed to inflate in InflaterDrawableImpl.\n"
                        + "tintColor:" + tintColor + "\n"
                        + "xmlInString:\n" + xmlInString,
                e
            )
        }
    }

    override fun renderInto(imageView: ImageView, xmlInString: String) {
        val colorFilter: ColorFilter? = imageView.colorFilter

        var tintColor: Int? = null
        // A PorterDuff filter takes priority over the tint list; its private mColor field is read
        // by reflection.
        if (colorFilter is PorterDuffColorFilter) {
            val pf = colorFilter.javaClass.getDeclaredField("mColor")
            pf.isAccessible = true

            tintColor = pf.get(colorFilter) as Int
        } else {
            // With neither source, tintColor stays null.
            imageView.imageTintList?.let {
                tintColor = it.defaultColor
            }
        }

        imageView.setImageDrawable(renderXml(xmlInString, tintColor))
    }

    companion object {
        private const val HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
    }
}
