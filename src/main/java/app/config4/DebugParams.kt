/*
 * Holds immutable debug settings that can only be built through the Factory companion, because the
 * constructor is private. defaultParams sets every flag to false, every optional value to null and
 * templateMode to DISABLED. create passes its arguments straight through in declared order.
 */
package app.config4

/***
 * Some parameters for debugging
 */
class DebugParams private constructor(
    val isForceServerSynchronization: Boolean,
    val isForceServerSynchronizationToFail: Boolean,
    val isDoNotMarkOnBoardingWhenCompleted: Boolean,
    val assetsDynamicConfigurationFolderName: String?,
    val forcedApplicationId: String?,
    val forcedApplicationToken: String?,
    val forcedApplicationVersionName: String?,
    val delayMsBetweenTwoSynchronizationTrigger: Long?,
    val debugScreen: DebugScreen?,
    val templateMode: TemplateMode,
) {
    enum class TemplateMode {
        HIGHLIGHT_VIEWS,
        DISABLED,
    }

    class DebugScreen

    /**
     * Called when a synchronization starts fetching; a debug hook with nothing to do here.
     */
    fun onFetchStarted() {}

    companion object Factory {
        /**
         * Builds a new instance on every call.
         */
        fun defaultParams(): DebugParams =
            DebugParams(
                isForceServerSynchronization = false,
                isForceServerSynchronizationToFail = false,
                isDoNotMarkOnBoardingWhenCompleted = false,
                assetsDynamicConfigurationFolderName = null,
                forcedApplicationId = null,
                forcedApplicationToken = null,
                forcedApplicationVersionName = null,
                delayMsBetweenTwoSynchronizationTrigger = null,
                debugScreen = null,
                templateMode = TemplateMode.DISABLED,
            )

        /**
         * Arguments reach the constructor by position, and several neighbouring parameters share a
         * type (Boolean, String?), so a reordering would compile and silently swap values. The
         * constructor order must be kept in sync. doNotMarkOnBoardingAsCompleteInternally is
         * stored as isDoNotMarkOnBoardingWhenCompleted, and delayBetweenTwoSynchronizationTrigger
         * as delayMsBetweenTwoSynchronizationTrigger.
         */
        @JvmStatic
        fun create(
            forceServerSynchronization: Boolean,
            forceServerSynchronizationToFail: Boolean,
            doNotMarkOnBoardingAsCompleteInternally: Boolean,
            assetsDynamicConfigurationFolderName: String?,
            forceApplicationId: String?,
            forceApplicationToken: String?,
            forceApplicationVersionName: String?,
            delayBetweenTwoSynchronizationTrigger: Long?,
            debugScreen: DebugScreen?,
            templateMode: TemplateMode,
        ): DebugParams =
            DebugParams(
                forceServerSynchronization,
                forceServerSynchronizationToFail,
                doNotMarkOnBoardingAsCompleteInternally,
                assetsDynamicConfigurationFolderName,
                forceApplicationId,
                forceApplicationToken,
                forceApplicationVersionName,
                delayBetweenTwoSynchronizationTrigger,
                debugScreen,
                templateMode,
            )
    }
}
