/*
 * Logging entry points with empty bodies: every call, at any level, has no effect.
 */
package notification;

public class LogUtil {
    public static void debug(String tag, String description) {
    }

    public static void info(String tag,String description) {
    }

    public static void error(String tag, String description, Exception e) {
    }

    public static void warn(String tag, String description, Exception e) {
    }
}
