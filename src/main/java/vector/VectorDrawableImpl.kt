/*
 * Builds its path list once, in the constructor, by reading forward to the end tag that matches
 * the element the parser stood on. Every draw call then replays those paths. Sizes come from the
 * width and height attributes in dp, converted to pixels, and the viewport falls back to that
 * pixel size. Alpha and the colour filter live on the one shared Paint.
 */
package vector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * A vector drawable read from page XML text (a <vector> root whose parser stands on its start
 * tag): its size and viewport, and each <path>'s pathData filled and stroked with its colours,
 * scaled from the viewport to the bounds. A tint, when given, replaces every colour.
 */
class VectorDrawableImpl(context: Context, parser: XmlPullParser, private val tintColor: Int?) : Drawable() {
    private class VectorPath(val path: Path, val fillColor: Int?, val strokeColor: Int?, val strokeWidth: Float)

    private val density = context.resources.displayMetrics.density
    private val width = dimension(parser.attr("width"))
    private val height = dimension(parser.attr("height"))
    /**
     * Without a viewport, a 24dp icon at density 2 gets viewport 48 and draws at scale 1 within
     * 48-pixel bounds.
     */
    private val viewportWidth = parser.attr("viewportWidth")?.toFloat() ?: width.toFloat()
    private val viewportHeight = parser.attr("viewportHeight")?.toFloat() ?: height.toFloat()
    private val paths = ArrayList<VectorPath>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var paintAlpha = 255

    init {
        // Recording the depth makes the loop stop at the matching end tag only. Paths nested in
        // deeper tags, such as groups, are still collected, but without any group transform.
        val depth = parser.depth
        while (parser.next() != XmlPullParser.END_DOCUMENT &&
            !(parser.eventType == XmlPullParser.END_TAG && parser.depth == depth)) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "path") {
                // A path without pathData is skipped; continue still goes through the loop
                // condition, which advances the parser.
                val pathData = parser.attr("pathData") ?: continue
                paths += VectorPath(
                    PathParser.createPathFromPathData(pathData),
                    parser.attr("fillColor")?.let(Color::parseColor),
                    parser.attr("strokeColor")?.let(Color::parseColor),
                    parser.attr("strokeWidth")?.toFloat() ?: 0f
                )
            }
        }
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // Bounds 96 pixels wide over a viewport of 24 give a scale of 4, so a point at x = 12
        // lands 48 pixels right of bounds.left.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
        for (vectorPath in paths) {
            // Fill is drawn before stroke, so the stroke stays on top; a path with neither colour
            // draws nothing.
            vectorPath.fillColor?.let { draw(canvas, vectorPath.path, Paint.Style.FILL, it, 0f) }
            vectorPath.strokeColor?.let { draw(canvas, vectorPath.path, Paint.Style.STROKE, it, vectorPath.strokeWidth) }
        }
        canvas.restoreToCount(save)
    }

    private fun draw(canvas: Canvas, path: Path, style: Paint.Style, color: Int, strokeWidth: Float) {
        paint.style = style
        paint.color = tintColor ?: color
        // Scales the colour's alpha by setAlpha: colour alpha 128 with setAlpha(128) gives 128 *
        // 128 / 255 = 64 in integer maths. When a tint is set, the tint's alpha is the one used.
        paint.alpha = Color.alpha(paint.color) * paintAlpha / 255
        paint.strokeWidth = strokeWidth
        canvas.drawPath(path, paint)
    }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun setAlpha(alpha: Int) {
        paintAlpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Strips a dp or dip suffix and multiplies by density: "24dp" at density 2.0 gives 48. A
     * missing or unreadable value gives 0.
     */
    private fun dimension(value: String?): Int =
        ((value?.removeSuffix("dp")?.removeSuffix("dip")?.toFloatOrNull() ?: 0f) * density).toInt()

    /**
     * Only attributes in the Android namespace are found; an unprefixed attribute reads as null.
     */
    private fun XmlPullParser.attr(name: String): String? = getAttributeValue(ANDROID_NS, name)

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
