/*
 * Pairs an error category with a message and gives the pair value equality, so two errors match
 * only when both type and message match.
 */
package app.config4

class AppError(
    private val type: ErrorType,
    val message: String
) {
    enum class ErrorType(private val errorName: String) {
        SynchronizationPatchManifestExtraction("SynchronizationPatchManifestExtraction"),
        CustomScreenFailed("CustomScreenFailed"),
        OnBoardingFailed("OnBoardingFailed")
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppError) return false

        if (type != other.type) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, which keeps equal errors in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    /**
     * Prints the enum constant's name, because ErrorType does not override toString.
     */
    override fun toString(): String {
        return "Error(type=$type, message=$message)"
    }
}
