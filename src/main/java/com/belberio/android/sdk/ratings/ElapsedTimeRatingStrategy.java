package com.belberio.android.sdk.ratings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * {@link RatingStrategy} based on elapsed time between now and last attempt.
 * <p/>
 * <p>Updating the last time attempt : in {@link #isRatingAppropriate()}, the time in milliseconds
 * given by {@link System#currentTimeMillis()} is compared to the last attempt. If the elapsed time exceeds the delta time,
 * the rating dialog is displayed, and the last time attempt is updated.
 * </p>
 * <p>Delta time, by default, is set to {@link #DEFAULT_DELTA_TIME}.</p>
 */
public class ElapsedTimeRatingStrategy implements RatingStrategy {

    /**
     * Preference key used when none is given. Instances sharing a key share one stored time.
     */
    protected static final String DEFAULT_KEY_LAST_TIME = "ElapsedTimeRatingStrategy.Key.DEFAULT_KEY_LAST_TIME";

    /**
     * Marks that no time is stored yet. The first call then only records the current time and
     * returns false.
     */
    protected static final long INVALID_LAST_TIME = -1;

    /**
     * 1000 × 60 × 60 × 5 = 18,000,000 ms.
     */
    protected static final long DEFAULT_DELTA_TIME = 1000L * 60L * 60L * 5L; // 5 hours

    protected Context mContext;
    protected String mKeyLastTime;
    protected long mDeltaTime;

    /**
     * Create an instance.
     *
     * @param context Used to know if app already rated.
     */
    public ElapsedTimeRatingStrategy(Context context) {
        this(context, DEFAULT_KEY_LAST_TIME, DEFAULT_DELTA_TIME);
    }

    /**
     * Create an instance.
     *
     * @param context   Used to know if app already rated.
     * @param deltaTime The delta time.
     */
    public ElapsedTimeRatingStrategy(Context context, long deltaTime) {
        this(context, DEFAULT_KEY_LAST_TIME, deltaTime);
    }

    /**
     * Create an instance.
     *
     * @param context     Used to know if app already rated.
     * @param keyLastTime The key of the {@link android.content.SharedPreferences} entry for the last time attempt.
     * @param deltaTime   The delta time.
     */
    public ElapsedTimeRatingStrategy(Context context, String keyLastTime, long deltaTime) {
        mContext = context.getApplicationContext();
        mKeyLastTime = keyLastTime;
        mDeltaTime = deltaTime;
    }

    @Override
    public boolean isRatingAppropriate() {
        boolean ratingAppropriate = false;
        // Once the app is rated, nothing is read or written and the answer is always false.
        if (Ratings.hasAlreadyRated(mContext)) {
            ratingAppropriate = false;
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            long lastTime = sharedPreferences.getLong(mKeyLastTime, INVALID_LAST_TIME);
            //wall clock time in milliseconds, kept across reboots
            long currentTime = System.currentTimeMillis();

            if (lastTime == INVALID_LAST_TIME) {
                editor.putLong(mKeyLastTime, currentTime);
            } else {
                long elapsedTime = currentTime - lastTime;
                // The comparison is strict, so an elapsed time equal to the delta does not
                // trigger. With the default delta and a stored 1,000 ms, a current 18,001,000
                // gives false and 18,001,001 gives true. The stored time only moves when true is
                // returned, so elapsed time keeps growing between refusals.
                if (mDeltaTime < elapsedTime) {
                    ratingAppropriate = true;
                    editor.putLong(mKeyLastTime, currentTime);
                }
            }

            editor.apply();
        }

        return ratingAppropriate;
    }
}
