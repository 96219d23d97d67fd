/*
 * Abstract event carrying an optional code, a payload and a priority. Both factories create
 * AutoEvent instances with a null code and differ only in priority.
 */
package transport.event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {

    @Nullable public abstract Integer getCode();
    public abstract T getPayload();
    public abstract Priority getPriority();

    public static <T> Event<T> withDefaultPriority(T payload) {
        return new AutoEvent<>(null, payload, Priority.DEFAULT);
    }

    public static <T> Event<T> withHighestPriority(T payload) {
        return new AutoEvent<>(null, payload, Priority.HIGHEST);
    }

}
