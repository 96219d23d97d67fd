/*
 * Reads an Android system property by reflection on the hidden SystemProperties class. The class
 * and its single-String get method are looked up lazily once, and null is returned when anything
 * fails.
 */
package app.sysprops

import android.annotation.SuppressLint
import java.lang.reflect.Method

@SuppressLint("PrivateApi")
object SystemPropertyReader {

    private val systemPropertiesClass by lazy {
        Class.forName(
            "android.os.SystemProperties"
        )
    }

    private val getMethod: Method by lazy {
        systemPropertiesClass.getMethod(
            "get",
            String::class.java
        )
    }

    fun getProperty(key: String): String? {
        return try {
            // The method is static, so the class passed as receiver is ignored; takeIf discards a
            // result that is not a String.
            getMethod.invoke(systemPropertiesClass, key)?.takeIf { it is String } as String?
        } catch (e: Exception) {
            null
        }
    }
}
