/*
 * Uploads stored ANR reports and then starts AnrWatchdog to record new ones. enable does its work
 * once per process: it may call sendReports, then starts the watchdog. sendReports turns report
 * files into ActionRunner objects, keeps the valid ones, sorts them with compareReports and sends
 * at most five. onUploaded clears exactly those sent reports when the response shows success. Each
 * method returns early if ExceptionGuard marks this class disabled, and passes any Throwable to
 * ExceptionGuard.handle.
 */
package anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.h_2
import com.facebook.internal.N_2
import guard.ExceptionGuard
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import reports.ActionRunner
import reports.ReportUtils

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    /**
     * Set by the first call to enable and never reset, so later calls return before uploading or
     * starting the watchdog again.
     */
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun enable() {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return
        }
        try {
            if (started.getAndSet(true)) {
                return
            }
            if (com.facebook.e_2.p()) {
                sendReports()
            }
            // Runs whether or not the upload branch above was taken.
            AnrWatchdog.start()
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrReporter::class.java)
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun sendReports() {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return
        }
        try {
            if (N_2.a0()) {
                return
            }
            var actions = ReportUtils.listReportFiles().map { ActionRunner.Factory.load(it) }
            // Invalid reports are dropped before sorting, so here they are neither sent nor
            // cleared.
            actions = actions.filter { it.isValid() }

            val sortedActions = actions.sortedWith { c, c2 -> compareReports(c, c2) }

            val reports = JSONArray()
            // Caps the batch at five. With 8 valid reports, only sortedActions[0] to [4] are sent,
            // and the other three wait for a later call.
            val numReports = min(sortedActions.size, 5)
            for (i in 0..<numReports) {
                reports.put(sortedActions[i])
            }

            ReportUtils.sendReports("anr_reports", reports) { response ->
                onUploaded(sortedActions.take(numReports), response)
            }
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrReporter::class.java)
        }
    }

    private fun onUploaded(
        list: List<ActionRunner>,
        response: h_2,
    ) {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return
        }
        try {
            try {
                val error = response.b()
                if (error == null) {
                    val result = response.d()
                    if (result != null) {
                        // Clearing happens only when response.b() is null, response.d() is
                        // non-null and its "success" field is true. A missing "success" field
                        // throws JSONException, which is ignored, so every report is left in
                        // place.
                        if (result.getBoolean("success")) {
                            for (action in list) {
                                action.clear()
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrReporter::class.java)
        }
    }

    private fun compareReports(
        c: ActionRunner,
        c2: ActionRunner,
    ): Int {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return 0
        }
        try {
            // An exception from compareTo is handled and the pair counts as equal (0), so sorting
            // still completes.
            return c.compareTo(c2)
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrReporter::class.java)
        }
        return 0
    }
}
