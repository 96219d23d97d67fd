/*
 * Each create call builds a new dispatcher and exposes it only as an ImpressionDataNotifier.
 */
package app.impression

class ImpressionDispatcherFactory {
    fun create(): ImpressionDataNotifier {
        return ImpressionDataDispatcher()
    }
}
