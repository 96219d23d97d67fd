package app.worker

/**
 * Each call supplies a worker named with the given suffix.
 */
interface TaskRunnerFactory {
    fun create(nameSuffix: String): TaskRunner
}
