package app.onboarding2

import androidx.annotation.IdRes
import androidx.annotation.IntRange

/**
 * Controller of the steps of an onboarding flow.
 */
interface OnboardingStepController {

    /**
     * Index of the current step, 0 being the first one.
     */
    @get:IntRange(from = 0)
    val currentStep: Int

    /**
     * The duration may be null.
     */
    fun setDuration(durationMs: Int?)

    fun goToStepBefore(@IntRange(from = 1) stepIndex: Int)

    fun cancelDelayedActions()

    fun pauseVideos()

    fun scheduleDelayedActions()

    fun startVideos()

    fun goToLastStep()

    fun goToStepAfter(@IntRange(from = 0) stepIndex: Int)

    /**
     * Takes a view resource id.
     */
    fun containsTarget(@IdRes targetResId: Int): Boolean

}
