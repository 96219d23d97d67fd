/*
 * Pairs an attribute key with a three-way value parsed from an int code (1 to 3) or a string tag;
 * any other input throws IllegalStateException rather than picking a default.
 */
package app.filter2

class AttributeFilter(val key: String, val value: AttributeValue) : ActionFilter() {
    enum class AttributeValue {
        TRUE,
        FALSE,
        ANY,
    }

    companion object {
        @JvmStatic
        fun valueFromInt(attrValue: Int): AttributeValue {
            return when (attrValue) {
                1 -> AttributeValue.TRUE
                2 -> AttributeValue.FALSE
                3 -> AttributeValue.ANY
                else -> {throw IllegalStateException("Unknown attrValue: ${attrValue}")}
            }
        }

        @JvmStatic
        fun valueFromString(attrValue: String): AttributeValue {
            // The string tags mirror the int codes: "val_true", "val_false" and "val_any", matched
            // exactly and case-sensitively.
            return when (attrValue) {
                "val_true" -> AttributeValue.TRUE
                "val_false" -> AttributeValue.FALSE
                "val_any" -> AttributeValue.ANY
                else -> {throw IllegalStateException("Unknown attrValue: ${attrValue}")}
            }
        }
    }
}
