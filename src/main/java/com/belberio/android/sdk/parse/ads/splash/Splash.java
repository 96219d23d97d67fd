/*
 * Abstract splash ad built from a key/value map. The constructor reads colors, template,
 * dismissible flag and call to action into instance fields, and the two picture files into static
 * fields, so the most recently constructed splash decides what loadImages fetches. valueOf picks
 * the subclass from the integer type. loadImages downloads and decodes the pictures into the
 * public static bitmaps, and recycleImages cancels the downloads and frees them; both take the
 * Splash.class lock, so a decode that finishes after the files were replaced or cleared discards
 * its bitmap instead of publishing it.
 */
package com.belberio.android.sdk.parse.ads.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import bolts.Continuation;
import bolts.Task;

import com.belberio.android.sdk.parse.ads.Ad;
import com.parse.ParseFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Splash model.
 */
public abstract class Splash extends Ad {

    /**
     * Shared by all instances: set by each constructor, cleared by recycleImages, and compared by
     * identity in loadImages to spot stale downloads.
     */
    private static ParseFile sImagePortraitFile;
    private static ParseFile sImageLandscapeFile;

    /**
     * Public so the display code can read them; null until loadImages decodes a picture, and null
     * again after recycleImages.
     */
    public static Bitmap sImagePortraitBitmap;
    public static Bitmap sImageLandscapeBitmap;

    private static final String KEY_BACKGROUND_COLOR = "background";
    private static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;
    private static final String KEY_BANNER_BACKGROUND_COLOR = "bannerColor";
    private static final int DEFAULT_BANNER_BACKGROUND_COLOR = Color.TRANSPARENT;
    private static final String KEY_BANNER_TEXT_COLOR = "bannerTextColor";
    private static final int DEFAULT_BANNER_TEXT_COLOR = Color.BLACK;
    private static final String KEY_DISMISS_TEXT_COLOR = "dismissTextColor";
    private static final int DEFAULT_DISMISS_TEXT_COLOR = Color.BLACK;
    private static final String KEY_TEMPLATE = "template";
    public static final int TEMPLATE_DEFAULT = 0;
    public static final int TEMPLATE_FOOTERBANNER = 1;
    private static final String KEY_DISMISSIBLE =  "isDismissible";
    private static final String KEY_CTA =  "cta";

    private static final String KEY_TYPE = "type";
    private static final String KEY_ORIENTATION = "orientation";


    private static final String KEY_PICTURE_LANDSCAPE = "pictureLandscape";
    private static final String KEY_PICTURE_PORTRAIT = "picturePortrait";

    private static final int AD_SPLASH_TYPE_OPEN_STORE = 1;
    private static final int AD_SPLASH_TYPE_OPEN_SERVICE = 2;
    private static final int AD_SPLASH_TYPE_OPEN_URL = 3;
    private static final int AD_SPLASH_TYPE_INSTALL_APP = 4;
    private static final int AD_SPLASH_TYPE_INVALID = -1;

    protected final int mBackgroundColor;
    protected final int mBannerBackgroundColor;
    protected final int mBannerTextColor;
    protected final int mDismissTextColor;
    protected final int mTemplate;
    protected final boolean mDismissible;
    protected final String mCta;

    public Splash(Map<String, Object> data) {
        super(data);

        // Color strings go through Color.parseColor, so a malformed value throws
        // IllegalArgumentException and a non-String value throws ClassCastException. Such a
        // failure happens before the static picture files are replaced, leaving the previous
        // splash's files in place.
        if (data.containsKey(KEY_BACKGROUND_COLOR)) {
            mBackgroundColor = Color.parseColor((String) data.get(KEY_BACKGROUND_COLOR));
        } else {
            mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
        }

        if (data.containsKey(KEY_BANNER_BACKGROUND_COLOR)) {
            mBannerBackgroundColor = Color.parseColor((String) data.get(KEY_BANNER_BACKGROUND_COLOR));
        } else {
            mBannerBackgroundColor = DEFAULT_BANNER_BACKGROUND_COLOR;
        }

        if (data.containsKey(KEY_BANNER_TEXT_COLOR)) {
            mBannerTextColor = Color.parseColor((String) data.get(KEY_BANNER_TEXT_COLOR));
        } else {
            mBannerTextColor = DEFAULT_BANNER_TEXT_COLOR;
        }

        if (data.containsKey(KEY_DISMISS_TEXT_COLOR)) {
            mDismissTextColor = Color.parseColor((String) data.get(KEY_DISMISS_TEXT_COLOR));
        } else {
            mDismissTextColor = DEFAULT_DISMISS_TEXT_COLOR;
        }

        if (data.containsKey(KEY_TEMPLATE)) {
            // The cast unboxes, so the value must be an Integer, and a null mapped value throws
            // NullPointerException. Any template other than TEMPLATE_FOOTERBANNER gets the default
            // layout in SplashActivity.
            mTemplate = (int) data.get(KEY_TEMPLATE);
        } else {
            mTemplate = TEMPLATE_DEFAULT;
        }

        if (data.containsKey(KEY_DISMISSIBLE)) {
            // Same unboxing rule as the template: the value must be a non-null Boolean, and a
            // missing key means not dismissible.
            mDismissible = (boolean) data.get(KEY_DISMISSIBLE);
        } else {
            mDismissible = false;
        }

        if (data.containsKey(KEY_CTA)) {
            mCta = (String) data.get(KEY_CTA);
        } else {
            mCta = null;
        }

        // A missing key yields null, which makes loadImages skip that orientation.
        sImageLandscapeFile = (ParseFile) data.get(KEY_PICTURE_LANDSCAPE);
        sImagePortraitFile = (ParseFile) data.get(KEY_PICTURE_PORTRAIT);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getBannerBackgroundColor() {
        return mBannerBackgroundColor;
    }

    public int getBannerTextColor() {
        return mBannerTextColor;
    }

    public int getDismissTextColor() {
        return mDismissTextColor;
    }

    public int getTemplate() {
        return mTemplate;
    }

    public boolean isDimissible() {
        return mDismissible;
    }

    public String getCta() {
        return mCta;
    }

    /**
     * Load the pictures associated to this splash.
     */
    public static Task<Void> loadImages() {
        // Builds one task per picture file present, so the returned task covers zero, one or two
        // downloads.
        List<Task<Void>> tasks = new ArrayList<>(2);
        if (sImagePortraitFile != null) {
            final ParseFile portraitFile = sImagePortraitFile;
            // The continuation does not read the downloaded bytes from its task; it calls
            // getData() again on a background thread, and an exception there faults this task and
            // so the one from whenAll.
            tasks.add(portraitFile.getDataInBackground().continueWithTask(new Continuation<byte[], Task<Void>>() {
                @Override
                public Task<Void> then(Task<byte[]> task) throws Exception {
                    return Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            byte[] data = portraitFile.getData();
                            // The old portrait bitmap is recycled before decoding, so its memory
                            // is freed before the new one is allocated.
                            synchronized (Splash.class) {
                                if (sImagePortraitBitmap != null) {
                                    sImagePortraitBitmap.recycle();
                                    sImagePortraitBitmap = null;
                                }
                            }
                            // decodeByteArray returns null for bytes it cannot decode, and that
                            // null is then published as the bitmap.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            synchronized (Splash.class) {
                                // If recycleImages ran or a newer Splash replaced the file during
                                // the decode, the reference differs and the fresh bitmap is
                                // recycled rather than published.
                                if (portraitFile != sImagePortraitFile) {
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    return null;
                                }
                                sImagePortraitBitmap = bitmap;
                            }
                            return null;
                        }
                    });
                }
            }));
        }
        // Same steps as the portrait branch, applied to the landscape file and bitmap.
        if (sImageLandscapeFile != null) {
            final ParseFile landscapeFile = sImageLandscapeFile;
            tasks.add(landscapeFile.getDataInBackground().continueWithTask(new Continuation<byte[], Task<Void>>() {
                @Override
                public Task<Void> then(Task<byte[]> task) throws Exception {
                    return Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            byte[] data = landscapeFile.getData();
                            synchronized (Splash.class) {
                                if (sImageLandscapeBitmap != null) {
                                    sImageLandscapeBitmap.recycle();
                                    sImageLandscapeBitmap = null;
                                }
                            }
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            synchronized (Splash.class) {
                                if (landscapeFile != sImageLandscapeFile) {
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    return null;
                                }
                                sImageLandscapeBitmap = bitmap;
                            }
                            return null;
                        }
                    });
                }
            }));
        }
        // With an empty list, the returned task completes at once.
        return Task.whenAll(tasks);
    }

    /**
     * Recycle the pictures data
     */
    public static synchronized void recycleImages() {
        // Nulling the files under the lock makes any decode still in flight fail its identity
        // check and discard its result.
        if (sImageLandscapeFile != null) {
            sImageLandscapeFile.cancel();
            sImageLandscapeFile = null;
        }
        if (sImagePortraitFile != null) {
            sImagePortraitFile.cancel();
            sImagePortraitFile = null;
        }

        if (sImageLandscapeBitmap != null) {
            sImageLandscapeBitmap.recycle();
            sImageLandscapeBitmap = null;
        }
        if (sImagePortraitBitmap != null) {
            sImagePortraitBitmap.recycle();
            sImagePortraitBitmap = null;
        }
    }

    /**
     * @param data splash data include urls, pictures...etc
     * @return a splash that match the given type in data
     * @throws IllegalArgumentException if data don't contain expected data.
     */
    public static Splash valueOf(Map<String, Object> data) {
        if (!data.containsKey(KEY_TYPE)) {
            throw new IllegalArgumentException("No type found.");
        }

        // Unboxing cast, so the type must be an Integer: for example, 3 yields a SplashOpenUrl and
        // 5 throws "Unknown ad type. Found 5".
        int adSplashType = (int) data.get(KEY_TYPE);
        Splash splash;

        switch (adSplashType) {
            case AD_SPLASH_TYPE_OPEN_STORE:
                splash = new SplashOpenStore(data);
                break;
            case AD_SPLASH_TYPE_OPEN_SERVICE:
                splash = new SplashOpenService(data);
                break;
            case AD_SPLASH_TYPE_OPEN_URL:
                splash = new SplashOpenUrl(data);
                break;
            case AD_SPLASH_TYPE_INSTALL_APP:
                splash = new SplashInstallApp(data);
                break;
            default:
                throw new IllegalArgumentException("Unknown ad type. Found " + adSplashType);
        }
        return splash;
    }
}
