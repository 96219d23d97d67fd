package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Records an event by name, with a parameter bundle that may be null.
 */
public interface AnalyticsLogger {
    void logEvent(@NonNull String str, @Nullable Bundle bundle);
}
