/*
 * Builds onboarding stores over a private preferences file obtained from the SDK context, paired
 * with the SDK's debug settings.
 */
package onboarding.storage

import android.content.Context
import android.content.SharedPreferences
import app.sdk2.SolleVikSdk

internal class OnboardingStoreFactory {
    private val preferences: SharedPreferences
        get() {
            return SolleVikSdk.context
                .getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
        }

    /**
     * Each call returns a new store with its own cache over the same file.
     */
    fun createOnboardingStore(): OnboardingStatus {
        return OnboardingStore(
            debugManager = SolleVikSdk.debugSettings,
            sharedPreferences = preferences
        )
    }
}
