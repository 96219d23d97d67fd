package app.ads.origin

/**
 * Turns the origin the app gives a show (the screen or action that asked for the ad) into the
 * custom data MAX reports with the impression; an empty origin gives none.
 */
object AdOriginMapper {
    @JvmStatic
    fun mapOrigin(origin: String): String? = origin.ifEmpty { null }
}
