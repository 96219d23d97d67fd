package com.ralvalor.sdk.accountkit2.internal.webview.apple

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

class AppleSignInActivity : ComponentActivity() {
    companion object

    /**
     * The callback is enabled and tied to this activity's lifecycle, so every back press is
     * consumed here and ends the flow with the empty result.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    setEmptyResult()
                    finish()
                }
            }
        )
    }

    /**
     * Uses the same key and result code as the success path, so a caller sees null in the extra
     * when the flow was abandoned.
     */
    private fun setEmptyResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("redirectUrlReturnedBuilt", null as String?)
        setResult(20, resultIntent)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appleSignInUrl = intent.getStringExtra("appleSignInUrl")
        val customeWebViewController = WebView(this)
        customeWebViewController.settings.javaScriptEnabled = true
        customeWebViewController.settings.loadsImagesAutomatically = true
        customeWebViewController.webChromeClient = WebChromeClient()
        customeWebViewController.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url
                if (url != null) {
                    // This is a substring match, so it also fires when the marker appears anywhere
                    // in a longer URL.
                    if (url.toString().contains("account-auth-flow://done")) {
                        // Writes into the launching intent and returns that same intent, so the
                        // caller also gets back the original "appleSignInUrl" extra.
                        intent.putExtra("redirectUrlReturnedBuilt", url.toString())
                        setResult(20, intent)
                        finish()
                        return false
                    } else if (url.toString().contains("auth-canceled")) {
                        // Only logs; the activity stays open and the WebView goes on to load this
                        // URL.
                        Log.i("AppleSignInScreen", "Canceled by Apple")
                        return false
                    } else {
                        view?.loadUrl(url.toString())
                    }
                }
                return false
            }
        }

        // Without a start URL, nothing is shown and the activity closes at once with the empty
        // result.
        if (appleSignInUrl != null) {
            customeWebViewController.loadUrl(appleSignInUrl)
            registerBackHandler()
            setContentView(customeWebViewController)
        } else {
            setEmptyResult()
            finish()
        }
    }
}
