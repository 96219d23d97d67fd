package com.belberio.android.sdk.parse.ads.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.parse.ParseWrapper;
import com.belberio.android.sdk.parse.R;
import com.belberio.android.sdk.parse.ads.AdsData;

/**
 * Share activity element to display any kind of splash.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    protected Splash mSplash;

    protected View mRoot;
    protected ImageView mImageView;
    protected ImageView mCloseBtn;
    protected Button mActionBtn;
    protected TextView mDismissBtn;

    private static final String CTA_SPLASH_FOOTERBANNER_DEFAULT_JOIN = "splash_footerbanner_default_join";
    private static final String CTA_SPLASH_FOOTERBANNER_NEWSLETTER_JOIN = "splash_footerbanner_newsletter_join";

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);

        // The splash comes from ParseWrapper, not from the intent; without one the activity closes
        // at once.
        mSplash = ParseWrapper.getLoadedSplash();

        if (mSplash == null) {
            finish();
        } else {
            // Any template other than the footer banner uses the default layout.
            switch (mSplash.getTemplate()) {
                case Splash.TEMPLATE_FOOTERBANNER:
                    setContentView(R.layout.activity_ad_splash_footerbanner);
                    initSplashFooterbanner();
                    break;
                default:
                    setContentView(R.layout.activity_ad_splash_default);
                    initSplashDefault();
                    break;
            }

            final int orientation = getResources().getConfiguration().orientation;
            final Bitmap portrait = Splash.sImagePortraitBitmap;
            final Bitmap landscape = Splash.sImageLandscapeBitmap;

            Bitmap imageToDisplay = null;
            // Portrait wins when it is the only image or the device is in portrait; the
            // orientation is then locked to that side. With no bitmap, no image is shown and the
            // orientation is left unchanged.
            if ((portrait != null && landscape == null) || (portrait != null && (orientation & Configuration.ORIENTATION_PORTRAIT) != 0)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                imageToDisplay = portrait;
            } else if ((landscape != null && portrait == null) || (landscape != null && (orientation & Configuration.ORIENTATION_LANDSCAPE) != 0)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                imageToDisplay = landscape;
            }

            // The bitmap may already have been recycled by Splash.recycleImages.
            if (imageToDisplay != null && !imageToDisplay.isRecycled()) {
                mImageView.setImageBitmap(imageToDisplay);
                mImageView.setVisibility(View.VISIBLE);
            }

            // bundle is null only on first creation, so a recreated activity, for example after
            // rotation, does not log the display again.
            if (bundle == null) {
                ParseWrapper.logDisplaySplash(mSplash);
            }
        }
    }

    private void initSplashFooterbanner() {
        mImageView = (ImageView) findViewById(R.id.activity_ad_splash_footerbanner_image);

        mCloseBtn = (ImageView) findViewById(R.id.activity_ad_splash_footerbanner_btn_close);
        mCloseBtn.setOnClickListener(this);

        mDismissBtn = (TextView) findViewById(R.id.activity_ad_splash_footerbanner_btn_dismiss);
        mDismissBtn.setTextColor(mSplash.getDismissTextColor());
        // The dismiss button gets a click listener only when the splash is dismissible.
        if (mSplash.isDimissible()) {
            mDismissBtn.setVisibility(View.VISIBLE);
            mDismissBtn.setOnClickListener(this);

        } else {
            mDismissBtn.setVisibility(View.GONE);
        }

        final int backgroundColor = mSplash.getBannerBackgroundColor();
        final View banner = findViewById(R.id.activity_ad_splash_footerbanner_banner);
        banner.setBackgroundColor(backgroundColor);

        mActionBtn = (Button) findViewById(R.id.activity_ad_splash_footerbanner_btn_action);
        mActionBtn.setTextColor(mSplash.getBannerTextColor());
        mActionBtn.setText(getStringIdForCta(mSplash.getCta()));
        // Index 2 is the right-hand compound drawable; it is tinted with the banner text color.
        Drawable drawable = mActionBtn.getCompoundDrawables()[2];
        if (drawable != null) {
            drawable.setColorFilter(mSplash.getBannerTextColor(), PorterDuff.Mode.MULTIPLY);
        }
        mActionBtn.setOnClickListener(this);

        final int color = mSplash.getBackgroundColor();
        mRoot = findViewById(R.id.activity_ad_splash_footerbanner_root);
        mRoot.setBackgroundColor(color);
    }

    /**
     * In the default layout the whole image is the click target.
     */
    private void initSplashDefault() {
        mImageView = (ImageView) findViewById(R.id.activity_ad_splash_default_image);
        mImageView.setOnClickListener(this);

        mCloseBtn = (ImageView) findViewById(R.id.activity_ad_splash_default_btn_close);
        mCloseBtn.setOnClickListener(this);

        final int color = mSplash.getBackgroundColor();
        mRoot = findViewById(R.id.activity_ad_splash_default_root);
        mRoot.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids from both layouts are handled here; any other view that uses this listener throws.
        if (id == R.id.activity_ad_splash_default_btn_close) {
            handleSplashClosed();
        } else if (id == R.id.activity_ad_splash_default_image) {
            handleSplashClicked();
        } else if (id == R.id.activity_ad_splash_footerbanner_btn_close) {
            handleSplashClosed();
        } else if (id == R.id.activity_ad_splash_footerbanner_btn_action) {
            handleSplashClicked();
        } else if (id == R.id.activity_ad_splash_footerbanner_btn_dismiss) {
            handleSplashDismissed();
        } else {
            throw new IllegalArgumentException("Unsupported view id " + id);
        }
    }

    /**
     * Close this activity
     */
    protected void handleSplashClosed() {
        finish();
    }

    /**
     * Storing the source makes AdsData.isDismissedSource report it from then on.
     */
    protected void handleSplashDismissed() {
        ParseWrapper.logDismissSplash(mSplash);
        AdsData adsData = AdsData.loadFrom(getApplicationContext());
        adsData.dismissSource(mSplash.getSource());
        finish();
    }

    /**
     * Called when the user click on the splash and the task associated is to "open a service".
     * This method is responsible to do any action that it's appropriate with the given service id.
     */
    protected void handleSplashOpenServiceClicked(String id, String serviceId) {
    }

    /**
     * Called when the user click on the splash and the task associated is to "open the store" or "open an item".
     * This method is responsible to do any action that it's appropriate with the given store item id.
     *
     * @see #handleSplashOpenUrlClicked(String, String)
     * @see ParseWrapper#getStore()
     */
    protected void handleSplashOpenStoreClicked(String id, String storeItemId) {
    }

    /**
     * Called when the user click on the splash and the task associated is to "open a url".
     * <p/>
     * By default, this function will open the given url with the default application for an ACTION_VIEW.
     *
     * @param id  splash id
     * @param url full url (http://...)
     */
    protected void handleSplashOpenUrlClicked(String id, String url) {
        // Null counts as empty. startActivity throws ActivityNotFoundException if no app handles
        // the URL.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Can't open an empty url");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Called when the user click on the splash and the task associated is to "install the given application".
     * <em>Warning</em> By default the url contains the application store url. e.g.
     * "http://play.google.com?id=mypackagename"
     * <p/>
     * By default, this function will call {@link #handleSplashOpenUrlClicked(String, String)} with the given url.
     *
     * @param id      splash id
     * @param url     full url (http://...) or null
     * @param packageName package name of the application to install.
     */
    protected void handleSplashOpenInstallAppClicked(String id, String packageName, String url) {
        // The package name is unused by default; SplashInstallApp.getUrl already falls back to the
        // store URL built from it.
        handleSplashOpenUrlClicked(id, url);
    }

    /**
     * Close the current activity, clear the loaded splash and recycle the current splash images
     */
    @Override
    public void finish() {
        // Every close path goes through here, including when no splash was loaded, so images and
        // the loaded splash are always released.
        Splash.recycleImages();
        ParseWrapper.clearLoadedSplash();
        super.finish();
    }

    /**
     * Handle the click depending on the splash type, then close the current activity
     */
    protected void handleSplashClicked() {
        // The click is logged before handling, so it is counted even if a handler throws.
        ParseWrapper.logClickSplash(mSplash);

        // Order matters: SplashInstallApp extends SplashOpenUrl, so it has to be tested before
        // SplashOpenUrl or its branch is never reached.
        if (mSplash instanceof SplashOpenService) {
            SplashOpenService adSplashOpenService = (SplashOpenService) mSplash;
            handleSplashOpenServiceClicked(adSplashOpenService.getId(), adSplashOpenService.getServiceId());
        } else if (mSplash instanceof SplashOpenStore) {
            SplashOpenStore adSplashOpenStore = (SplashOpenStore) mSplash;
            handleSplashOpenStoreClicked(adSplashOpenStore.getId(), adSplashOpenStore.getStoreItemId());
        } else if (mSplash instanceof SplashInstallApp) {
            SplashInstallApp adSplashInstallApp = (SplashInstallApp) mSplash;
            handleSplashOpenInstallAppClicked(adSplashInstallApp.getId(), adSplashInstallApp.getPackage(), adSplashInstallApp.getUrl());
        } else if (mSplash instanceof SplashOpenUrl) {
            SplashOpenUrl adSplashOpenUrl = (SplashOpenUrl) mSplash;
            handleSplashOpenUrlClicked(adSplashOpenUrl.getId(), adSplashOpenUrl.getUrl());
        }

        finish();
    }

    /**
     * @param cta call to action, may be null.
     * @return the ressource string id associate to the given cta
     */
    private static int getStringIdForCta(String cta) {
        // A null cta is allowed because equals is called on the constant.
        return CTA_SPLASH_FOOTERBANNER_NEWSLETTER_JOIN.equals(cta) ? R.string.splash_footerbanner_newsletter_join
                : R.string.splash_footerbanner_default_join;
    }
}
