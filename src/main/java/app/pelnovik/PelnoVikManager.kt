/*
 * Wires the event stack together at construction: sequencers, a Room database, preferences, the
 * event pipeline, the public sink and an event tracker. Property initializers run top to bottom,
 * so each create function may only use fields declared above it. The init block then registers the
 * vendor-id and local-index interceptors on the pipeline. Events recorded through eventSink reach
 * the pipeline built by createEventPipeline, which first calls the migrator and then sends through
 * an HTTP transport using two sequencers. Construction fails with IllegalStateException when no
 * install source provider can be loaded.
 */
package app.pelnovik

import analytics.transport.HandlerSequencer as NetworkHandlerSequencer
import analytics.transport.HttpEventTransport
import analytics.transport.Sequencer as NetworkSequencer
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Build
import androidx.room.Room
import app.advertising.GoogleAdIdProvider
import app.analytics.KeyValueParam
import app.analytics.LocalEventIndexParam
import app.analytics.appsflyer.EventTracker
import app.analytics.appsflyer.EventTrackerFactory
import app.analytics2.AnalyticsEventLogger
import app.events.sender.EventAddOn
import app.events.sender.EventSenderImpl
import app.localindex.LocalIndexCounter
import app.localindex.SharedPreferencesLocalIndexCounter
import app.sequencing.HandlerSequencer
import app.sequencing.Sequencer
import event.repository.EventRepositoryImpl
import event.repository.EventRepositoryMigrator
import com.ralvalor.sdk.pelnovik.internal.database.StoredEventDatabase
import java.util.Locale

/**
 * Entry point to create PelnoVik instances.
 */
public class PelnoVikManager(
    internal val eventConfig: EventConfig,
) {

    /**
     * Event work and network work get separate sequencers. Both go to the pipeline, and
     * eventSequencer also goes to the migrator.
     */
    private val eventSequencer: Sequencer = HandlerSequencer("event-sequencer")
    private val networkSequencer: NetworkSequencer = NetworkHandlerSequencer("network-sequencer")
    /**
     * Captured at construction and passed to the tracker as its init timestamp.
     */
    private val startTimeMillis: Long = System.currentTimeMillis()
    private val database: StoredEventDatabase = createDatabase()
    private val eventPreferences: SharedPreferences = createEventPreferences()
    /**
     * Must stay below database and eventPreferences because createEventPipeline reads both.
     * Declared above them, it would receive null.
     */
    private val eventPipeline: EventPipeline = createEventPipeline()
    /**
     * Depends on eventPipeline above. It also triggers install-source loading, which can throw.
     */
    public val eventSink: EventSink = createEventSink()
    /**
     * The tracker sends through the same pipeline and shares the event preferences.
     */
    private val eventLogger: EventTracker = EventTrackerFactory.create(
        eventConfig = eventConfig,
        eventSender = eventPipeline,
        sharedPreferences = eventPreferences,
        pelnoVikInitTimestamp = startTimeMillis,
    )

    /**
     * Runs after all property initializers, so eventPipeline already exists. Interceptors are
     * added in this order, vendor id first.
     */
    init {
        registerVendorId()
        registerLocalIndex()
    }

    // region event builder components

    /**
     * Vendor ID information.
     *
     * Device's vendor name uppercase and device model code uppercase. Joined by
     * " - " if device code does not include vendor name.
     */
    private val vendorId: String
        get() {
            val manufacturer: String = Build.MANUFACTURER
            val model: String = Build.MODEL
            // The check is case-sensitive. For example, manufacturer "Vend" with model "Vend 9"
            // gives "VEND 9", while model "9" gives "VEND - 9" and model "VEND 9" gives "VEND -
            // VEND 9".
            val value: String =
                if (model.contains(manufacturer)) {
                    model
                } else {
                    manufacturer + " - " + model
                }

            // Locale.ROOT keeps the uppercasing independent of the device language.
            return value.uppercase(Locale.ROOT)
        }

    private fun registerVendorId() {
        // vendorId is evaluated once here, so every event carries the value read at construction.
        val interceptor = KeyValueParam("vendor_id", vendorId)
        eventPipeline.addInterceptor(interceptor)
    }

    private fun registerLocalIndex() {
        // The counter persists in its own preferences file, separate from eventPreferences.
        val counter: LocalIndexCounter = createLocalIndex()
        val interceptor = LocalEventIndexParam(counter)
        eventPipeline.addInterceptor(interceptor)
    }

    // endregion

    private fun createClock(): EventAddOn = EventEnvironment(this)

    private fun createDatabase(): StoredEventDatabase =
        Room.databaseBuilder(
            eventConfig.appContext,
            StoredEventDatabase::class.java,
            "pelnovik-database",
        )
            .build()

    private fun createEventSink(): EventSink = AnalyticsEventLogger(
        application = eventConfig.application,
        deviceIdentifierProvider = loadInstallSourceProvider(),
        eventSender = eventPipeline,
    )

    /**
     * migrate() is called before the sender is built. eventPreferences and database must therefore
     * already be initialized when this runs.
     */
    private fun createEventPipeline(): EventPipeline {
        // migrate old events to new database
        EventRepositoryMigrator(
            eventSequencer = eventSequencer,
            sharedPreferences = eventPreferences,
            eventDatabase = database,
        )
            .migrate()

        val transport = HttpEventTransport(eventConfig)
        val repository = EventRepositoryImpl(database)
        // The add-on receives this manager while it is still being constructed. It reads only
        // eventConfig, which is already set as a constructor parameter.
        val clock: EventAddOn = createClock()

        return EventSenderImpl(
            eventApi = transport,
            eventRepository = repository,
            eventSequencer = eventSequencer,
            networkSequencer = networkSequencer,
            addOn = clock,
        )
    }

    /**
     * This one preferences instance is shared by the migrator and the tracker.
     */
    private fun createEventPreferences(): SharedPreferences =
        eventConfig.appContext.getSharedPreferences("mwm_publishing_sdk_event", MODE_PRIVATE)

    private fun createLocalIndex(): LocalIndexCounter {
        val preferences =
            eventConfig.application.getSharedPreferences(
                "mwm_pelnovik_local_index_pref",
                MODE_PRIVATE,
            )

        return SharedPreferencesLocalIndexCounter(preferences)
    }

    /**
     * Loads flavor-specific app sources provider.
     *
     * @return Analytics provider.
     * @throws IllegalStateException No provider supported in current app dependencies.
     */
    private fun loadInstallSourceProvider(): InstallSourceProvider {
        // reflection used since library may not be added as dependency
        val installSourceProvider: Any? =
            try {
                // Touching the companion forces the class to load. If the library is absent, that
                // load fails with one of the errors caught below, and the result becomes null.
                val companion = GoogleAdIdProvider.Companion
                // Class.newInstance needs an accessible no-argument constructor; access or
                // instantiation failures are caught below and give null.
                GoogleAdIdProvider::class.java.newInstance()
            } catch (_: ClassNotFoundException) {
                null
            } catch (_: IllegalAccessException) {
                null
            } catch (_: InstantiationException) {
                null
            } catch (_: NoClassDefFoundError) {
                null
            }

        // A failed cast or a caught reflection error throws IllegalStateException, which aborts
        // construction of PelnoVikManager.
        return installSourceProvider as? InstallSourceProvider
            ?: error("Your application must depend on pelnovik-gms")
    }

    public companion object

}
