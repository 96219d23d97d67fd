/*
 * Decides whether a splash may be shown by counting calls, keeping the count in the app's default
 * shared preferences under a configurable key so it survives restarts; instances with the same key
 * share it.
 */
package com.belberio.android.sdk.parse.ads.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SplashStrategy based on the number of splash attempts since the last splash;
 * <p/>
 * #### Example
 * <pre class="prettyprint">
 *
 *  SplashStrategy strategy = new FrequencySplashStrategy(context);
 *  strategy.isSplashAppropriate();
 * </pre>
 */
public class FrequencySplashStrategy implements SplashStrategy {

    private static final String DEFAULT_KEY_SPLASH_ATTEMPT = "FrequencySplashStrategy.Key.DEFAULT_KEY_SPLASH_ATTEMPT";
    private static final int DEFAULT_SPLASH_FREQUENCY = 5;

    protected final Context mContext;
    protected final String mKeySplashAttempt;
    protected final int mSplashFrequency;

    public FrequencySplashStrategy(Context context) {
        this(context, DEFAULT_KEY_SPLASH_ATTEMPT, DEFAULT_SPLASH_FREQUENCY);
    }

    public FrequencySplashStrategy(Context context, String keySplashAttempt, int splashFrequency) {
        mContext = context.getApplicationContext();
        mKeySplashAttempt = keySplashAttempt;
        mSplashFrequency = splashFrequency;
    }

    @Override
    public boolean isSplashAppropriate() {
        boolean isAppropriate = false;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // A missing count reads as 0, and the stored value stays in 0 to frequency - 1. With the
        // default 5, a stored 0 gives false on calls one to four and true on the fifth, which
        // writes 0 back; a frequency of 1 or less answers true every time.
        int currentAttempt = sharedPreferences.getInt(mKeySplashAttempt, 0) + 1;
        if (currentAttempt >= mSplashFrequency) {
            currentAttempt = 0;
            isAppropriate = true;
        }

        editor.putInt(mKeySplashAttempt, currentAttempt);
        editor.apply();
        return isAppropriate;
    }
}
