package onboarding.storage

/**
 * Represents the onboarding state.
 */
interface OnboardingStatus {
    // Mark the onboarding process as complete.
    fun markOnboardingComplete()

    // Whether the onboarding process has already been completed.
    fun isOnboardingComplete(): Boolean
}
