package input_image

import org.json.JSONException
import org.json.JSONObject

/**
 * The image a page asks the user to import: its input id and the largest size it is kept at.
 */
data class InputImageImportMetadata(
    val id: String,
    val maxWidth: Int,
    val maxHeight: Int
) {
    companion object {
        @JvmStatic
        fun toJson(metadata: InputImageImportMetadata): JSONObject = JSONObject()
            .put("id", metadata.id)
            .put("max_width", metadata.maxWidth)
            .put("max_height", metadata.maxHeight)

        /** Null when a key is missing. */
        @JvmStatic
        fun fromJson(json: JSONObject): InputImageImportMetadata? = try {
            InputImageImportMetadata(json.getString("id"), json.getInt("max_width"), json.getInt("max_height"))
        } catch (e: JSONException) {
            null
        }
    }
}
