/*
 * Shows an existing WebView in Compose by wrapping it in a FrameLayout through AndroidView, and
 * ties its cleanup to the composition with a DisposableEffect keyed on that same WebView.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.OverlayContent

@Composable
internal fun AdWebView(
    webView: WebView,
    modifier: Modifier = Modifier,
    overlayContent: OverlayContent? = null,
) {
    // The factory runs once when the view enters the composition. Android throws if the WebView
    // still has another parent when it is added here.
    AndroidView({ context -> createContainer(webView, context) }, modifier = modifier)
    if (overlayContent != null) {
        overlayContent.setContent {}
    }
    // Keyed on the WebView, so passing a different instance disposes the old result and builds a
    // new one.
    DisposableEffect(key1 = webView) { webViewEffect(webView, this) }
}

private fun createContainer(webView: WebView, context: Context) = FrameLayout(context).apply {
    // A transparent background lets whatever Compose draws behind the container show through.
    webView.setBackgroundColor(Color.TRANSPARENT)
    webView.visibility = View.VISIBLE

    addView(
        webView,
        ViewGroup.LayoutParams(
            /* width = */
            ViewGroup.LayoutParams.MATCH_PARENT,
            /* height = */
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )
}

/**
 * The scope argument is not read. Cleanup comes from the returned result.
 */
private fun webViewEffect(
    webView: WebView,
    scope: DisposableEffectScope
): DisposableEffectResult = WebViewDisposableEffectResult(webView)
