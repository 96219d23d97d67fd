/*
 * Snapshot of device facts as a flat JSONObject, read fresh on each toJson call: manufacturer,
 * model, OS release and API level from Build, screen width, height and dpi from the context's
 * display metrics, the default locale as a language tag and the default time zone id.
 */
package deviceinfo

import android.content.Context
import android.os.Build
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * The device_info event's value: the device, its system, screen, language and time zone.
 */
internal class DeviceInfo(private val context: Context) {
    fun toJson(): JSONObject {
        val metrics = context.resources.displayMetrics
        return JSONObject()
            .put("manufacturer", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("os_version", Build.VERSION.RELEASE)
            .put("api_level", Build.VERSION.SDK_INT)
            .put("screen_width_px", metrics.widthPixels)
            .put("screen_height_px", metrics.heightPixels)
            .put("screen_density_dpi", metrics.densityDpi)
            .put("locale", Locale.getDefault().toLanguageTag())
            .put("timezone", TimeZone.getDefault().id)
    }
}
