/*
 * Checks how the app starts the dynamic-screen SDK and its synchronization activity, against a
 * local configuration server serving the test resource folder dynamic_screen/placement. setUp
 * points the debug.mwm_dynamic_screen_url system property at that server; tearDown closes it and
 * empties the property. One test checks which delegates and objects the SDK is wired with, both
 * after start and after a second SdkInitializer.init. The other starts
 * SolleVikSynchronizationActivity from a blank host and waits for it to finish, expecting a
 * synchronized status after exactly one server request.
 */
package com.belberio.bassboost.dynamic_screen

import android.app.Activity
import android.app.Application
import app.config4.DebugSettings
import app.sdk2.SolleVikSdk
import app.settings.AdsKitRewardOperation
import app.settings.BillingKitScreenDelegate
import app.settings.SdkInitializer
import com.ralvalor.android.sdk.dynamic_screen.PlacementTest
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus
import dynamicscreen.ConfigurationServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.TimeUnit

/** The dynamic-screen SDK as the app starts it, and the synchronization screen. */
@RunWith(RobolectricTestRunner::class)
class DynamicScreenStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: ConfigurationServer

    @Before
    fun setUp() {
        server = ConfigurationServer(0, File(javaClass.getResource("/dynamic_screen/placement")!!.toURI()))
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url())
    }

    @After
    fun tearDown() {
        server.close()
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "")
    }

    @Test
    fun appStartInitialisesTheSdkOnceWithTheAppsDelegates() {
        PlacementTest.startSdk(app)
        assertSame(app, SolleVikSdk.context)
        assertTrue(SolleVikSdk.billingDelegate is BillingKitScreenDelegate)
        assertSame(SolleVikSdk.billingDelegate, SolleVikSdk.inAppProductDetailsProvider)
        assertTrue(SolleVikSdk.adsRewardDelegate is AdsKitRewardOperation)
        val navigation = SolleVikSdk.layerNavigationApi

        // After nulling SdkInitializer.sdk, a second init must keep the same navigation object,
        // and DebugSettings must hand out the SDK's own instances.
        ReflectionHelpers.setStaticField(SdkInitializer::class.java, "sdk", null)
        SdkInitializer.init(app)
        assertSame(navigation, SolleVikSdk.layerNavigationApi)
        assertSame(navigation, DebugSettings.getLoggerSettings())
        assertSame(SolleVikSdk.closeAction, DebugSettings.getEventStore())
        assertSame(SolleVikSdk.changeCallback, DebugSettings.getStorage())
        // 12 hours = 12 × 3,600,000 = 43,200,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(12), DebugSettings.getTimeoutMs())
    }

    @Test
    fun synchronizationScreenSynchronizesThenCloses() {
        // Both static holders are nulled so the activity has to start the SDK from nothing.
        ReflectionHelpers.setStaticField(SdkInitializer::class.java, "sdk", null)
        ReflectionHelpers.setStaticField(SolleVikSdk::class.java, "instance", null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SolleVikSynchronizationActivity.start(host)
        val screen = Robolectric.buildActivity(SolleVikSynchronizationActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        assertFalse(screen.isFinishing)

        // The screen finishing marks the end of synchronization; the status and request count are
        // read only after it.
        PlacementTest.await { screen.isFinishing }
        assertEquals(SynchronizationStatus.SYNCHRONIZED, SolleVikSdk.synchronizationManager.status)
        assertEquals(1, server.requests().size)
    }
}
