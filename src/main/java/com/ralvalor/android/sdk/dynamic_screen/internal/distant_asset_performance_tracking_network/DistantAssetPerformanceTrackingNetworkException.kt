package com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network

import androidx.annotation.Keep

/**
 * An exception of the distant asset performance tracking network.
 *
 * @param message is the message of the exception.
 */
@Keep
internal class DistantAssetPerformanceTrackingNetworkException constructor(
        message: String,
        throwable: Throwable? = null
) : Exception(message, throwable)
