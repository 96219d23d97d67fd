package app.worker

class TaskRunnerFactoryProvider {
    /**
     * Each call returns a new factory, so runners are shared per suffix only within one factory.
     */
    fun createFactory(): TaskRunnerFactory {
        return HandlerTaskRunnerFactory()
    }
}
