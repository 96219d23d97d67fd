/*
 * Maps a root XML tag name to a Drawable: a drawable tag is resolved through its class attribute,
 * and only vector yields one, built from the parser and tint color.
 */
package vectordrawable.inflater

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import drawable.xml.XmlException
import org.xmlpull.v1.XmlPullParser
import vector.VectorDrawableImpl

class DrawableInflater(private val context: Context) {

    fun inflate(name: String, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?, tintColor: Int?): Drawable {
        return inflateDensity(name, parser, attrs, 0, theme, tintColor)
    }

    fun inflateDensity(name: String, parser: XmlPullParser, attrs: AttributeSet, density: Int, theme: Resources.Theme?, tintColor: Int?): Drawable {
        var rootName: String? = name
        // For example, <drawable class="vector"> is handled as <vector>; without a class attribute
        // it throws.
        if (rootName == "drawable") {
            rootName = attrs.getAttributeValue(null, "class")
            if (rootName == null) {
                throw XmlException("<drawable> tag must specify class attribute")
            }
        }

        when (rootName) {
            "vector" -> return VectorDrawableImpl(context, parser, tintColor)
            else -> {}
        }

        // Reached for every other name, such as a class value other than vector.
        throw XmlException("Not supported rootName: $rootName")
    }
}
