/*
 * Converts the string values of layout attributes into the typed values Android views need: pixel
 * sizes, colors, drawables, gravity flags, enums, view ids and resource ids. Most public parsers
 * check for a leading "@" and send such references through resolveResourceId, which turns numeric
 * ids, theme attributes, framework references and app references into an int id that the Resources
 * getter then loads. Literal values are parsed in place: dimension strings become pixels through
 * dpToPx and spToPx, and hex strings become colors through parseHexColor. The object keeps no
 * state, so the calls can be made in any order.
 */
package app.obnerel

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.Size
import collections.CollectionUtils
import com.ralvalor.android.sdk.dynamic_screen.R
import ids.Lookup

object AttributeParser {

    @JvmStatic
    fun parseFloatOrZero(value: String): Float = try {
        value.toFloat()
    } catch (e: Exception) {
        0f
    }

    @JvmStatic
    fun parseIntOrZero(value: String): Int = try {
        value.toInt()
    } catch (e: Exception) {
        0
    }

    @JvmStatic
    fun parseIntOrDefault(value: String, defaultValue: Int): Int = try {
        value.toInt()
    } catch (e: Exception) {
        defaultValue
    }

    private fun stripResourcePrefix(string: String): String {
        return string.replace("android:", "")
            .replace("@+", "")
            .replace("@", "")
            .replace("?", "")
    }

    /**
     * Renders an id as lowercase hex. In padded mode a single digit gets one zero ("0x5" becomes
     * "0x05") and six digits get two, so Gravity.START (hex 800003) becomes "0x00800003" with
     * eight digits; other lengths stay unpadded.
     */
    private fun formatResourceId(resourceId: Int, extraZeroToMatchAttrXml: Boolean): String {
        val hexString = resourceId.toString(16)
        return when (extraZeroToMatchAttrXml) {
            true ->
                when (hexString.length) {
                    1 -> "0x0$hexString"
                    6 -> "0x00$hexString"
                    else -> "0x$hexString"
                }
            false -> "0x$hexString"
        }
    }

    @JvmStatic
    fun getAndroidAttribute(attrs: AttributeSet, name: String?): String? {
        // Reads only attributes in the Android namespace; the result is null when the attribute is
        // absent.
        return attrs.getAttributeValue("http://schemas.android.com/apk/res/android", name)
    }

    @JvmStatic
    fun getResourceIdAttribute(context: Context, attrs: AttributeSet, name: String?): Int {
        // A missing attribute gives 0, the id that Resources treats as "no resource".
        val attribute = getAndroidAttribute(attrs, name) ?: return 0
        return resolveResourceId(context, attribute)
    }

    private fun getSystemIdentifier(context: Context, type: String, name: String): Int {
        return try {
            // getIdentifier returns 0 when no framework resource has that name and type, and any
            // exception also maps to 0.
            context.resources.getIdentifier(name, type, "android")
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun parseBoolean(context: Context, value: String): Boolean {
        // A reference loads a boolean resource; any other text is true only when it equals "true",
        // ignoring case, and every other string gives false.
        return if (value.startsWith("@"))
            context.resources.getBoolean(resolveResourceId(context, value))
        else
            value.toBoolean()
    }

    @JvmStatic
    @ColorInt
    fun parseColor(context: Context, value: String): Int {
        // A "#" prefix means a literal color; everything else is treated as a resource reference
        // and loaded through Resources.getColor.
        return if (value.startsWith("#"))
            parseHexColor(value)
        else
            context.resources.getColor(resolveResourceId(context, value))
    }

    @JvmStatic
    fun parseColorStateList(context: Context, value: String): ColorStateList {
        // The value is always resolved as a reference, so a literal "#RRGGBB" string here is not
        // parsed as a color.
        val resourceId = resolveResourceId(context, value)
        return context.resources.getColorStateList(resourceId)
    }

    /**
     * Order of checks: the numeric and named layout constants come first (only the numeric ones
     * are trimmed), then "@" references, then unit suffixes. "16dp" gives dpToPx(16f), "12px"
     * gives 12, and a value with no known suffix gives WRAP_CONTENT. "dip" needs its own branch
     * because it does not end in "dp".
     */
    @JvmStatic
    fun parseLayoutSize(context: Context, value: String): Int {
        if ("-2" == value.trim { it <= ' ' })
            return ViewGroup.LayoutParams.WRAP_CONTENT

        if ("-1" == value.trim { it <= ' ' })
            return ViewGroup.LayoutParams.MATCH_PARENT

        if ("match_parent" == value)
            return ViewGroup.LayoutParams.MATCH_PARENT

        if ("wrap_content" == value)
            return ViewGroup.LayoutParams.WRAP_CONTENT

        if (value.startsWith("@"))
            return context.resources.getDimensionPixelSize(resolveResourceId(context, value))

        return when {
            value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
            value.endsWith("dip") -> dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
            value.endsWith("px") -> parseIntOrZero(value.replace("px", ""))
            value.endsWith("sp") -> spToPx(context, parseFloatOrZero(value.replace("sp", "")))
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Follows the same steps as parseLayoutSize, except that references go through
     * getDimensionPixelOffset, which truncates the pixel value instead of rounding it as
     * getDimensionPixelSize does.
     */
    @JvmStatic
    fun parseLayoutOffset(context: Context, value: String): Int {
        if ("-2" == value.trim { it <= ' ' })
            return ViewGroup.LayoutParams.WRAP_CONTENT

        if ("-1" == value.trim { it <= ' ' })
            return ViewGroup.LayoutParams.MATCH_PARENT

        if ("match_parent" == value)
            return ViewGroup.LayoutParams.MATCH_PARENT

        if ("wrap_content" == value)
            return ViewGroup.LayoutParams.WRAP_CONTENT

        if (value.startsWith("@"))
            return context.resources.getDimensionPixelOffset(resolveResourceId(context, value))

        return when {
            value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
            value.endsWith("dip") -> dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
            value.endsWith("px") -> parseIntOrZero(value.replace("px", ""))
            value.endsWith("sp") -> spToPx(context, parseFloatOrZero(value.replace("sp", "")))
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }


    /**
     * Gives the same results as parseLayoutSize for every input, including references resolved
     * through getDimensionPixelSize.
     */
    @JvmStatic
    fun parseLayoutDimension(context: Context, value: String): Int {
        if ("-2" == value.trim { it <= ' ' })
            return ViewGroup.LayoutParams.WRAP_CONTENT

        if ("-1" == value.trim { it <= ' ' })
            return ViewGroup.LayoutParams.MATCH_PARENT

        if ("match_parent" == value)
            return ViewGroup.LayoutParams.MATCH_PARENT

        if ("wrap_content" == value)
            return ViewGroup.LayoutParams.WRAP_CONTENT

        if (value.startsWith("@"))
            return context.resources.getDimensionPixelSize(resolveResourceId(context, value))

        return when {
            value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
            value.endsWith("dip") -> dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
            value.endsWith("px") -> parseIntOrZero(value.replace("px", ""))
            value.endsWith("sp") -> spToPx(context, parseFloatOrZero(value.replace("sp", "")))
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    @JvmStatic
    fun parseDrawable(context: Context, value: String): Drawable {
        // Throws from Resources when the value does not resolve, because resolveResourceId returns
        // 0 and 0 is not a valid drawable id.
        val drawableId = resolveResourceId(context, value)
        return context.resources.getDrawable(drawableId)
    }

    @JvmStatic
    fun parseTruncateAt(value: String?): TextUtils.TruncateAt? {
        // Accepts either the XML keyword or its enum index as text; anything else, including null,
        // gives null, which leaves ellipsizing off.
        return when (value) {
            "1", "start" -> TextUtils.TruncateAt.START
            "2", "middle" -> TextUtils.TruncateAt.MIDDLE
            "3", "end" -> TextUtils.TruncateAt.END
            "4", "marquee" -> TextUtils.TruncateAt.MARQUEE
            else -> null
        }
    }

    @JvmStatic
    fun parseFloatValue(context: Context, value: String): Float {
        // Unlike parseFloatOrZero, a bad literal here throws NumberFormatException. For
        // references, getValue with resolveRefs true follows alias chains before the float is
        // read.
        return if (value.startsWith("@")) {
            val typedValue = TypedValue()
            context.resources.getValue(resolveResourceId(context, value), typedValue, true)
            typedValue.float
        } else {
            value.toFloat()
        }
    }

    @JvmStatic
    @SuppressLint("RtlHardcoded")
    fun parseGravity(value: String): Int {
        // Return the direct value if possible
        for (gravity in listOf(
                android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.LEFT or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.RIGHT or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL,
                android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL,
                android.view.Gravity.START or android.view.Gravity.TOP,
                android.view.Gravity.END or android.view.Gravity.TOP,
                android.view.Gravity.LEFT or android.view.Gravity.TOP,
                android.view.Gravity.RIGHT or android.view.Gravity.TOP,
                android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.LEFT or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.RIGHT or android.view.Gravity.CENTER_VERTICAL,
                android.view.Gravity.START or android.view.Gravity.BOTTOM,
                android.view.Gravity.END or android.view.Gravity.BOTTOM,
                android.view.Gravity.LEFT or android.view.Gravity.BOTTOM,
                android.view.Gravity.RIGHT or android.view.Gravity.BOTTOM
            )) {
            // Attribute sets can report gravity as a hex number. Comparing against both the padded
            // and unpadded forms lets a combination such as Gravity.START or CENTER_VERTICAL,
            // shown as "0x00800013", return at once without being split.
            if (value == formatResourceId(gravity, true) || value == formatResourceId(gravity, false)) {
                return gravity
            }
        }

        // Split the parts and combine them to produce gravity
        val parts = value.split("|")

        // -1 marks that no part has been read yet. The first part sets the result and later parts
        // are OR-ed in, so "center_vertical|start" gives CENTER_VERTICAL or START.
        var result = -1

        for (part in parts) {
            if (result == -1) {
                result = parseGravityName(part)
            } else {
                result = result or parseGravityName(part)
            }
        }

        if (result == -1) {
            result = android.view.Gravity.START or android.view.Gravity.TOP
        }

        return result
    }

    @SuppressLint("RtlHardcoded")
    private fun parseGravityName(value: String): Int {
        return when {
            value == "center" || value == formatResourceId(android.view.Gravity.CENTER, true) || value == formatResourceId(android.view.Gravity.CENTER, false) -> android.view.Gravity.CENTER

            value == "center_vertical" || value == formatResourceId(android.view.Gravity.CENTER_VERTICAL, true) || value == formatResourceId(android.view.Gravity.CENTER_VERTICAL, false) -> android.view.Gravity.CENTER_VERTICAL

            value == "center_horizontal" || value == formatResourceId(android.view.Gravity.CENTER_HORIZONTAL, true) || value == formatResourceId(android.view.Gravity.CENTER_HORIZONTAL, false) -> android.view.Gravity.CENTER_HORIZONTAL

            value == "bottom" || value == formatResourceId(android.view.Gravity.BOTTOM, true) || value == formatResourceId(android.view.Gravity.BOTTOM, false) -> android.view.Gravity.BOTTOM

            value == "clip_horizontal" || value == formatResourceId(android.view.Gravity.CLIP_HORIZONTAL, true) || value == formatResourceId(android.view.Gravity.CLIP_HORIZONTAL, false) -> android.view.Gravity.CLIP_HORIZONTAL

            value == "clip_vertical" || value == formatResourceId(android.view.Gravity.CLIP_VERTICAL, true) || value == formatResourceId(android.view.Gravity.CLIP_VERTICAL, false) -> android.view.Gravity.CLIP_VERTICAL

            value == "end" || value == formatResourceId(android.view.Gravity.END, true) || value == formatResourceId(android.view.Gravity.END, false) -> android.view.Gravity.END

            value == "fill" || value == formatResourceId(android.view.Gravity.FILL, true) || value == formatResourceId(android.view.Gravity.FILL, false) -> android.view.Gravity.FILL

            value == "fill_horizontal" || value == formatResourceId(android.view.Gravity.FILL_HORIZONTAL, true) || value == formatResourceId(android.view.Gravity.FILL_HORIZONTAL, false) -> android.view.Gravity.FILL_HORIZONTAL

            value == "fill_vertical" || value == formatResourceId(android.view.Gravity.FILL_VERTICAL, true) || value == formatResourceId(android.view.Gravity.FILL_VERTICAL, false) -> android.view.Gravity.FILL_VERTICAL

            value == "left" || value == formatResourceId(android.view.Gravity.LEFT, true) || value == formatResourceId(android.view.Gravity.LEFT, false) -> android.view.Gravity.LEFT

            value == "right" || value == formatResourceId(android.view.Gravity.RIGHT, true) || value == formatResourceId(android.view.Gravity.RIGHT, false) -> android.view.Gravity.RIGHT

            value == "top" || value == formatResourceId(android.view.Gravity.TOP, true) || value == formatResourceId(android.view.Gravity.TOP, false) -> android.view.Gravity.TOP

            value == "start" || value == formatResourceId(android.view.Gravity.START, true) || value == formatResourceId(android.view.Gravity.START, false) -> android.view.Gravity.START

            else -> error("Unknown gravity: $value")
        }
    }

    @JvmStatic
    fun parseIntegerValue(context: Context, value: String): Int {
        // A literal that is not an integer throws NumberFormatException instead of falling back to
        // a default.
        return if (value.startsWith("@"))
            context.resources.getInteger(resolveResourceId(context, value))
        else
            value.toInt()
    }

    @JvmStatic
    fun resolveResourceId(context: Context, value: String): Int {
        if (value.startsWith("@")) {
            try {
                // Strips every "@" and tries the rest as a decimal id; "@drawable/x" fails the
                // parse and falls through to the name lookup.
                return value.replace("@", "").toInt()
            } catch (e: NumberFormatException) {
                // Not a numeric id, resolve it by name below
            }
        }
        // selectableItemBackground is resolved through the theme. If the theme does not define
        // it, the attribute id itself is returned.
        if (value == "?selectableItemBackground" || value == "?attr/selectableItemBackground"
            || value == "?android:attr/selectableItemBackground") {
            val typedValue = TypedValue()
            // The resolved value only counts when the theme points it at a resource; otherwise the
            // attribute id itself is returned, which is not a drawable id.
            return if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                && typedValue.resourceId != 0) {
                typedValue.resourceId
            } else android.R.attr.selectableItemBackground
        }
        return if (value.startsWith("?attr") || value.startsWith("?android:attr")) {
            resolveAttributeId(context, value)
        } else if (value.startsWith("@android")) {
            // "@android:drawable/ic_x" splits on "/" into "@android:drawable" and "ic_x". The
            // first token is stripped to "drawable" and used as the type, and the last is used as
            // the name.
            val idTokens = CollectionUtils.splitNonBlank(value, "/")
            getSystemIdentifier(context,
                stripResourcePrefix(CollectionUtils.firstOrNull(idTokens)),
                CollectionUtils.lastOrNull(idTokens))
        } else {
            // Also handles "@+id/name" (type "id") and "?name" forms that lack "attr", since the
            // "?" is stripped from the type token as well.
            val idTokens = CollectionUtils.splitNonBlank(value, "/")
            resolvePackageIdentifier(context, stripResourcePrefix(CollectionUtils.firstOrNull(idTokens)), CollectionUtils.lastOrNull(idTokens))
        }
    }

    /**
     * Looks up the name in the app's own package, taking the package from the context. Unknown
     * names give 0, and any exception is also turned into 0.
     */
    fun resolvePackageIdentifier(context: Context, type: String?, name: String?): Int {
        return try {
            context.resources.getIdentifier(name, type, context.packageName)
        } catch (e: Exception) {
            0
        }
    }

    private fun resolveAttributeId(context: Context, value: String): Int {
        // Dropping the leading "?" leaves "attr/colorAccent" or "android:attr/colorAccent". The
        // app form gets the package name prepended so that getIdentifier can take it as a fully
        // qualified name with null type and package.
        val attributeName = value.substring(1)
        val packagePrefix = when {
            attributeName.startsWith("android") -> {
                attributeName
            }
            else -> {
                val packageName = context.packageName
                "$packageName:$attributeName"
            }
        }
        val resourceId = context.resources.getIdentifier(packagePrefix, null, null)
        val typedValue = TypedValue()
        // When the theme resolves the attribute, the id it refers to is returned. This can be 0 if
        // the theme holds a plain value rather than a resource. When the theme does not define the
        // attribute, the attribute id itself is returned.
        return if (resourceId != 0 && context.theme.resolveAttribute(resourceId, typedValue, true)) {
            typedValue.resourceId
        } else resourceId
    }

    @JvmStatic
    fun parseScaleType(value: String?): ImageView.ScaleType {
        // Accepts the XML name or its enum index as text; unknown values and null fall back to
        // FIT_CENTER.
        return when (value) {
            "matrix", "0" -> ImageView.ScaleType.MATRIX
            "fitXY", "1" -> ImageView.ScaleType.FIT_XY
            "fitStart", "2" -> ImageView.ScaleType.FIT_START
            "fitCenter", "3" -> ImageView.ScaleType.FIT_CENTER
            "fitEnd", "4" -> ImageView.ScaleType.FIT_END
            "center", "5" -> ImageView.ScaleType.CENTER
            "centerCrop", "6" -> ImageView.ScaleType.CENTER_CROP
            "centerInside", "7" -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }

    @JvmStatic
    fun resolveString(context: Context, value: String): String {
        // Any "@" value is loaded as a string resource, so a reference to some other type throws
        // from getString.
        if (value.startsWith("@")) {
            val resourceId = resolveResourceId(context, value)
            return context.resources.getString(resourceId)
        }
        return value
    }

    @JvmStatic
    fun resolveStringResource(context: Context, value: String): String {
        // Only string references are resolved. Other text starting with "@", such as "@drawable/x"
        // or "@user", is returned unchanged rather than looked up.
        if (value.startsWith("@string") || value.startsWith("@android:string")) {
            val stringResId = resolveResourceId(context, value)
            return context.getString(stringResId)
        }
        return value
    }

    @JvmStatic
    fun parseTypefaceStyle(value: String?): Int {
        // Accepts the keyword or its flag value as hex text. Anything unrecognized gives NORMAL,
        // and so does "bold|italic" written as anything other than the two shown orders.
        return when (value) {
            null -> Typeface.NORMAL
            "normal", "0x0" -> Typeface.NORMAL
            "bold", "0x1" -> Typeface.BOLD
            "italic", "0x2" -> Typeface.ITALIC
            "italic|bold", "bold|italic", "0x3" -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
    }

    @JvmStatic
    fun parseViewId(context: Context?, value: String): Int {
        // Numeric ids are returned directly; "@+id/x" fails the parse because of the "+" and moves
        // on to the name match below.
        if (value.startsWith("@")) {
            try {
                return Integer.parseInt(value.replace("@", ""))
            } catch (e: NumberFormatException) {
                // Not a numeric id, resolve it by name below
            }
        }
        // Three ids belong to this library's own R class and are matched in both "@id" and "@+id"
        // forms; all other names are passed to Lookup to resolve.
        return when (value) {
            "@id/ds_metadata_id", "@+id/ds_metadata_id" ->
                R.id.ds_metadata_id

            "@id/ds_back_button_id", "@+id/ds_back_button_id" ->
                R.id.ds_back_button_id

            "@id/ds_step_indicator_id", "@+id/ds_step_indicator_id" ->
                R.id.ds_step_indicator_id

            else -> Lookup.instance().resolve(value)
        }
    }

    @JvmStatic
    fun parseVisibility(value: String?): Int {
        // Accepts the keyword or its numeric value as text; null and unknown strings leave the
        // view visible.
        return when (value) {
            null -> View.VISIBLE
            "gone", "2" -> View.GONE
            "invisible", "1" -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    @JvmStatic
    @ColorInt
    fun parseHexColor(@Size(min = 1) value: String): Int {
        // Requires a "#" prefix and throws IllegalStateException without one, so callers check the
        // prefix first, as parseColor does.
        check(value.startsWith("#")) { "Hex color should start with #, please check that before the call to this method: $value" }

        // "#0" maps straight to 0, a fully transparent color. Padding it like other short values
        // would give "#000000", which is opaque black.
        if ("#0" == value) {
            return 0
        }

        // The length includes "#". Short values are left-padded with zeros: "#1" becomes "#000001"
        // and "#1234" becomes "#001234". A four-character value doubles each digit, so "#abc"
        // becomes "#aabbcc". Seven- and nine-character values pass through as RGB and ARGB, and a
        // seven-digit value is padded to eight. Any length over nine throws.
        return Color.parseColor(
            when (value.length) {
                2 -> "#00000" + value.replace("#", "")
                3 -> "#0000" + value.replace("#", "")
                4 -> ("#" + value[1] + value[1] + value[2] + value[2]
                        + value[3] + value[3])
                5 -> "#00" + value.replace("#", "")
                6 -> "#0" + value.replace("#", "")
                7, 9 -> value
                8 -> "#0" + value.replace("#", "")
                else -> error("Unknown color from value: $value")
            }
        )
    }

    /**
     * Scales by the display's font scale and density, then truncates toward zero: at density 1.5
     * and font scale 1, 1.5sp gives 2.25 and so 2.
     */
    fun spToPx(context: Context, sp: Float): Int {
        return TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
    }

    /**
     * Scales by display density and truncates toward zero: 10dp at density 1.5 gives 15, and 1.5dp
     * gives 2.25, which becomes 2.
     */
    fun dpToPx(context: Context, dipValue: Float): Int {
        return TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dipValue, context.resources.displayMetrics).toInt()
    }

}
