/*
 * Decides whether a splash may be shown from the time since the last one, keeping that time as a
 * millisecond timestamp in the app's default shared preferences under a configurable key. Each
 * call to isSplashAppropriate reads the stored time, may store the current time, and answers;
 * instances built with the same key share that stored time.
 */
package com.belberio.android.sdk.parse.ads.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SplashStrategy based on the elapsed time between the last splash and the new one;
 * <p/>
 * #### Example
 * <pre class="prettyprint">
 *
 *  SplashStrategy strategy = new ElapsedTimeSplashStrategy(context);
 *  strategy.isSplashAppropriate();
 * </pre>
 */
public class ElapsedTimeSplashStrategy implements SplashStrategy {

    protected static final long INVALID_LAST_TIME = -1L;
    protected static final String DEFAULT_KEY_LAST_TIME = "ElapsedTimeSplashStrategy.Key.DEFAULT_KEY_LAST_TIME";
    /**
     * 5 * 60 * 60 * 1000 = 18,000,000 ms, small enough for the int arithmetic done before widening
     * to long.
     */
    protected static final long DEFAULT_DELTA_TIME = 5 * 60 * 60 * 1000;//5 h

    protected Context mContext;
    protected String mKeyLastTime;
    protected long mDeltaTime;

    public ElapsedTimeSplashStrategy(Context context) {
        this(context, DEFAULT_KEY_LAST_TIME, DEFAULT_DELTA_TIME);
    }

    public ElapsedTimeSplashStrategy(Context context, long deltaTime) {
        this(context, DEFAULT_KEY_LAST_TIME, deltaTime);
    }

    public ElapsedTimeSplashStrategy(Context context, String keyLastTime, long deltaTime) {
        mContext = context.getApplicationContext();
        mKeyLastTime = keyLastTime;
        mDeltaTime = deltaTime;
    }

    @Override
    public boolean isSplashAppropriate() {
        boolean isAppropriate = false;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        long lastTimeMillis = sharedPreferences.getLong(mKeyLastTime, INVALID_LAST_TIME);
        long currentTimeMillis = System.currentTimeMillis();
        // The first call only stores the time and answers false, so a splash can first show after
        // a full delta. With 18,000,000 ms and a stored 0, a current time of 18,000,001 shows and
        // 18,000,000 does not, since the test is strict. When too little time has passed, nothing
        // is written.
        if (lastTimeMillis == INVALID_LAST_TIME) {
            //No saved "last time display splash" --> first time launch splash
            editor.putLong(mKeyLastTime, currentTimeMillis);
        } else if (mDeltaTime < (currentTimeMillis - lastTimeMillis)) {
            //Check delta time
            editor.putLong(mKeyLastTime, currentTimeMillis);
            isAppropriate = true;
        }

        editor.apply();
        return isAppropriate;
    }
}
