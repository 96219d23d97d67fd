/*
 * Tests the event pipeline end to end under Robolectric. A sink built from a default config stores
 * each recorded event in the "pelnovik-database" SQLite file, and a sender posts stored events in
 * batches to the URL in the "pelnovik.events.url" system property, here a local EventCollector.
 * The helpers poll instead of waiting on callbacks: awaitStored reads the table directly, while
 * awaitTypes and failedSend advance the main looper's clock so the batch delay passes, then sleep
 * so background threads can run. Each test sets the property before building a sink, and tearDown
 * resets it.
 */
package app.pelnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import app.config2.AppConfig;
import events.collector.EventCollector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mobileservice.MobileServices;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import store.StoreDistribution;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelnoVikPipelineTest {
    /**
     * Set only by startCollector, so it stays null in tests that never start one, and tearDown
     * checks for that.
     */
    private EventCollector collector;

    @After
    public void tearDown() {
        if (collector != null) collector.close();
        // Resets the shared property so that a later test's sink does not post to this test's
        // port.
        System.setProperty("pelnovik.events.url", "http://127.0.0.1:9");
    }

    private void startCollector(int port) throws Exception {
        // The restart test passes a known port here to reopen a collector where an earlier one
        // listened.
        collector = new EventCollector(port);
        System.setProperty("pelnovik.events.url", collector.url());
    }

    private static EventSink newSink() {
        AppConfig config = AppConfig.Companion.create(RuntimeEnvironment.getApplication(), "gcp", "app", "token",
                MobileServices.GMS, StoreDistribution.GOOGLE, false);
        // Each call builds a new manager; the restart test relies on a second one opening the same
        // database file.
        return new PelnoVikManager(new EventConfig.EventConfigBuilder().build(config)).getEventSink();
    }

    /** Waits until the event store holds count events. */
    private static void awaitStored(int count) throws Exception {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("pelnovik-database").getPath();
        // Polls up to 200 times with 50 ms sleeps, about ten seconds of real time, because storing
        // runs off the test thread.
        for (int i = 0; i < 200; i++) {
            if (new java.io.File(path).exists()) {
                try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
                    // Uses at least count rather than exactly count, so rows left from earlier
                    // steps do not stall the wait.
                    if (DatabaseUtils.queryNumEntries(db, "stored_events") >= count) return;
                } catch (RuntimeException notYetCreated) {
                    // the table is made on the first store
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("events not stored");
    }

    /** Lets time pass (the batch delay) until the collector holds count events. */
    private List<String> awaitTypes(int count) throws Exception {
        // Each round moves the looper's clock 500 ms, so 100 rounds cover up to 50 simulated
        // seconds; the loop ends as soon as count events have arrived.
        for (int i = 0; i < 100 && collector.events().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        List<String> types = new ArrayList<>();
        // Returns the types of every event the collector holds, in arrival order, which can be
        // more than count.
        for (JSONObject event : collector.events()) types.add(event.getString("event_type"));
        return types;
    }

    /** Lets time pass (the batch delay) until the sender has logged its failures-th failed send. */
    private static void failedSend(int failures) throws Exception {
        for (int i = 0; i < 200 && failedSends() < failures; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("no send failed", failedSends() >= failures);
    }

    private static long failedSends() {
        // A failed send is recognised by a DEBUG entry under the sender's tag; the count covers
        // the whole test, so the second outage waits for 2.
        return ShadowLog.getLogsForTag("EventSenderImpl").stream().filter(item -> item.type == Log.DEBUG).count();
    }

    @Test
    public void eventMissingARequiredKeyIsRefused() {
        // Only two keys are set, so build must refuse the event because other required keys are
        // absent.
        Event.EventBuilder builder = new Event.EventBuilder().putString("installation_id", "i").putString("event_type", "t");
        assertThrows(IllegalStateException.class, builder::build);
    }

    @Test
    public void eventsGoOutInBatchesWithTheirRequiredKeys() throws Exception {
        startCollector(0);
        EventSink sink = newSink();
        for (int i = 0; i < 3; i++) sink.recordEvent("small_" + i, "v");
        awaitStored(3);
        assertEquals(Arrays.asList("small_0", "small_1", "small_2"), awaitTypes(3));
        // fewer than 20 events wait for the batch delay and leave together
        assertEquals(Arrays.asList(3), collector.batchSizes());
        for (JSONObject event : collector.events()) {
            for (String key : Arrays.asList("installation_id", "event_type", "value", "local_ts_millis",
                    "local_event_index", "online", "vendor_id", "apps_flyer_id", "emitting_app_version")) {
                assertTrue(key, event.has(key));
            }
        }
        // The third event carries index 2, so the index starts at 0.
        assertEquals(2, collector.events().get(2).getLong("local_event_index"));
        // the 20th pending event is sent at once, without the delay
        for (int i = 0; i < 20; i++) sink.recordEvent("big_" + i, "v");
        // Only real sleeps here, with no looper time passing, so a second batch proves that
        // reaching 20 pending events sends at once.
        for (int i = 0; i < 100 && collector.batchSizes().size() < 2; i++) Thread.sleep(50);
        assertTrue(collector.batchSizes().get(1) >= 20);
    }

    @Test
    public void eventsKeptAfterAFailedSendAreDeliveredLaterAlsoAfterARestart() throws Exception {
        // Opens and closes a collector only to learn a free port, so the first sends fail with
        // nothing listening and a collector can later start on the same port.
        EventCollector probe = new EventCollector(0);
        int port = Integer.parseInt(probe.url().substring(probe.url().lastIndexOf(':') + 1));
        probe.close();
        System.setProperty("pelnovik.events.url", "http://127.0.0.1:" + port);
        EventSink sink = newSink();
        sink.recordEvent("while_down", "v");
        awaitStored(1);
        failedSend(1);
        awaitStored(1); // kept after the failed send
        startCollector(port);
        sink.recordEvent("after_up", "v");
        awaitStored(2);
        // The event kept through the failure goes out first, in recording order.
        assertEquals(Arrays.asList("while_down", "after_up"), awaitTypes(2));

        // Closing the collector makes the next send fail again.
        collector.close();
        sink.recordEvent("before_restart", "v");
        awaitStored(1);
        failedSend(2);
        startCollector(port);
        // a new manager over the same database sends what the first one kept
        newSink().recordEvent("after_restart", "v");
        awaitStored(2);
        assertEquals(Arrays.asList("before_restart", "after_restart"), awaitTypes(2));
    }
}
