package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Receives a named analytics event together with its non-null parameter bundle.
 */
public interface AnalyticsEventListener {
    void onEvent(@NonNull String str, @NonNull Bundle bundle);
}
