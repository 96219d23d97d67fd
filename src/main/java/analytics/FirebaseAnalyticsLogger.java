package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Passes every logged event, with its name and possibly null bundle unchanged, to the injected
 * object's b method, always adding the fixed first argument "clx".
 */
public class FirebaseAnalyticsLogger implements AnalyticsLogger {
    @NonNull
    private final J2.a_2 analytics;

    public FirebaseAnalyticsLogger(@NonNull J2.a_2 analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(@NonNull String str, @Nullable Bundle bundle) {
        this.analytics.b("clx", str, bundle);
    }
}
