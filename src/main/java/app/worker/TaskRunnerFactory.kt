package app.worker

/**
 * Each call supplies its own worker, named with the given suffix.
 */
interface TaskRunnerFactory {
    fun create(nameSuffix: String): TaskRunner
}
