package com.belberio.bassboost.strategies;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.parse.ads.splash.SplashStrategy;
import com.belberio.android.sdk.ratings.RatingStrategy;
import com.belberio.android.sdk.ratings.Ratings;

/**
 * Strategy used to know we can show an intrusive event (splash, rating).
 * This strategy will alternate splash and rating pages.
 * To avoid showing an event too much, we add a delta time (in milliseconds) which define
 * how much time we must wait before showing anything. By default, it's set to 1 hour.
 */
public class IntrusiveEventStrategy implements RatingStrategy, SplashStrategy {

    /**
     * The invalid last time. (Used when last time hasn't been set yet).
     */
    protected static final long INVALID_LAST_TIME = -1;

    /**
     * The invalid last intrusive event type. (Used when last intrusive event type hasn't been set yet).
     */
    protected static final int INTRUSIVE_EVENT_TYPE_INVALID = -1;

    /**
     * The rating id, used to know which page does the intrusive event corresponds
     * to the rating (tell the user to rate the app).
     */
    protected static final int INTRUSIVE_EVENT_TYPE_RATING = 10;

    /**
     * The splash id, used to know which page does the intrusive event corresponds
     * to the splash (tell the user to discover an app offer).
     */
    protected static final int INTRUSIVE_EVENT_TYPE_SPLASH = 20;

    /**
     * The one hour in milliseconds.
     */
    protected static final long ONE_HOUR_IN_MILLIS = 3600 * 1000;

    /**
     * The key for the last instance time.
     */
    protected static final String KEY_LAST_TIME = "IntrusiveEventStrategy.Keys.KEY_1";

    /**
     * The key for the last intrusive event type.
     */
    protected static final String KEY_LAST_INTRUSIVE_EVENT_TYPE = "IntrusiveEventStrategy.Keys.KEY_2";

    /**
     * The Context.
     */
    protected Context mContext;

    /**
     * The delta time between last intrusive event and now before we can show a new one.
     * Default is one hour.
     */
    protected long mDeltaTime;

    /**
     * Constructor.
     *
     * @param context The context used to access the shared preferences.
     */
    public IntrusiveEventStrategy(Context context) {
        // Keep the application context
        mContext = context.getApplicationContext();
        //Set default delta time (1 hour)
        mDeltaTime = ONE_HOUR_IN_MILLIS;
    }

    /**
     * Constructor.
     *
     * @param context   The context used to access the shared preferences.
     * @param deltaTime The delta time between last intrusive event and now before we can show a new one.
     */
    public IntrusiveEventStrategy(Context context, long deltaTime) {
        // Keep the application context
        mContext = context.getApplicationContext();
        //Set delta time
        mDeltaTime = deltaTime;
    }


    /**
     * Has a side effect. On the very first call no time is stored, so it records now with the
     * invalid type and returns false. The first event can show only mDeltaTime after that call.
     * E.g. first call at t=0 with the default delta: nothing shows before t=3600000 ms. If the
     * clock moves back, the difference is negative and the result stays false until time catches
     * up.
     */
    protected boolean isIntrusiveEventAppropriate(){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Get the last instance time
        final long lastTime = prefs.getLong(KEY_LAST_TIME, INVALID_LAST_TIME);
        // Get the current time
        final long currentTime = System.currentTimeMillis();

        // Has the last time never been set?
        if (lastTime == INVALID_LAST_TIME) {
            // Update last time
            setLastIntrusiveEventType(INTRUSIVE_EVENT_TYPE_INVALID);
        }

        // If the last time is set and the delta time has elapsed since then
        return (lastTime != INVALID_LAST_TIME)&& ((currentTime - lastTime) >= mDeltaTime);

    }


    /**
     * Get the last intrusive event type displayed.
     */
    protected int getLastIntrusiveEventType(){
        // Defaults to the invalid type when nothing is stored. That differs from both event types,
        // so either event passes the alternation check.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt(KEY_LAST_INTRUSIVE_EVENT_TYPE, INTRUSIVE_EVENT_TYPE_INVALID);
    }

    /**
     * Update the last instance time and intrusive event type stored in Shared Preference.
     *
     * @param intrusiveEventType The last intrusive event type.
     */
    protected void setLastIntrusiveEventType(int intrusiveEventType) {
        // The type and timestamp are written together, so every shown event restarts the delta
        // wait. apply() updates the in-memory preferences at once, so a following read sees the
        // new values.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // GetEditor
        final SharedPreferences.Editor edit = prefs.edit();
        // Update last intrusive event type with the shared preferences
        edit.putInt(KEY_LAST_INTRUSIVE_EVENT_TYPE, intrusiveEventType);

        // Update last time with the shared preferences
        edit.putLong(KEY_LAST_TIME, System.currentTimeMillis());


        // Apply
        edit.apply();
    }

    @Override
    public boolean isRatingAppropriate() {
        // The time check runs first and may write preferences. hasAlreadyRated is only checked
        // after it passes.
        boolean isRatingAppropriate = false;

        // Check if intrusive event is appropriate
        if (isIntrusiveEventAppropriate() && !Ratings.hasAlreadyRated(mContext)) {
                // Check if the last intrusive event wasn't the rating
                int intrusiveEventType = getLastIntrusiveEventType();
                // The rating is never shown twice in a row, and never after the user has rated.
                if (intrusiveEventType != INTRUSIVE_EVENT_TYPE_RATING) {
                    // Update last intrusive type
                    setLastIntrusiveEventType(INTRUSIVE_EVENT_TYPE_RATING);
                    // The timestamp was just reset. A splash check made right after this one
                    // returns false until the delta passes again.
                    isRatingAppropriate = true;
                }

        }

        return isRatingAppropriate;
    }

    @Override
    public boolean isSplashAppropriate() {
        boolean isSplashAppropriate = false;

        // Check if intrusive event is appropriate
        if (isIntrusiveEventAppropriate()) {
            // Check if the last intrusive event wasn't the splash
            int intrusiveEventType = getLastIntrusiveEventType();
            // After the user has rated, the rating is never chosen, so the splash may repeat each
            // interval instead of alternating.
            if (Ratings.hasAlreadyRated(mContext) || intrusiveEventType != INTRUSIVE_EVENT_TYPE_SPLASH) {
                // Update last intrusive type
                setLastIntrusiveEventType(INTRUSIVE_EVENT_TYPE_SPLASH);
                isSplashAppropriate = true;
            }
        }

        return isSplashAppropriate;
    }
}
