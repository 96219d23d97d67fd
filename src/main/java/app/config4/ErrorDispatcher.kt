package app.config4

/**
 * Holds the listeners that the app adds for the SDK's errors (DebugSettings.addErrorListener).
 */
object ErrorDispatcher {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<DebugSettings.ErrorListener>()

    fun addListener(listener: DebugSettings.ErrorListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun reportError(errorType: AppError.ErrorType, message: String) {
        for (listener in listeners) listener.onError(AppError(errorType, message))
    }
}
