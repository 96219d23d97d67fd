/*
 * Creates an OnBoardingManagerImpl backed by the store that OnboardingStoreFactory creates.
 */
package app.onboarding

import onboarding.OnBoardingManager
import onboarding.storage.OnboardingStoreFactory

class OnBoardingManagerFactory {
    fun create(): OnBoardingManager {
        return OnBoardingManagerImpl(OnboardingStoreFactory().createOnboardingStore())
    }
}
