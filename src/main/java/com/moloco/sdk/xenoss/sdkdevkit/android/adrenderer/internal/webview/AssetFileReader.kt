/*
 * Implements AssetReader by reading a whole asset file into one string. `use` closes the stream,
 * and a missing file makes the open call throw.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context

class AssetFileReader(private val context: Context) : AssetReader {
    override fun readAsset(fileName: String): String {
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }
}
