/*
 * Holds a single public boolean flag, marked with KeepForSdk.
 */
package app.sdk;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class FeatureFlags {
    @KeepForSdk
    public boolean enabled;
}
