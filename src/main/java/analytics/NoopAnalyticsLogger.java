package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Discards each event, ignoring its name and bundle, and only hands a fixed skip message to the b
 * method of M2.f_2.f().
 */
public class NoopAnalyticsLogger implements AnalyticsLogger {
    @Override
    public void logEvent(@NonNull String str, @Nullable Bundle bundle) {
        M2.f_2.f().b("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
