package drawable.xml

import android.graphics.drawable.Drawable
import android.widget.ImageView
import java.io.IOException

interface DrawableRenderer {

    /**
     * Converts an XML string into a drawable.
     *
     * @param xmlInString the XML to convert
     * @param tintColor   optional tint color
     *
     * @return a new drawable
     */
    @Throws(XmlException::class, IOException::class)
    fun renderXml(
        xmlInString: String,
        tintColor: Int?
    ): Drawable

    /**
     * Besides XML and IO failures, this may throw reflection exceptions while applying the
     * drawable to the view.
     */
    @Throws(XmlException::class, IOException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun renderInto(imageView: ImageView, xmlInString: String)
}
