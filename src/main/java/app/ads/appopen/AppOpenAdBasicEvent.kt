package app.ads.appopen

/**
 * The base ad event that does not provide any additional data.
 *
 */
public open class AppOpenAdBasicEvent(
    status: Int,
    metaPlacement: String,
) : AppOpenAdEvent(status, metaPlacement)
