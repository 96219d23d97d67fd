package onboarding

/**
 * Whether the user has completed the dynamic-screen onboarding, with listeners told once when it
 * becomes complete.
 */
interface OnBoardingManager {
    fun markCompleted()

    fun isCompleted(): Boolean

    fun addListener(listener: OnBoardingListener)

    fun removeListener(listener: OnBoardingListener)

    interface OnBoardingListener {
        fun onChanged()
    }
}
