package app.ads.appopen

/**
 * Listener for app open ad events.
 *
 */
public fun interface AppOpenAdListener {

    /**
     * Signals that ad status has been changed.
     *
     * @param appOpenAdEvent relevant event to show ad status.
     */
    public fun onAppOpenAdEvent(appOpenAdEvent: AppOpenAdEvent)
}
