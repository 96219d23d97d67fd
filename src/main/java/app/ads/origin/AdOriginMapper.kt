package app.ads.origin

/**
 * Turns the origin the app gives a show (the screen or action that asked for the ad) into the
 * custom data MAX reports with the impression.
 */
object AdOriginMapper {
    private const val MAX_CUSTOM_DATA_LENGTH = 8192

    @JvmStatic
    fun mapOrigin(origin: String): String? = origin.takeIf { it.isNotEmpty() && it.length <= MAX_CUSTOM_DATA_LENGTH }
}
