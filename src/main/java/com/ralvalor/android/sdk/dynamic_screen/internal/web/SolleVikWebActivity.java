/*
 * Shows a WebView that loads the URL passed in the launching intent, with JavaScript enabled.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class SolleVikWebActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Launching without extras throws at once; the URL itself is read from the "Build_Key.URL"
        // extra.
        if (extras == null) {
            throw new IllegalStateException("Please use startScreen method");
        }
        String url = extras.getString("Build_Key.URL");
        WebView webView = findViewById(R.id.i);
        // JavaScript is switched on before loadUrl so the first page load already runs scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
