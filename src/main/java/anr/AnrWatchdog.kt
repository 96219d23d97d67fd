/*
 * Polls every 500 ms for processes in an error state and saves a report when this app's own
 * process is not responding. start schedules reportTask on one background thread. Each run goes
 * through runCheck, which fetches the ActivityManager and passes it to checkErrorStates. That
 * method captures the main thread's stack trace and keeps the last saved one in lastMessage, so a
 * repeated trace is not saved twice in a row.
 */
package anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import guard.ExceptionGuard
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import reports.ActionRunner
import reports.ReportUtils

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrWatchdog {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Read once, when the object is initialized, and used to pick this app's entries out of the
     * system-wide error list.
     */
    private val processUid = Process.myUid()

    /**
     * Last main-thread trace that was saved, so an ANR that lasts across several polls yields one
     * report.
     */
    private var lastMessage: String? = ""

    private fun runCheck() {
        if (ExceptionGuard.isDisabled(AnrWatchdog::class.java)) {
            return
        }
        try {
            val activityManager =
                com.facebook.e_2.l().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            checkErrorStates(activityManager)
        } catch (e: Exception) {
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrWatchdog::class.java)
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun checkErrorStates(am: ActivityManager?) {
        if (ExceptionGuard.isDisabled(AnrWatchdog::class.java)) {
            return
        }
        if (am == null) {
            return
        }

        try {
            // A null list means no process is in an error state, so the pass ends.
            val processes = am.getProcessesInErrorState() ?: return
            for (process in processes) {
                if (process.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    continue
                }
                if (process.uid != processUid) {
                    continue
                }
                val mainThread = Looper.getMainLooper().thread
                val mainStacktrace = ReportUtils.getStackTrace(mainThread)
                // Skips the entry when the trace matches the last saved one, for example when the
                // same hang is seen on consecutive 500 ms polls.
                if (mainStacktrace == lastMessage) {
                    continue
                }
                if (!ReportUtils.isRelevantThread(mainThread)) {
                    continue
                }
                lastMessage = mainStacktrace
                ActionRunner.Factory.create(process.shortMsg, mainStacktrace).save()
            }
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrWatchdog::class.java)
        }
    }

    private val reportTask =
        Runnable {
            runCheck()
        }

    @JvmStatic
    @VisibleForTesting
    fun start() {
        if (ExceptionGuard.isDisabled(AnrWatchdog::class.java)) {
            return
        }
        try {
            // Zero initial delay, then 500 ms between the end of one run and the start of the
            // next, so runs never overlap. Each call adds another schedule.
            executor.scheduleWithFixedDelay(reportTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            ExceptionGuard.handle(e, AnrWatchdog::class.java)
        }
    }
}
