package threading

/**
 * Creates a thread that runs the specified [block] as its [run][Thread.run] method.
 *
 * The thread is not started if the optional [start] parameter is `false`.
 */
fun newThread(
    start: Boolean = true, isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null, name: String? = null,
    priority: Int = -1, block: () -> Unit
): Thread {
    val thread = object : Thread() {
        override fun run() {
            block()

        }
    }
    if (isDaemon)
        thread.isDaemon = true
    // Only positive values are applied. The default -1 keeps the priority inherited from the
    // creating thread.
    if (priority > 0)
        thread.priority = priority
    if (name != null)
        thread.name = name
    if (contextClassLoader != null)
        thread.contextClassLoader = contextClassLoader
    // Attributes are set before start, since changing isDaemon on a started thread throws.
    if (start)
        thread.start()
    return thread
}
