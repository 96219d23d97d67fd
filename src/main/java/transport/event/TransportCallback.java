/*
 * Receives the outcome of a send; error is null when no exception is reported.
 */
package transport.event;

import androidx.annotation.Nullable;

public interface TransportCallback {

    void onResult(@Nullable Exception error);

}
