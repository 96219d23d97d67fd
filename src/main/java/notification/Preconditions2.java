/*
 * Null-check helper: checkNotNull throws a NullPointerException with a fixed message for null and
 * otherwise does nothing.
 */
package notification;

public final class Preconditions2 {

    public static void checkNotNull(Object reference) {
        checkNotNullWithMessage(reference, "Object can not be null.");
    }

    private static void checkNotNullWithMessage(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }
}
