/*
 * Connects the Google User Messaging Platform to a GoogleUmpConsentManager, which callers get
 * through getConsentManager as a ConsentManager. At construction it creates a main-thread handler
 * and a timeout scheduler, and starts tracking the app's current activity through lifecycle
 * callbacks. Consent events go to an EventSink as JSON text, and form and consent-information
 * calls go to UserMessagingPlatform's static methods. Callbacks are registered only when this
 * class is built, so an activity created earlier is seen only once it is started or resumed again.
 */
package consent.ump

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.consent.ActivityProvider
import app.consent.EventLogger
import app.consent.GoogleUmpConsentManager
import app.pelnovik.EventSink
import app.timeout.HandlerTimeoutScheduler
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.ralvalor.sdk.adskit.consent.ConsentManager
import org.json.JSONObject
import java.lang.ref.WeakReference

class UmpConsentManager(
    application: Application,
    eventLogger: EventSink,
    timeoutConfig: TimeoutConfig
) {
    /**
     * Each manual timeout defaults to 3000 ms: one for the consent-information update request and
     * one for loading the consent form.
     */
    data class TimeoutConfig(
        val requestInfoUpdateManualTimeoutMs: Long = 3000,
        val loadConsentFormManualTimeoutMs: Long = 3000
    ) {
        companion object
    }

    /**
     * Bound to the main looper, so timeouts scheduled through handlerExecutor, and any work the
     * manager posts to this handler, run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val handlerExecutor = HandlerTimeoutScheduler(
        handler
    )
    private val consentManager = GoogleUmpConsentManager(
        application,
        CurrentActivityTracker(application),
        EventLogAdapter(eventLogger),
        handler,
        timeoutConfig,
        handlerExecutor,
        UmpConsentFormAdapter()
    )

    fun getConsentManager(): ConsentManager {
        return consentManager
    }

    /**
     * Each method passes its arguments straight to the matching UserMessagingPlatform static call,
     * so GoogleUmpConsentManager reaches the SDK only through its UmpSdkProvider interface.
     */
    private class UmpConsentFormAdapter : GoogleUmpConsentManager.UmpSdkProvider {
        override fun getConsentInformation(activity: Activity): ConsentInformation {
            return UserMessagingPlatform.getConsentInformation(activity)
        }

        override fun showPrivacyOptionsForm(
            activity: Activity,
            onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
        ) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
        }

        override fun loadConsentForm(
            context: Context,
            successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
            failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
        ) {
            UserMessagingPlatform.loadConsentForm(context, successListener, failureListener)
        }
    }

    private class EventLogAdapter internal constructor(pelnoVikLogger: EventSink) :
        EventLogger {
        private val pelnoVikLogger: EventSink = pelnoVikLogger

        /**
         * Serialises the JSONObject with toString and records it under the same event type.
         */
        override fun logEvent(eventType: String, jsonObject: JSONObject) {
            pelnoVikLogger.recordEvent(eventType, jsonObject.toString())
        }
    }

    // Keeps a weak reference to the most recently created, started or resumed activity.
    private class CurrentActivityTracker internal constructor(application: Application) :
        ActivityProvider {
        /**
         * Null until the first lifecycle callback fires, and set back to null when the tracked
         * activity is destroyed.
         */
        private var activityRef: WeakReference<Activity?>? = null

        init {
            application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?
                ) {
                    // Created, started and resumed all overwrite the reference, so the latest
                    // event wins: if A is resumed and then B is created, B is tracked.
                    activityRef = WeakReference(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    activityRef = WeakReference(activity)
                }

                override fun onActivityResumed(activity: Activity) {
                    activityRef = WeakReference(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    val reference = activityRef
                    // Clears the reference only when the destroyed activity is the tracked one, so
                    // destroying an older activity leaves a newer reference in place.
                    if (reference != null && reference
                            .get() == activity
                    ) {
                        activityRef = null
                    }
                }
            }
            )
        }

        /**
         * Returns null when nothing is tracked, and also when the weakly held activity has been
         * garbage-collected.
         */
        override fun getActivity(): Activity? {
            if (activityRef != null) {
                return activityRef!!.get()
            }
            return null
        }
    }
}
