/*
 * Immutable value implementation of Event with an optional code and a required payload and
 * priority. Equality compares against any Event through its getters, and hashCode combines the
 * same three fields, so equal events hash alike.
 */
package transport.event;

import androidx.annotation.Nullable;

final class AutoEvent<T> extends Event<T> {

    private final Integer code;
    private final T payload;
    private final Priority priority;

    AutoEvent(@Nullable Integer code, T payload, Priority priority) {
        this.code = code;
        // Code may be null but payload and priority may not, because equals and hashCode
        // dereference them without further checks.
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Nullable
    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event that = (Event) o;
            return (this.code == null ? that.getCode() == null : this.code.equals(that.getCode()))
                    && this.payload.equals(that.getPayload())
                    && this.priority.equals(that.getPriority());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs each field in turn. A null code contributes 0, consistent
        // with equals treating two null codes as equal.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (code == null) ? 0 : code.hashCode();
        h$ *= 1000003;
        h$ ^= payload.hashCode();
        h$ *= 1000003;
        h$ ^= priority.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code
                + ", payload=" + payload
                + ", priority=" + priority
                + "}";
    }

}
