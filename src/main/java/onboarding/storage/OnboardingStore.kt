/*
 * Keeps a single onboarding-complete flag in shared preferences, reading it lazily on first use
 * and serving it from memory afterwards.
 */
package onboarding.storage

import android.content.SharedPreferences
import debug.DebugSettings

internal class OnboardingStore(
    private val debugManager: DebugSettings,
    private val sharedPreferences: SharedPreferences,
) : OnboardingStatus {
    private var onboardingComplete: Boolean = false
    private var loaded: Boolean = false

    private fun loadStateOnce() {
        if (loaded) {
            return
        }
        loaded = true
        // The fallback is the in-memory value, still false at this point, so a missing key reads
        // as not complete.
        onboardingComplete =
            sharedPreferences.getBoolean(ON_BOARDING_COMPLETE_KEY, onboardingComplete)
    }

    private fun saveState() {
        sharedPreferences.edit().apply {
            putBoolean(ON_BOARDING_COMPLETE_KEY, onboardingComplete)
            apply()
        }
    }

    override fun markOnboardingComplete() {
        loadStateOnce()
        // With the debug flag set, neither memory nor storage changes, so isOnboardingComplete
        // keeps returning the stored value.
        if (debugManager.debugParams.isDoNotMarkOnBoardingWhenCompleted) {
            return
        }
        onboardingComplete = true
        saveState()
    }

    override fun isOnboardingComplete(): Boolean {
        loadStateOnce()
        return onboardingComplete
    }

    companion object {
        private const val ON_BOARDING_COMPLETE_KEY = "key.key_on_boarding_complete"
    }
}
