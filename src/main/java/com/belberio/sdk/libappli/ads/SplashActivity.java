/*
 * Shows one full-screen splash ad taken from AdsManager and reports what happens to it back to the
 * ad's state listener. onCreate pulls the next initialized ad, picks the portrait or landscape
 * picture, locks the screen orientation to match, and decodes the picture bytes into the image
 * view. When there is no splash ad or no usable picture, the activity finishes at once. Later
 * lifecycle and click callbacks relay display, cancel and click events, while onStart and onStop
 * report to ApplicationState.
 */
package com.belberio.sdk.libappli.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.ads.data.Ad;
import com.belberio.sdk.libappli.ads.data.AdSplash;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.parse.ParseException;
import com.parse.ParseFile;

public class SplashActivity extends Activity implements ActivityManagedByApplicationState {

    /**
     * Stays null until onCreate takes an AdSplash from AdsManager, and every listener callback
     * below is skipped while it is null.
     */
    private AdSplash ad = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inter);

        RelativeLayout   backgroundLayout  = (RelativeLayout) findViewById(R.id.backgroundInterEdjing);
        ImageView        img               = (ImageView)       findViewById(R.id.imageViewInterEdjing);
        ImageButton      btnClose          = (ImageButton)     findViewById(R.id.buttonCloseInterEdjing);
        View.OnClickListener clickListener = new OnCloseClickListener();

        btnClose.setOnClickListener(clickListener);
        // A tap anywhere on the background counts as a click on the ad, while the close button
        // behaves like back.
        backgroundLayout.setOnClickListener(new OnSplashClickListener());

        boolean dismiss = false;
        Ad ad = null;
        // On a new activity instance the field is still null, so a new ad is always pulled here,
        // and getAd removes it from the manager's queue.
        if (this.ad == null) {
            AdsManager adsManager   = AdsManager.getInstance();
            if (adsManager != null) {
                ad = adsManager.getAd();
                // Only AdSplash ads can be shown here. Any other ad type, an empty queue or a
                // missing manager marks the screen for dismissal.
                if (ad != null && ad instanceof AdSplash) {
                    this.ad = (AdSplash) ad;
                }
                else
                    dismiss = true;
            }
            else
                dismiss = true;
        }

        if (this.ad != null) {
            int screenOrientation = getResources().getConfiguration().orientation;

            int backgroundColor  = this.ad.getBackgroundColor();
            ParseFile picturePortrait  = this.ad.getPicturePortrait();
            ParseFile pictureLandscape = this.ad.getPictureLandscape();

            ParseFile picture = null;
            // Portrait is chosen when it is the only picture, or when both exist and the
            // configuration is portrait. Example: with both pictures set and the device in
            // landscape, the test fails and the landscape branch is tried.
            if (picturePortrait != null && pictureLandscape == null ||
                    picturePortrait != null && pictureLandscape != null && (screenOrientation & Configuration.ORIENTATION_PORTRAIT) != 0)
            {
                if (picturePortrait != null) {
                    // The orientation is locked to follow the sensor within portrait, so the
                    // chosen picture keeps matching the screen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    picture = picturePortrait;
                }
            }
            else if (pictureLandscape != null && picturePortrait == null ||
                    pictureLandscape != null && picturePortrait != null && (screenOrientation & Configuration.ORIENTATION_LANDSCAPE) != 0)
            {
                if (pictureLandscape != null) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    picture = pictureLandscape;
                }
            }

            // The background colour is applied before the picture check, so it is set even when
            // the screen is about to close.
            backgroundLayout.setBackgroundColor(backgroundColor);
            // getting the picture as a byte array
            if (picture != null && picture.isDataAvailable()) {
                img.setVisibility(View.VISIBLE);
                try {
                    // getData is only reached when isDataAvailable is true.
                    byte[] rawImage = picture.getData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
                    img.setImageBitmap(bitmap);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                    // A failed read keeps the screen open without a picture rather than dismissing
                    // it.
                    dismiss = false;
                }
            }
            else
                dismiss = true;
        }
        else
            dismiss = true;

        // The local ad, not the field, decides whether onDisplayFailed is sent, so a non-splash ad
        // pulled from the queue is still reported as failed.
        if (dismiss) {
            finish();
            if (ad != null) ad.getAdStateListener().onDisplayFailed(ad);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each visibility change is reported to ApplicationState, and onStart and onStop stay
        // paired.
        ApplicationState.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationState.getInstance().onStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the activity reports the display again.
        if (ad != null) ad.getAdStateListener().onDisplaySucceeded(ad);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes through super before the listener hears the cancel, and the close
        // button also ends up here.
        super.onBackPressed();
        if (ad != null) ad.getAdStateListener().onSplashCancel(ad);
    }

    private class OnCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    private class OnSplashClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The splash closes first, and then this activity is passed as the context from which
            // the listener starts the ad's action.
            finish();
            if (ad != null) ad.getAdStateListener().onSplashClick(ad, SplashActivity.this);
        }
    }
}
