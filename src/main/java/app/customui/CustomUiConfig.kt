package app.customui

class CustomUiConfig private constructor(
    val retryCustomUi: RetryCustomUi?,
    val loaderCustomUi: LoaderCustomUi?
) {

    class Builder {

        /**
         * Builds the [CustomUiConfig] instance from the current builder state.
         *
         * @return The [CustomUiConfig] instance.
         */
        fun build(): CustomUiConfig {
            // The built config always has both custom UIs null.
            return CustomUiConfig(
                retryCustomUi = null,
                loaderCustomUi = null
            )
        }
    }

    class RetryCustomUi
    class LoaderCustomUi
}
