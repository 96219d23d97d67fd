/*
 * Holds a process-wide initialized flag that markInitialized sets to true.
 */
package solvalia

import guard.ExceptionGuard
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object SolvaLiaManager {
    private val TAG = SolvaLiaManager::class.java.toString()
    private val executor = lazy {
        Executors.newCachedThreadPool()
    }
    private val initialized = AtomicBoolean(false)

    /**
     * Returns without setting the flag while ExceptionGuard.isCrashing reports this class. Any
     * throwable from the set is handed to ExceptionGuard.handleThrowable instead of propagating.
     */
    @JvmStatic
    fun markInitialized() {
        if (ExceptionGuard.isCrashing(SolvaLiaManager::class.java)) return;
        try {
            initialized.set(true)
        } catch (th: Throwable) {
            ExceptionGuard.handleThrowable(th, SolvaLiaManager::class.java)
        }
    }
}
