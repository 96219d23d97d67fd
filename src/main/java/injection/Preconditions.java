package injection;

/**
 * Static argument checks that throw on null. checkSet throws an IllegalStateException naming the
 * class, while checkInstance and requireNonNull throw a NullPointerException.
 */
public final class Preconditions {
    public static <T> void checkSet(T t, Class<T> cls) {
        if (t == null) {
            // Example: a null value checked with String.class gives the message "java.lang.String
            // must be set".
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkInstance(T t) {
        // throws NullPointerException when t is null
        t.getClass();
        return t;
    }

    public static <T> T requireNonNull(T t, String str) {
        if (t == null) {
            throw new NullPointerException(str);
        }
        return t;
    }
}
