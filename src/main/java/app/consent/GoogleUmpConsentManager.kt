/*
 * Drives the Google User Messaging Platform consent flow: it requests consent info, loads the
 * consent form when consent is required, shows the form on demand, and reports progress to an
 * EventLogger and to registered UserConsentListeners. The shared state field moves from Idle to
 * Loading and then to Error, Done or Loaded. setState releases the CountDownLatch held by a
 * Loading state, so a tryToShow waiting on a background thread rechecks the state.
 * loadConsentRequirement must run first, because the background show task throws if it finds the
 * state Idle or Done. Each network step races a scheduled manual timeout, and a per-step
 * AtomicBoolean lets only the first of callback or timeout act.
 */
package app.consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.util.Log
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.preference.PreferenceManager
import app.timeout.TimeoutScheduler
import app.timeout.TimeoutTask
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentEvent
import com.ralvalor.sdk.adskit.consent.UserConsentListener
import consent.ump.UmpConsentManager.TimeoutConfig
import org.json.JSONObject
import threading.newThread
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class GoogleUmpConsentManager (
        private val application: Application,
        private val resumedActivityProvider: ActivityProvider,
        private val eventLogger: EventLogger,
        private val mainHandler: Handler,
        private val timeoutConfig: TimeoutConfig,
        private val timeoutJobFactory: TimeoutScheduler,
        private val delegate: UmpSdkProvider
) : ConsentManager {

    companion object {
        private const val TAG = "GoogleUmpManager"
        /**
         * A purpose-consent string counts as valid only with exactly this many characters and no
         * INVALID_PURPOSE_CONSENT character (see isValidPurposeConsent).
         */
        private const val VALID_PURPOSE_CONSENT_LENGTH = 11
        private const val INVALID_PURPOSE_CONSENT = "0"
        /**
         * Error text stored in the state and logged when a manual timeout fires before the
         * matching UMP callback.
         */
        private const val TIMEOUT_TEXT_MESSAGE = "manual_timeout_triggered"

        /**
         * JSON keys used in logged payloads; elapsed times are millisecond differences of
         * System.currentTimeMillis.
         */
        private const val FIELD_ATTEMPT_ID = "attempt_id"
        private const val FIELD_ELAPSED_TIME_SINCE_UPDATING = "elapsed_time_since_updating"
        private const val FIELD_ELAPSED_TIME_SINCE_LOADING = "elapsed_time_since_loading"
        private const val FIELD_ELAPSED_TIME_SINCE_SHOWING = "elapsed_time_since_showing"
        private const val FIELD_ERROR_MESSAGE = "message"

        /**
         * Event type names passed to eventLogger; each step logs a start event and later a success
         * or failure event under the same attempt id.
         */
        private const val EVENT_TYPE_FORM_LOADING = "gdpr_google_ump_form_loading"
        private const val EVENT_TYPE_FORM_LOADING_FAILURE = "gdpr_google_ump_form_loading_failure"
        private const val EVENT_TYPE_FORM_LOADING_SUCCESS = "gdpr_google_ump_form_loading_success"
        private const val EVENT_TYPE_INFO_UPDATING = "gdpr_google_ump_info_updating"
        private const val EVENT_TYPE_INFO_UPDATING_FAILURE = "gdpr_google_ump_info_updating_failure"
        private const val EVENT_TYPE_INFO_UPDATING_SUCCESS = "gdpr_google_ump_info_updating_success"
        private const val EVENT_TYPE_CONSENT_SHOWING = "gdpr_google_ump_consent_showing"
        private const val EVENT_TYPE_CONSENT_SHOWING_FAILURE = "gdpr_google_ump_consent_showing_failure"
        private const val EVENT_TYPE_CONSENT_SHOWING_SUCCESS = "gdpr_google_ump_consent_showing_success"
        private const val EVENT_TYPE_PRIVACY_OPTIONS_FORM_DISMISSED = "gdpr_google_ump_privacy_options_form_dismissed"
        private const val EVENT_TYPE_PRIVACY_OPTIONS_FORM_DISMISSED_ERROR = "gdpr_google_ump_privacy_options_form_dismissed_error"
        private const val EVENT_TYPE_PRIVACY_OPTIONS_FORM_DISPLAYED = "gdpr_google_ump_privacy_options_form_displayed"
    }

    /**
     * The list itself allows duplicates; addUserConsentListener checks membership first, so a
     * listener added twice still gets each event once.
     */
    private val userConsentListeners = mutableListOf<UserConsentListener>()
    /**
     * Volatile so the background thread in tryToShowInternal reads the latest state without taking
     * stateLock; every write goes through setState under stateLock.
     */
    @Volatile
    private var state: ConsentLoadState = ConsentLoadState.Idle
    /**
     * Guards the Idle check in loadConsentRequirement and every transition in setState, so two
     * callers cannot both leave Idle.
     */
    private val stateLock = Any()

    /**
     * Answers false when there is no resumed activity, since the ConsentInformation lookup needs
     * one.
     */
    override fun isPrivacyOptionsRequired(): Boolean {
        return resumedActivityProvider.activity?.let { activity ->
            delegate.getConsentInformation(activity).privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        } ?: false
    }

    override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        if (!userConsentListeners.contains(userConsentListener)) {
            userConsentListeners.add(userConsentListener)
        }
    }

    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        userConsentListeners.remove(userConsentListener)
    }

    /**
     * Loads user consent requirement state.
     * @param onLoadFinished called when the state has been calculated
     */
    override fun loadConsentRequirement(onLoadFinished: (canRequestAds: Boolean) -> Unit) {
        // Only the first call leaves Idle; setState is never given Idle, so any later call returns
        // at once and its onLoadFinished is not invoked.
        synchronized(stateLock) {
            if (state != ConsentLoadState.Idle) return

            // The fresh latch lets a concurrent tryToShow block until the next setState replaces
            // this Loading state and counts it down.
            setState(ConsentLoadState.Loading(CountDownLatch(1)))
        }

        // One attempt id ties together the info-update and form-loading events of this load.
        val attemptId = UUID.randomUUID().toString()
        val updatingTime = System.currentTimeMillis()
        // Not tagged as under the age of consent; debug settings stay off through the default
        // argument.
        val requestParameters = buildRequestParameters(false)

        // On timeout, failure or missing activity the callback receives UNKNOWN after the state
        // has already been set to Error.
        requestConsentInfoUpdate(attemptId, updatingTime, requestParameters) { consentStatus ->
            handleConsentStatus(attemptId, updatingTime, consentStatus, onLoadFinished)
        }
    }

    /**
     * Shows the loaded consent form.
     * @param onShown - Invoked once the form is dismissed, with true if the purpose consents were granted.
     */
    @MainThread
    override fun tryToShow(
            hostActivity: Activity,
            onShown: (canRequestAds: Boolean) -> Unit,
            onNotShown: () -> Unit) {

        // Held weakly because the worker thread may wait on the load latch for as long as loading
        // lasts; showConsentForm checks it again on the main handler.
        val weakHostActivity = WeakReference(hostActivity)
        // Runs off the calling thread because tryToShowInternal may block on CountDownLatch.await.
        newThread {
            tryToShowInternal(weakHostActivity, onShown, onNotShown)
        }
    }

    /**
     * Show privacy options form
     */
    override fun showPrivacyOptionsForm(
        hostActivity: Activity,
        onFormDismissed: () -> Unit
    ) {
        // Uses its own attempt id and neither reads nor changes state; the displayed event is
        // logged before the form is requested.
        val attemptId = UUID.randomUUID().toString()
        logPrivacyOptionsDisplayed(attemptId = attemptId)
        // The dismissal callback gets a nullable FormError, which handlePrivacyOptionsProcess logs
        // as either an error or a plain dismissal.
        delegate.showPrivacyOptionsForm(
            hostActivity
        ) { formError ->
            handlePrivacyOptionsProcess(
                attemptId = attemptId,
                onFormDismissed = onFormDismissed,
                formError = formError
            )
        }
    }

    /**
     * Starts the UMP consent-info request against the resumed activity and calls onSuccess once:
     * with the SDK's status on success, or with UNKNOWN on failure, timeout or missing activity.
     */
    private fun requestConsentInfoUpdate(
            attemptId: String,
            updatingTime: Long,
            requestParameters: ConsentRequestParameters,
            onSuccess: (consentState: Int) -> Unit) {
        val activity = resumedActivityProvider.activity
        logInfoUpdating(attemptId)

        if (activity != null) {
            // Shared by the timeout and both SDK callbacks; whichever calls getAndSet first acts,
            // and the others return without doing anything.
            val isCompleted = AtomicBoolean(false)
            // Example: with requestInfoUpdateManualTimeoutMs at 5000 and no SDK answer by then,
            // the task logs a failure with about 5000 ms elapsed, sets Error and reports UNKNOWN.
            val timeoutTask = timeoutJobFactory.schedule(
                    taskId = attemptId,
                    timeoutMillis = timeoutConfig.requestInfoUpdateManualTimeoutMs
            ) {
                if (isCompleted.getAndSet(true)) return@schedule

                val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
                val errorState = ConsentLoadState.Error(TIMEOUT_TEXT_MESSAGE)

                logInfoUpdatingFailure(
                        attemptId = attemptId,
                        elapsedTimeSinceUpdating = elapsedTimeSinceUpdating,
                        errorMessage = errorState.message
                )
                // Error is stored before onSuccess, so a tryToShow waiting on the latch wakes with
                // the timeout message.
                setState(errorState)
                onSuccess(ConsentInformation.ConsentStatus.UNKNOWN)
            }

            val consentInformation = delegate.getConsentInformation(activity)
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    requestParameters,
                    { onConsentInfoUpdateSuccess(
                            timeoutTask,
                            isCompleted,
                            updatingTime,
                            attemptId,
                            onSuccess,
                            consentInformation)
                        },
                    { error -> onConsentInfoUpdateFailure(
                            timeoutTask,
                            isCompleted,
                            updatingTime,
                            attemptId,
                            onSuccess,
                            error)
                        }
            )
        } else {
            // Without a resumed activity the request cannot start, so the same Error-then-UNKNOWN
            // path runs at once and no timeout is scheduled.
            val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
            val errorMessage = "The referenced activity is null."
            logInfoUpdatingFailure(
                    attemptId = attemptId,
                    elapsedTimeSinceUpdating = elapsedTimeSinceUpdating,
                    errorMessage = errorMessage
            )
            setState(ConsentLoadState.Error(errorMessage))
            onSuccess(ConsentInformation.ConsentStatus.UNKNOWN)
            Log.e(TAG, errorMessage)
        }
    }

    /**
     * Cancels the timeout before the guard, so a success that arrives after the timeout has fired
     * only cancels the task and does nothing else.
     */
    private fun onConsentInfoUpdateSuccess(
        timeoutTask: TimeoutTask,
        isCompleted: AtomicBoolean,
        updatingTime: Long,
        attemptId: String,
        onSuccess: (consentState: Int) -> Unit,
        consentInformation: ConsentInformation
    ) {
        timeoutTask.cancel()
        if (isCompleted.getAndSet(true)) return

        val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
        logInfoUpdatingSuccess(
            attemptId,
            elapsedTimeSinceUpdating
        )
        // The state stays Loading here; handleConsentStatus picks the next state from this status.
        onSuccess(consentInformation.consentStatus)
    }

    /**
     * Mirrors the success handler but stores the SDK error in an Error state and reports UNKNOWN.
     */
    private fun onConsentInfoUpdateFailure(
        timeoutTask: TimeoutTask,
        isCompleted: AtomicBoolean,
        updatingTime: Long,
        attemptId: String,
        onSuccess: (consentState: Int) -> Unit,
        error: FormError
    ) {
        timeoutTask.cancel()
        if (isCompleted.getAndSet(true)) return

        val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
        val errorState = ConsentLoadState.Error(error)
        logInfoUpdatingFailure(
            attemptId = attemptId,
            elapsedTimeSinceUpdating = elapsedTimeSinceUpdating,
            errorMessage = errorState.message
        )
        setState(errorState)
        onSuccess(ConsentInformation.ConsentStatus.UNKNOWN)
    }

    /**
     * The debug branch sets only the EEA debug settings, and the normal branch sets only the
     * under-age tag.
     */
    private fun buildRequestParameters(
            isUnderAgeConsent: Boolean,
            isDebugSettingsEnabled: Boolean = false
    ): ConsentRequestParameters {
        return if (isDebugSettingsEnabled) {
            ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(buildDebugSettings(application))
                    .build()
        } else {
            ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(isUnderAgeConsent)
                    .build()
        }
    }

    /**
     * Reads IABTCF_PurposeConsents from default shared preferences; a missing or null value
     * becomes a zero-length string, which fails the length check.
     */
    @WorkerThread
    private fun hasPurposeConsents(): Boolean {
        val purposeConsents = PreferenceManager.getDefaultSharedPreferences(application)
                .getString("IABTCF_PurposeConsents", "")
        return isValidPurposeConsent(purposeConsents ?: "")
    }

    /**
     * Example: "11111111111" passes, "11111111101" fails on its '0', and "1111" fails on length.
     */
    private fun isValidPurposeConsent(purposeConsent: String) =
            purposeConsent.length == VALID_PURPOSE_CONSENT_LENGTH &&
                    !purposeConsent.contains(INVALID_PURPOSE_CONSENT)

    /**
     * Forces EEA geography; used only when buildRequestParameters receives isDebugSettingsEnabled
     * as true.
     */
    private fun buildDebugSettings(context: Context): ConsentDebugSettings {
        return ConsentDebugSettings.Builder(context)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                .build()
    }

    /**
     * Maps the consent status to a state and a listener event, then calls onLoadFinished
     * synchronously, even while a required form is still loading.
     */
    private fun handleConsentStatus(
            attemptId: String,
            updatingTime: Long,
            consentStatus: Int,
            onLoadFinished: (canRequestAds: Boolean) -> Unit
    ) {
        val canRequestAds = consentStatus == ConsentInformation.ConsentStatus.REQUIRED
        // UNKNOWN matches no branch, so no listener event is sent and the state is left as it was.
        when (consentStatus) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                dispatchUserConsentEvent(UserConsentEvent(5))
                setState(ConsentLoadState.Done)
            }
            // The state stays Loading until a callback or the timeout in loadConsentForm moves it
            // to Loaded or Error.
            ConsentInformation.ConsentStatus.REQUIRED -> {
                loadConsentForm(attemptId, updatingTime)
            }
            ConsentInformation.ConsentStatus.OBTAINED -> {
                // The event code depends on the stored purpose consents: 4 when
                // isValidPurposeConsent passes, otherwise 5.
                val userConsentEventType = if (hasPurposeConsents()) 4 else 5
                dispatchUserConsentEvent(UserConsentEvent(userConsentEventType))
                setState(ConsentLoadState.Done)
            }
        }
        onLoadFinished(canRequestAds)
    }

    /**
     * Loads the UMP form with the application context and races a manual timeout, like
     * requestConsentInfoUpdate, but reports to no caller; the result shows only through state.
     */
    private fun loadConsentForm(
        attemptId: String,
        updatingTime: Long
    ) {
        // Example: the update started at 1000 ms and this runs at 1300 ms, so 300 ms is logged and
        // loadingTime becomes 1300.
        val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
        val loadingTime = System.currentTimeMillis()
        logFormLoading(
            attemptId,
            elapsedTimeSinceUpdating
        )
        val isCompleted = AtomicBoolean(false)
        // Reuses the attempt id as the task id; on timeout it stores Error, which wakes a waiting
        // tryToShow with the timeout message.
        val timeoutTask = timeoutJobFactory.schedule(
            taskId = attemptId,
            timeoutMillis = timeoutConfig.loadConsentFormManualTimeoutMs
        ) {
            if (isCompleted.getAndSet(true)) return@schedule

            val elapsedTimeSinceLoading = System.currentTimeMillis() - loadingTime
            val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
            val errorState = ConsentLoadState.Error(TIMEOUT_TEXT_MESSAGE)
            logFormLoadingFailure(
                attemptId = attemptId,
                elapsedTimeSinceUpdating = elapsedTimeSinceUpdating,
                elapsedTimeSinceLoading = elapsedTimeSinceLoading,
                errorMessage = errorState.message
            )
            setState(errorState)
        }

        delegate.loadConsentForm(
            application,
            { form ->
                onConsentFormLoaded(
                    timeoutTask,
                    isCompleted,
                    loadingTime,
                    updatingTime,
                    attemptId,
                    form)
            },
            { error ->
                onConsentFormLoadFailed(
                    timeoutTask,
                    isCompleted,
                    loadingTime,
                    updatingTime,
                    attemptId,
                    error)
            })
    }

    /**
     * Example: updatingTime 1000, loadingTime 1300 and a callback at 1700 give 400 ms since
     * loading and 700 ms since updating.
     */
    private fun onConsentFormLoaded(
        timeoutTask: TimeoutTask,
        isCompleted: AtomicBoolean,
        loadingTime: Long,
        updatingTime: Long,
        attemptId: String,
        form: ConsentForm
    ) {
        timeoutTask.cancel()
        if (isCompleted.getAndSet(true)) return

        val elapsedTimeSinceLoading = System.currentTimeMillis() - loadingTime
        val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
        logFormLoadingSuccess(
            attemptId = attemptId,
            elapsedTimeSinceUpdating = elapsedTimeSinceUpdating,
            elapsedTimeSinceLoading = elapsedTimeSinceLoading
        )
        // Loaded is the only state in which tryToShowInternal shows the form; this setState also
        // releases the Loading latch.
        setState(ConsentLoadState.Loaded(form))
    }

    /**
     * Uses the same guard as onConsentFormLoaded and stores the FormError, so tryToShow passes its
     * message to the failure log before calling onNotShown.
     */
    private fun onConsentFormLoadFailed(
        timeoutTask: TimeoutTask,
        isCompleted: AtomicBoolean,
        loadingTime: Long,
        updatingTime: Long,
        attemptId: String,
        error: FormError
    ) {
        timeoutTask.cancel()
        if (isCompleted.getAndSet(true)) return

        val elapsedTimeSinceLoading = System.currentTimeMillis() - loadingTime
        val elapsedTimeSinceUpdating = System.currentTimeMillis() - updatingTime
        val errorState = ConsentLoadState.Error(error)
        logFormLoadingFailure(
            attemptId = attemptId,
            elapsedTimeSinceUpdating = elapsedTimeSinceUpdating,
            elapsedTimeSinceLoading = elapsedTimeSinceLoading,
            errorMessage = errorState.message
        )
        setState(errorState)
    }

    /**
     * Runs on a background thread and settles the request from the current state: it waits out
     * Loading, then hands Error to onTryToShowFailed and Loaded to showConsentForm, both through
     * mainHandler.
     */
    private fun tryToShowInternal(
            weakHostActivity: WeakReference<Activity>,
            onShown: (canRequestAds: Boolean) -> Unit,
            onNotShown: () -> Unit
    ) {
        val attemptId = UUID.randomUUID().toString()
        val showingTime = System.currentTimeMillis()
        logConsentShowing(attemptId)
        // Waits while the state is loading, then checks it again.
        while (true) {
            // Read once per loop pass, so each branch works on the same snapshot and the smart
            // cast holds.
            val currentState = state
            // Idle means loadConsentRequirement has not run and Done means no form is needed, so
            // both throw on this worker thread; for Loading, await returns once setState replaces
            // that state, and the loop reads the state again.
            when (currentState) {
                is ConsentLoadState.Idle ->
                    throw IllegalStateException("There is something wrong. tryToShow should never " +
                            "be called with current state $state")
                is ConsentLoadState.Loading ->
                    currentState.latch.await()
                is ConsentLoadState.Error -> {
                    // Measured before posting, so the logged time includes any latch wait but not
                    // main-thread queueing.
                    val elapsedTimeSinceShowing = System.currentTimeMillis() - showingTime
                    mainHandler.post {
                        onTryToShowFailed(
                                attemptId = attemptId,
                                elapsedTimeSinceShowing = elapsedTimeSinceShowing,
                                errorMessage = currentState.message,
                                onNotShown = onNotShown
                        )
                    }
                    return
                }
                is ConsentLoadState.Loaded -> {
                    showConsentForm(
                            weakHostActivity,
                            currentState.form,
                            onShown,
                            onNotShown,
                            attemptId,
                            elapsedTimeSinceShowing = System.currentTimeMillis() - showingTime
                    )
                    return
                }
                is ConsentLoadState.Done -> throw IllegalStateException("There is something wrong. tryToShow should never " +
                        "be called with current state $state")
            }
        }
    }

    /**
     * Runs on mainHandler, so onNotShown is called on that handler's thread.
     */
    private fun onTryToShowFailed(
            attemptId: String,
            elapsedTimeSinceShowing: Long,
            errorMessage: String,
            onNotShown: () -> Unit) {

        logConsentShowingFailure(
            attemptId = attemptId,
            elapsedTimeSinceShowing = elapsedTimeSinceShowing,
            errorMessage = errorMessage
        )
        onNotShown()
    }

    /**
     * Checks the host activity again on the main handler, since it may have been collected,
     * finished or destroyed while the worker waited.
     */
    private fun showConsentForm(
            weakHostActivity: WeakReference<Activity>,
            consentForm: ConsentForm,
            onShown: (canRequestAds: Boolean) -> Unit,
            onNotShown: () -> Unit,
            attemptId: String,
            elapsedTimeSinceShowing: Long
    ) {

        mainHandler.post {
            val activity = weakHostActivity.get()

            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                logConsentShowingSuccess(
                    attemptId,
                    elapsedTimeSinceShowing
                )
                // Listeners receive event code 1 before the form's show is requested.
                notifyFormShown()
                // onFormResult runs when the form is dismissed and reads the purpose consents
                // stored by then.
                consentForm.show(activity) { error -> onFormResult(onShown) }
            } else {
                val errorMsg = if (activity == null) "Host activity is now null." else "Host activity is finishing or is destroyed."
                logConsentShowingFailure(attemptId, elapsedTimeSinceShowing, errorMsg)
                onNotShown()
            }
        }
    }

    /**
     * Each log helper builds a fresh JSONObject with the attempt id plus step-specific fields and
     * passes it to eventLogger.
     */
    private fun logConsentShowingSuccess(attemptId: String, elapsedTimeSinceShowing: Long) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_SHOWING, elapsedTimeSinceShowing)
        eventLogger.logEvent(EVENT_TYPE_CONSENT_SHOWING_SUCCESS, value)
    }

    private fun logConsentShowingFailure(attemptId: String, elapsedTimeSinceShowing: Long, errorMessage: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_SHOWING, elapsedTimeSinceShowing)
        value.put(FIELD_ERROR_MESSAGE, errorMessage)
        eventLogger.logEvent(EVENT_TYPE_CONSENT_SHOWING_FAILURE, value)
    }

    private fun notifyFormShown() {
        dispatchUserConsentEvent(UserConsentEvent(1))
    }

    private fun logConsentShowing(attemptId: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        eventLogger.logEvent(EVENT_TYPE_CONSENT_SHOWING, value)
    }

    /**
     * Example: stored consents "11111111111" give event 2 and onShown(true), while any '0' or
     * wrong length gives event 3 and onShown(false).
     */
    private fun onFormResult(
            onShown: (canRequestAds: Boolean) -> Unit
    ) {
        val userConsent = hasPurposeConsents()
        notifyConsentResult(userConsent)
        onShown(userConsent)
    }

    private fun logPrivacyOptionsDisplayed(attemptId: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        eventLogger.logEvent(EVENT_TYPE_PRIVACY_OPTIONS_FORM_DISPLAYED, value)
    }

    /**
     * Logs one of two dismissal events, then calls onFormDismissed whether or not there was an
     * error.
     */
    private fun handlePrivacyOptionsProcess(
        attemptId: String,
        onFormDismissed: () -> Unit,
        formError: FormError?
    ) {
        if (formError != null) {
            logPrivacyOptionsDismissedError(attemptId = attemptId, errorMessage = formError.message)
        } else {
            logPrivacyOptionsDismissed(attemptId)
        }
        onFormDismissed()
    }

    private fun logPrivacyOptionsDismissed(attemptId: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        eventLogger.logEvent(EVENT_TYPE_PRIVACY_OPTIONS_FORM_DISMISSED, value)
    }

    private fun logPrivacyOptionsDismissedError(attemptId: String, errorMessage: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ERROR_MESSAGE, errorMessage)
        eventLogger.logEvent(EVENT_TYPE_PRIVACY_OPTIONS_FORM_DISMISSED_ERROR, value)
    }

    private fun notifyConsentResult(isConsentOk: Boolean) {
        if (isConsentOk) {
            dispatchUserConsentEvent(UserConsentEvent(2))
        } else {
            dispatchUserConsentEvent(UserConsentEvent(3))
        }
    }

    /**
     * Every transition passes through here; counting down the replaced Loading latch is what wakes
     * tryToShowInternal, so bypassing setState would leave a waiter blocked.
     */
    private fun setState(newState: ConsentLoadState) {
        synchronized(stateLock) {
            val currentState = state
            // Assigned before countDown, so a thread woken by the latch reads the new state.
            state = newState
            if (currentState is ConsentLoadState.Loading) {
                currentState.latch.countDown()
            }
        }
    }

    private fun logInfoUpdating(attemptId: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        eventLogger.logEvent(EVENT_TYPE_INFO_UPDATING, value)
    }

    private fun logInfoUpdatingSuccess(attemptId: String, elapsedTimeSinceUpdating: Long) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_UPDATING, elapsedTimeSinceUpdating)
        eventLogger.logEvent(EVENT_TYPE_INFO_UPDATING_SUCCESS, value)
    }

    private fun logInfoUpdatingFailure(attemptId: String, elapsedTimeSinceUpdating: Long, errorMessage: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_UPDATING, elapsedTimeSinceUpdating)
        value.put(FIELD_ERROR_MESSAGE, errorMessage)
        eventLogger.logEvent(EVENT_TYPE_INFO_UPDATING_FAILURE, value)
    }

    private fun logFormLoading(attemptId: String, elapsedTimeSinceUpdating: Long) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_UPDATING, elapsedTimeSinceUpdating)
        eventLogger.logEvent(EVENT_TYPE_FORM_LOADING, value)
    }

    private fun logFormLoadingSuccess(attemptId: String, elapsedTimeSinceUpdating: Long, elapsedTimeSinceLoading: Long) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_UPDATING, elapsedTimeSinceUpdating)
        value.put(FIELD_ELAPSED_TIME_SINCE_LOADING, elapsedTimeSinceLoading)
        eventLogger.logEvent(EVENT_TYPE_FORM_LOADING_SUCCESS, value)
    }

    private fun logFormLoadingFailure(attemptId: String, elapsedTimeSinceUpdating: Long, elapsedTimeSinceLoading: Long, errorMessage: String) {
        val value = JSONObject()
        value.put(FIELD_ATTEMPT_ID, attemptId)
        value.put(FIELD_ELAPSED_TIME_SINCE_UPDATING, elapsedTimeSinceUpdating)
        value.put(FIELD_ELAPSED_TIME_SINCE_LOADING, elapsedTimeSinceLoading)
        value.put(FIELD_ERROR_MESSAGE, errorMessage)
        eventLogger.logEvent(EVENT_TYPE_FORM_LOADING_FAILURE, value)
    }

    /**
     * Calls listeners synchronously in registration order, on the thread of whichever callback
     * triggered the event.
     */
    private fun dispatchUserConsentEvent(userConsentEvent: UserConsentEvent) {
        userConsentListeners.forEach { userConsentListener ->
            userConsentListener.onUserConsentEventReceived(userConsentEvent)
        }
    }

    /**
     * Wraps the three UMP SDK entry points this class uses, so the class reaches the SDK only
     * through delegate.
     */
    interface UmpSdkProvider {
        fun getConsentInformation(activity: Activity): ConsentInformation

        fun loadConsentForm(
            context: Context,
            successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
            failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
        )

        fun showPrivacyOptionsForm(
            activity: Activity,
            onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
        )
    }
}
