/*
 * Supplies a WebViewClient base that reports page start and finish, resource loads, errors,
 * intercepted requests and navigation decisions to SafeDK's brand-safety and creative-info
 * helpers. Every report uses the same fixed SDK package name. Each override first calls the
 * default WebViewClient behaviour. Subclasses extend it and may set isCrashed, which the base
 * never changes.
 */
package com.amazon.aps.ads.util.adview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager

/**
 * Base [WebViewClient] for APS ad web views that forwards page and resource events to SafeDK.
 */
abstract class ApsAdWebViewSupportClientBase : WebViewClient() {
    /**
     * Readable by anyone but writable only by subclasses; stays false unless a subclass sets it.
     */
    var isCrashed: Boolean = false
        protected set

    override fun onLoadResource(webView: WebView?, url: String?) {
        super.onLoadResource(webView, url)
        CreativeInfoManager.onResourceLoaded("com.amazon.device.ads", webView, url)
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        BrandSafetyUtils.onWebViewPageFinished("com.amazon.device.ads", webView, url)
    }

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        BrandSafetyUtils.onWebViewPageStarted("com.amazon.device.ads", webView, url)
    }

    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        BrandSafetyUtils.onWebViewReceivedError("com.amazon.device.ads", webView, errorCode, description, failingUrl)
    }

    override fun shouldInterceptRequest(webView: WebView?, webResourceRequest: WebResourceRequest?): WebResourceResponse? {
        // The default response is computed first and handed over; the WebView receives whatever
        // CreativeInfoManager returns.
        return CreativeInfoManager.onWebViewResponseWithHeaders("com.amazon.device.ads", webView, webResourceRequest, super.shouldInterceptRequest(webView, webResourceRequest))
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        // The default decision is taken before reporting so the report can carry it, and it is
        // returned unchanged.
        val callSuper = super.shouldOverrideUrlLoading(webView, url)
        BrandSafetyUtils.onShouldOverrideUrlLoading("com.amazon.device.ads", webView, url, callSuper)
        return callSuper
    }
}
