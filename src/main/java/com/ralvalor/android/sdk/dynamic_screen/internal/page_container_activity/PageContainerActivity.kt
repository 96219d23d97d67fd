/*
 * Hosts a dynamic page container for one placement request in its own activity. The companion's
 * start and startWithUuid pack the request, close behaviour, edge-to-edge flag and an optional
 * container UUID into intent extras, and onCreate reads them back. If the request no longer
 * matches the SDK's current placement, the activity finishes with a no-op listener. Otherwise it
 * builds a PageContainerPresenter and hands it a PageContainerCallback, through which the
 * presenter inflates the retry and loader views, switches between loading, error and loaded
 * states, and closes the screen. Each lifecycle, back and permission event is forwarded to that
 * listener.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.container.callbacks.ActivityLifecycleListener
import app.container.callbacks.PageContainerCallback
import app.customui.CustomUiConfig
import app.sdk2.SolleVikSdk
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView
import pages.navigation.DynamicConfiguration
import placement.PlacementRequest
import app.close_action.CloseAction

internal class PageContainerActivity : AppCompatActivity() {
    /**
     * Resolved on first access, so these are only usable after setContentView in the valid branch
     * of onCreate. LazyThreadSafetyMode.NONE means they must be read from the main thread only.
     */
    private val pageContainerView by findViewLazy<PageContainerView>(R.id.r)
    private val pageContainerHost by findViewLazy<ViewGroup>(R.id.s)
    private val overlayContainer by findViewLazy<ViewGroup>(R.id.q)
    /**
     * These stay null until setCustomUi inflates them, and setStatus dereferences them with !!, so
     * setCustomUi must run before the first setStatus.
     */
    private var loadingView: View? = null
    private var errorView: View? = null
    private var retryButton: View? = null
    /**
     * Both branches of onCreate assign this, so the lifecycle overrides can forward to it even
     * when the activity finishes straight away.
     */
    private lateinit var userAction: ActivityLifecycleListener
    /**
     * Passed to showPageContainer, so a finish request raised by the view ends up in close().
     */
    private val closeListener = createCloseListener()

    /**
     * Uses plain equality against the SDK's current placement, so a missing or different current
     * placement marks the intent as stale.
     */
    private fun isExtraValid(extra: PageContainerPresenter.Extra) =
        SolleVikSdk.placementManager.currentPlacement == extra.placementRequest

    private fun createNoOpUserAction() = NoOpUserAction()

    private fun createCloseListener() = object : PageContainerView.PageContainerListener {
        override fun onFinishRequested(finishAffinity: Boolean) {
            close(finishAffinity)
        }
    }

    /**
     * The presenter's only handle on the UI: status changes, custom views, back handling and
     * closing all come through here.
     */
    private fun createUserInterfaceCallbacks() = object : PageContainerCallback {
        override fun close(finishAffinity: Boolean) {
            this@PageContainerActivity.close(finishAffinity)
        }

        // Exactly one of the three views is visible afterwards. For example, ErrorStatus leaves
        // only errorView visible. The two singleton states are matched with ==, while LoadedStatus
        // needs an is check because each one is a separate instance.
        override fun setStatus(status: PageContainerStatus) {
            val isLoading = status == PageContainerStatus.LoadingStatus
            val isError = status == PageContainerStatus.ErrorStatus
            val isLoaded = status is PageContainerStatus.LoadedStatus

            loadingView!!.visibility = visibilityFromBoolean(isLoading)
            errorView!!.visibility = visibilityFromBoolean(isError)
            pageContainerView!!.visibility = visibilityFromBoolean(isLoaded)

            if (isLoaded) {
                val statusLoaded: PageContainerStatus.LoadedStatus = status as PageContainerStatus.LoadedStatus

                // Only the loaded state carries data, so the view is filled here and not on every
                // status change.
                pageContainerView!!.showPageContainer(
                    statusLoaded.placementRequest,
                    statusLoaded.layerNavigationFlow,
                    statusLoaded.pageContainer,
                    closeListener
                )

                // Handle orientation
                requestedOrientation = when (statusLoaded.pageContainer.orientation) {
                    // LANDSCAPE allows either landscape rotation through the sensor, PORTRAIT
                    // locks upright portrait, and BOTH follows the sensor freely.
                    DynamicConfiguration.Orientation.LANDSCAPE ->
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    DynamicConfiguration.Orientation.PORTRAIT ->
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    DynamicConfiguration.Orientation.BOTH ->
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
        }

        // Delegates directly to the view and returns whatever its back handling returns.
        override fun handleCloseAction(closeActionBehaviour: CloseAction.CloseActionBehaviour) =
            pageContainerView!!.handleBackAction(closeActionBehaviour)

        // Both layouts are attached to their hosts (attachToRoot true), and the inner views are
        // then looked up through the activity. This is what fills loadingView, errorView and
        // retryButton.
        override fun setCustomUi(pageContainerCustomUi: CustomUiConfig) {

            // Retry Custom ui
            pageContainerCustomUi.retryCustomUi
            layoutInflater.inflate(R.layout.page_container_retry, pageContainerHost, true)
            errorView = findViewById(R.id.p)
            retryButton = findViewById(R.id.o)

            // Loader custom ui
            pageContainerCustomUi.loaderCustomUi
            layoutInflater.inflate(R.layout.page_container_loader, overlayContainer, true)
            loadingView = findViewById(R.id.n)
            val progress = findViewById<ProgressBar>(R.id.m)
            // Applied to the indeterminate drawable only, through tintProgress below.
            progress!!.tintProgress(R.color.e)

            // Retry reuses the presenter's onStart, the same entry point as the activity's
            // onStart, so it repeats whatever work starting does.
            retryButton!!.setOnClickListener {
                userAction.onStart()
            }
        }
    }

    /**
     * Wires the callbacks and the SDK-wide managers into a new presenter for this activity
     * instance.
     */
    private fun createUserAction(extra: PageContainerPresenter.Extra): ActivityLifecycleListener {
        return PageContainerPresenter(
            createUserInterfaceCallbacks(),
            SolleVikSdk.synchronizationManager,
            extra,
            SolleVikSdk.layerNavigationApi,
            SolleVikSdk.placementManager,
            SolleVikSdk.flowEventListener,
            SolleVikSdk.eventLogger,
            SolleVikSdk.pageContainerCustomUi
        )
    }

    /**
     * Fails fast. A missing intent or extras throws IllegalStateException, and so does a missing
     * request field or behaviour, through error(). The UUID may be null, and edge-to-edge defaults
     * to false.
     */
    private fun readExtras(): PageContainerPresenter.Extra {
        val intent = intent ?: throw IllegalStateException("intent is null")
        val extras = intent.extras ?: throw IllegalStateException("extras are null")
        val placementRequest = extras.readPlacementRequest()
        val closeActionBehaviour = extras.readCloseActionBehaviour()
        val isForceEdgeToEdge = extras.readForceEdgeToEdge()
        return PageContainerPresenter.Extra(
            placementRequest, extras.getString(EXTRA_KEY_PAGE_CONTAINER_UUID), closeActionBehaviour, isForceEdgeToEdge
        )
    }

    /**
     * Reads the view's current container through the lazy view, so it is meant for use after
     * onCreate has set the content view.
     */
    fun getPageContainer(): DynamicConfiguration.PageContainer? {
        return pageContainerView!!.pageContainer
    }

    /**
     * finishAffinity also finishes the activities below this one in the task that share its
     * affinity, while finish closes only this screen.
     */
    private fun close(finishAffinity: Boolean) {
        if (finishAffinity) {
            finishAffinity()
        } else {
            finish()
        }
    }

    /**
     * super is not called, so back does only what the listener decides. The no-op listener ignores
     * it.
     */
    override fun onBackPressed() {
        userAction.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = readExtras()

        // The stale branch sets no content view, so no view or presenter code runs before finish.
        if (!isExtraValid(extra)) {
            Log.w(
                "PageContainerActivity",
                "onCreate with invalid extra. Could be a JVM restoration"
            )

            userAction = createNoOpUserAction()
            finish()

        } else {
            // Set before the presenter exists so the lazy view lookups can resolve when the
            // callbacks use them.
            setContentView(R.layout.d)
            userAction = createUserAction(extra)
            // True on a fresh launch and false when recreated from saved state.
            userAction.onInstanceStateChanged(savedInstanceState == null)

            // Support for EdgeToEdge scenario
            if (extra.forceEdgeToEdge) {
                enableEdgeToEdge()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        userAction.onDestroy()
        // The flow ends with the container its placement opened, under the ones it navigated to.
        if (isFinishing && userAction is PageContainerPresenter && intent.getStringExtra(EXTRA_KEY_PAGE_CONTAINER_UUID) == null) {
            // isFinishing is false on configuration recreation, so a rotation keeps the flow
            // alive. Only start(), never startWithUuid(), leaves the UUID extra absent.
            SolleVikSdk.layerNavigationApi.stopFlow()
        }
    }

    override fun onStart() {
        super.onStart()
        userAction.onStart()
    }

    override fun onPause() {
        super.onPause()
        userAction.onPause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        userAction.onPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        userAction.onResume(this)
    }

    /**
     * Stands in when the extras are stale, so every forwarded event has a target and does nothing.
     */
    private class NoOpUserAction : ActivityLifecycleListener {
        override fun onPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>,
                                         grantResults: IntArray) {
        }

        override fun onInstanceStateChanged(savedInstanceStateNull: Boolean) {
        }

        override fun onStart() {
        }

        override fun onBackPressed() {
        }

        override fun onDestroy() {
        }

        override fun onPause(activity: Activity) {
        }

        override fun onResume(activity: Activity) {
        }
    }

    companion object {
        /**
         * Adds the UUID extra, so when this instance finishes, onDestroy does not stop the
         * navigation flow.
         */
        fun startWithUuid(activity: Activity, placementRequest: PlacementRequest,
                          pageContainerUuid: PageContainerUuid,
                          backPressedBehaviour: CloseAction.CloseActionBehaviour,
                          forceEdgeToEdge: Boolean) {
            val intent = Intent(activity, PageContainerActivity::class.java)
            intent.putExtra(EXTRA_KEY_PAGE_CONTAINER_UUID, pageContainerUuid.value)
            intent.putPlacementExtras(placementRequest, backPressedBehaviour, forceEdgeToEdge)
            activity.startActivity(intent)
        }

        /**
         * Omits the UUID, so finishing this instance stops the whole layer navigation flow in
         * onDestroy.
         */
        fun start(activity: Activity, placementRequest: PlacementRequest,
                  closeActionBehaviour: CloseAction.CloseActionBehaviour,
                  forceEdgeToEdge: Boolean) {
            val intent = Intent(activity, PageContainerActivity::class.java)
            intent.putPlacementExtras(placementRequest, closeActionBehaviour, forceEdgeToEdge)
            activity.startActivity(intent)
        }

        /**
         * Writes the request as three separate primitives; readPlacementRequest rebuilds it from
         * the same keys.
         */
        private fun Intent.putPlacementExtras(placementRequest: PlacementRequest, closeActionBehaviour: CloseAction.CloseActionBehaviour, forceEdgeToEdge: Boolean) {
            putExtra(EXTRA_KEY_PLACEMENT_KEY, placementRequest.placementKey)
            putExtra(EXTRA_KEY_REQUEST_ID, placementRequest.id)
            putExtra(EXTRA_KEY_REQUEST_TIMESTAMP, placementRequest.requestTimestampMs)
            // This string mapping must mirror readCloseActionBehaviour for the value to round-trip
            // through the intent.
            val behaviourString = when (closeActionBehaviour) {
                CloseAction.CloseActionBehaviour.NOTHING -> CLOSE_ACTION_BEHAVIOUR_NOTHING
                CloseAction.CloseActionBehaviour.FINISH -> CLOSE_ACTION_BEHAVIOUR_FINISH
                CloseAction.CloseActionBehaviour.FINISH_AFFINITY -> CLOSE_ACTION_BEHAVIOUR_FINISH_AFFINITY
            }
            putExtra(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR, behaviourString)

            putExtra(EXTRA_KEY_FORCE_EDGE_TO_EDGE, forceEdgeToEdge)
        }

        private fun ProgressBar.tintProgress(@ColorRes colorRes: Int) {
            val color = ContextCompat.getColor(context, colorRes)
            // SRC_IN swaps the drawable's colour for the given one while keeping its alpha, so the
            // spinner shape stays the same.
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        /**
         * GONE rather than INVISIBLE, so hidden state views take no layout space.
         */
        private fun visibilityFromBoolean(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

        /**
         * The containsKey check is needed because getLong returns 0 for a missing key, which would
         * pass as a valid timestamp.
         */
        private fun Bundle.readLongExtra(key: String): Long {
            return if (containsKey(key)) {
                getLong(key)
            } else {
                error("Bundle does not contains long for key $key")
            }
        }

        /**
         * Separates an absent key from a key stored with a null value, and both cases throw.
         */
        private fun Bundle.readStringExtra(key: String): String {
            return if (containsKey(key)) {
                getString(key) ?: error("Bundle value is null for key $key")
            } else {
                error("Bundle does not contains string for key $key")
            }
        }

        private fun Bundle.readPlacementRequest(): PlacementRequest {
            val placementKey = readStringExtra(EXTRA_KEY_PLACEMENT_KEY)
            val requestId = readStringExtra(EXTRA_KEY_REQUEST_ID)
            val timestamp = readLongExtra(EXTRA_KEY_REQUEST_TIMESTAMP)
            // The constructor takes the id first and the key second, which is the reverse of the
            // order they were written.
            return PlacementRequest(requestId, placementKey, timestamp)
        }

        private fun Bundle.readCloseActionBehaviour(): CloseAction.CloseActionBehaviour {
            // Any string outside the three constants throws, so extras from another source fail in
            // onCreate.
            return when (val behaviour = readStringExtra(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR)) {
                CLOSE_ACTION_BEHAVIOUR_NOTHING -> CloseAction.CloseActionBehaviour.NOTHING
                CLOSE_ACTION_BEHAVIOUR_FINISH -> CloseAction.CloseActionBehaviour.FINISH
                CLOSE_ACTION_BEHAVIOUR_FINISH_AFFINITY ->
                    CloseAction.CloseActionBehaviour.FINISH_AFFINITY
                else -> error("Behaviour not supported: $behaviour")
            }
        }

        /**
         * Not required: a missing key reads as false, which means no edge-to-edge.
         */
        private fun Bundle.readForceEdgeToEdge(): Boolean {
            return getBoolean(EXTRA_KEY_FORCE_EDGE_TO_EDGE)
        }

        private fun <T : View> Activity.findViewLazy(@IdRes id: Int) = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

        /**
         * Writer and reader share these keys, so renaming one side alone would make onCreate
         * throw.
         */
        private const val EXTRA_KEY_PLACEMENT_KEY = "page_container_activity.extra.placement_key"

        private const val EXTRA_KEY_REQUEST_ID = "page_container_activity.extra.placement_request_id"

        private const val EXTRA_KEY_REQUEST_TIMESTAMP =
            "page_container_activity.extra.placement_request_timestamp_ms"

        private const val EXTRA_KEY_PAGE_CONTAINER_UUID = "page_container_activity.extra.page_container_uuid"

        private const val EXTRA_KEY_BACK_PRESSED_BEHAVIOUR = "EXTRA_KEY_BACK_PRESSED_BEHAVIOUR"

        /**
         * Only equality matters, so these values just need to stay distinct and identical on both
         * sides.
         */
        private const val CLOSE_ACTION_BEHAVIOUR_NOTHING = "CLOSE_ACTION_BEHAVIOUR_NOTHING"
        private const val CLOSE_ACTION_BEHAVIOUR_FINISH = "CLOSE_ACTION_BEHAVIOUR_FINISH"
        private const val CLOSE_ACTION_BEHAVIOUR_FINISH_AFFINITY = "CLOSE_ACTION_FINISH_AFFINITY"

        private const val EXTRA_KEY_FORCE_EDGE_TO_EDGE = "page_container_activity.extra.force_edge_to_edge"
    }

    /**
     * Only value goes into the intent, and the wrapper exists only on the caller's side.
     */
    data class PageContainerUuid(val value: String)
}
