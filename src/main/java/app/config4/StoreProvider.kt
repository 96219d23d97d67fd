/*
 * Reports a store type, and its companion hands out a fallback provider.
 */
package app.config4

interface StoreProvider {
    fun getStoreType(): StoreType

    enum class StoreType {
        HMS,
        OTHER
    }

    companion object {
        private val NO_OP_PROVIDER: StoreProvider =
            object : StoreProvider {
                override fun getStoreType(): StoreType {
                    return StoreType.OTHER
                }
            }

        /**
         * Returns the same shared instance on every call, and that instance always reports OTHER.
         */
        fun getNoOpProvider(): StoreProvider {
            return NO_OP_PROVIDER
        }
    }
}
