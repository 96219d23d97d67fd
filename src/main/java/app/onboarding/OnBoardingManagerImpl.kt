/*
 * Tracks onboarding completion in the given store and notifies listeners only on the first
 * transition to completed. Repeated markCompleted calls do nothing.
 */
package app.onboarding

import onboarding.OnBoardingManager
import onboarding.OnBoardingManager.OnBoardingListener
import onboarding.storage.OnboardingStatus

internal class OnBoardingManagerImpl(private val onBoardingStorage: OnboardingStatus) : OnBoardingManager {
    private val listeners = mutableListOf<OnBoardingListener>()
    override fun markCompleted() {
        if (!isCompleted()) {
            onBoardingStorage.markOnboardingComplete()
            // Iterates over a copy so that listeners may add or remove themselves inside
            // onChanged.
            for (listener in listeners.toList()) {
                listener.onChanged()
            }
        }
    }
    override fun isCompleted(): Boolean {
        return onBoardingStorage.isOnboardingComplete()
    }
    override fun addListener(listener: OnBoardingListener) {
        // Duplicates are ignored, so each listener is notified at most once per change.
        if (listeners.contains(listener)) {
            return
        }
        listeners += listener
    }
    override fun removeListener(listener: OnBoardingListener) {
        listeners -= listener
    }
}
