package language

import java.util.Locale

/**
 * The device language as a locale qualifier (e.g. "en-US").
 */
class DeviceLanguageManager {
    fun getDeviceLanguageQualifier(): String = Locale.getDefault().toLanguageTag()
}
