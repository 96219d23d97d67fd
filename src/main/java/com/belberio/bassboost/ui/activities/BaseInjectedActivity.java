/*
 * Base for activities that get their TapjoyManager and DjitTagManager by injection and pass each
 * lifecycle event to AdsAppLifecycleHelper. In onCreate, subclasses receive the application's
 * component through setupActivityComponent. The start and stop hooks hand the injected
 * TapjoyManager on, so it must be set by onStart. Entry hooks call super first, while pause, stop
 * and destroy call the helper before super, so the helper runs before the activity leaves its
 * current state.
 */
package com.belberio.bassboost.ui.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.belberio.android.sdk.core.TapjoyManager;
import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.belberio.bassboost.BassboostApp;
import com.belberio.bassboost.ad.AdsAppLifecycleHelper;
import com.belberio.bassboost.config.BassboostAppComponent;

import javax.inject.Inject;

/**
 * Abstract class for injected activities, with ad placement methods included.
 */
public abstract class BaseInjectedActivity extends AppCompatActivity {

    @Inject
    TapjoyManager mTapjoyManager;
    @Inject
    DjitTagManager mDjitTagManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTapjoyManager stays null unless the subclass's setupActivityComponent injects this
        // activity, and onStart passes that field to the helper.
        setupActivityComponent(BassboostApp.get(this).getBassboostAppComponent());
        AdsAppLifecycleHelper.onCreateActivity(this);
    }

    /**
     * Called once from onCreate, after super.onCreate, with the component taken from
     * BassboostApp.get(this).
     */
    protected abstract void setupActivityComponent(BassboostAppComponent component);

    @Override
    protected void onResume() {
        super.onResume();
        AdsAppLifecycleHelper.onResumeActivity(this);
    }

    @Override
    protected void onPause() {
        AdsAppLifecycleHelper.onPauseActivity(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsAppLifecycleHelper.onStartActivity(this, mTapjoyManager);
    }

    @Override
    protected void onStop() {
        AdsAppLifecycleHelper.onStopActivity(this, mTapjoyManager);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdsAppLifecycleHelper.onDestroyActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AdsAppLifecycleHelper.onRestartActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsAppLifecycleHelper.onBackPressedActivity(this);
    }

}
