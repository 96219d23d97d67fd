/*
 * Launches placements from a plain host activity, with the SDK restarted for each test against a
 * ConfigurationServer serving the placement resource folder. The tests check the loading and retry
 * states, navigation to a second page, and what back, Close and Return do to the container and the
 * current flow. The companion holds helpers that PageActionsTest also calls: startSdk clears SDK
 * and ads singletons by reflection before SdkInitializer.init, and await polls a condition while
 * idling the main looper. Pages are recognised by visible text only.
 */
package com.ralvalor.android.sdk.dynamic_screen

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.close_action.CloseAction.CloseActionBehaviour
import app.sdk2.SolleVikSdk
import app.settings.SdkInitializer
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import dynamicscreen.ConfigurationServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * A placement from the app's own SDK start: requestPlacement, then the add-on launches
 * PageContainerActivity on the configuration that the stand-in server serves.
 */
@RunWith(RobolectricTestRunner::class)
class PlacementTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: ConfigurationServer
    private lateinit var host: Activity

    @Before
    fun setUp() {
        // The !! fails at once if the resource folder is absent from the test classpath.
        server = ConfigurationServer(0, File(javaClass.getResource("/dynamic_screen/placement")!!.toURI()))
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url())
        startSdk(app)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.close()
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "")
    }

    /**
     * Builds the container from the intent recorded on the host, taking it through create, start
     * and resume.
     */
    private fun launch(behaviour: CloseActionBehaviour, key: String = "onboarding"): ActivityController<PageContainerActivity> {
        val request = SolleVikSdk.placementManager.requestPlacement(key)
        SolleVikSdk.pageContainerAddOn.launch(host, request, behaviour, false)
        return Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /**
     * Each call opens a new second container from the given page's "Next" button and waits for its
     * text.
     */
    private fun next(from: Activity): ActivityController<PageContainerActivity> {
        click(from, "Next")
        val second = Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        await { shows(second.get(), "Second page") }
        return second
    }

    @Test
    fun placementShowsTheLoaderThenThePageAndAFailedSyncShowsRetry() {
        // A 500 status makes the synchronization fail, so the retry state follows.
        server.setStatus(500)
        // The server answers once the test lets go of it: till then the synchronization runs.
        val page = synchronized(server) {
            // Launching and asserting inside the lock means R.id.n is checked before the server's
            // failing answer can arrive.
            launch(CloseActionBehaviour.FINISH_AFFINITY).get().also { assertTrue(visible(it, R.id.n)) }
        }
        await { visible(page, R.id.p) }
        assertFalse(visible(page, R.id.n))

        // With the status back to 200, clicking R.id.o synchronizes again and the first page
        // appears.
        server.setStatus(200)
        page.findViewById<View>(R.id.o).performClick()
        await { shows(page, "First page") }
        assertFalse(visible(page, R.id.p))

        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun anUnknownPlacementShowsRetry() {
        // An unknown key ends in the same state as a failed synchronization.
        val page = launch(CloseActionBehaviour.FINISH, "no-such-placement").get()
        await { visible(page, R.id.p) }
        assertFalse(visible(page, R.id.n))
    }

    @Test
    fun aClosedPlacementEndsItsFlowSoAnUnknownPlacementThenShowsRetry() {
        val first = launch(CloseActionBehaviour.FINISH)
        await { shows(first.get(), "First page") }
        first.get().onBackPressed()
        // Back alone is not enough: after the container is destroyed as well, the layer navigation
        // has no current flow.
        first.pause().stop().destroy()
        assertNull(SolleVikSdk.layerNavigationApi.currentFlow)

        val page = launch(CloseActionBehaviour.FINISH, "no-such-placement").get()
        await { visible(page, R.id.p) }
    }

    @Test
    fun pagesNavigateGoBackCloseAndReturnToTheApp() {
        val first = launch(CloseActionBehaviour.FINISH)
        await { shows(first.get(), "First page") }

        val back = next(first.get())
        back.get().onBackPressed()
        assertTrue(back.get().isFinishing)

        val closed = next(first.get())
        click(closed.get(), "Close")
        assertTrue(closed.get().isFinishing)

        // Return also ends the flow, but the first page finishes only once it is resumed again, as
        // the pause and resume below show.
        val returned = next(first.get())
        click(returned.get(), "Return")
        assertTrue(returned.get().isFinishing)
        assertNull(SolleVikSdk.layerNavigationApi.currentFlow)
        assertFalse(first.get().isFinishing)
        first.pause().resume()
        assertTrue(first.get().isFinishing)
    }

    companion object {
        /** Forgets the ads kit and its managers, as a new process would start without them. */
        fun forgetAds() {
            // Pairs of class name and static field; Class.forName throws if any of these classes
            // is not on the classpath.
            for ((type, field) in listOf("com.ralvalor.sdk.adskit.AdsKit" to "sInstance",
                    "app.ads.interstitial2.InterstitialManagerHolder" to "instance",
                    "com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManagerProvider" to "manager",
                    "com.ralvalor.sdk.adskit.internal.nativead.NativeAdsModule" to "nativeAdsManager",
                    "com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule" to "appOpenAdManager",
                    "bannerads.BannerManagerHolder" to "instance", "lifecycle.ActivityLifecycleRegistry" to "instance",
                    "consent.ConsentManagerHolder" to "instance", "com.applovin.sdk.AppLovinSdk" to "instance",
                    "com.applovin.sdk.AppLovinPrivacySettings" to "hasUserConsent")) {
                ReflectionHelpers.setStaticField(Class.forName(type), field, null)
            }
        }

        /** The app's SDK start in this test's application; what an earlier test started is forgotten. */
        fun startSdk(app: Application) {
            // Ads state goes first, then both SDK singletons, so init builds everything again
            // instead of reusing what an earlier test started.
            forgetAds()
            ReflectionHelpers.setStaticField(SdkInitializer::class.java, "sdk", null)
            ReflectionHelpers.setStaticField(SolleVikSdk::class.java, "instance", null)
            SdkInitializer.init(app)
        }

        /**
         * Gives up after 500 tries of idling and 10 ms sleeps, about five seconds, then asserts
         * once more so a timeout fails the test.
         */
        fun await(condition: () -> Boolean) {
            for (i in 0 until 500) {
                if (condition()) return
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertTrue(condition())
        }

        private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id)?.visibility == View.VISIBLE

        private fun find(view: View, text: String): View? {
            // An invisible view and its whole subtree are skipped, so hidden pages with the same
            // text never match.
            if (view.visibility != View.VISIBLE) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
            }
            return null
        }

        private fun shows(activity: Activity, text: String) = find(activity.window.decorView, text) != null

        private fun click(activity: Activity, text: String) {
            // The !! throws if no visible view has the text; idling afterwards runs what the click
            // posted.
            find(activity.window.decorView, text)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
