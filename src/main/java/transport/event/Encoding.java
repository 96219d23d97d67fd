/*
 * Named wrapper for a body encoding, created through of and compared by name only.
 */
package transport.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Encoding {

    private final String name;

    private Encoding(@NonNull String name) {
        // Rejecting null lets equals and hashCode call methods on name unguarded. For example,
        // of("json") equals any other of("json").
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public static Encoding of(@NonNull String name) {
        return new Encoding(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof Encoding)) return false;
        Encoding that = (Encoding) o;
        return this.name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.name.hashCode();
        return h$;
    }

    @NonNull
    @Override
    public String toString() {
        return "Encoding{" + "name=\"" + name + "\"" + "}";
    }

}
