package com.belberio.android.sdk.ratings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * {@link RatingStrategy} implementation based on frequency.
 * <p/>
 * Increment a counter stored in {@link android.content.SharedPreferences} at each call to {@link #isRatingAppropriate()}.
 * If counter equals or exceed rating frequency, rating dialog is shown, and counter is reset.
 * <p/>
 * By default, rating frequency is set to {@link #DEFAULT_RATING_FREQUENCY}.
 */
public class FrequencyRatingStrategy implements RatingStrategy {

    /**
     * Key of the stored counter. Instances sharing a key share one counter.
     */
    private static final String DEFAULT_KEY_RATING_ATTEMPT = "Ratings.Key.DEFAULT_KEY_RATING_ATTEMPT";

    // Shows the rating window each time launch amount reaches this value
    private static final int DEFAULT_RATING_FREQUENCY = 3;

    protected final Context mContext;
    protected final String mKeyRatingAttempt;
    protected final int mRatingFrequency;

    /**
     * Create an instance.
     *
     * @param context The application context.
     */
    public FrequencyRatingStrategy(Context context) {
        this(context, DEFAULT_KEY_RATING_ATTEMPT, DEFAULT_RATING_FREQUENCY);
    }

    /**
     * Create an instance.
     *
     * @param context         The application context.
     * @param keyRatingAttempt The key of the {@link android.content.SharedPreferences} entry for the rating counter.
     * @param ratingFrequency The rating frequency.
     */
    public FrequencyRatingStrategy(Context context, String keyRatingAttempt, int ratingFrequency) {
        mContext = context.getApplicationContext();
        mKeyRatingAttempt = keyRatingAttempt;
        mRatingFrequency = ratingFrequency;
    }

    @Override
    public boolean isRatingAppropriate() {
        boolean ratingAppropriate = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        Ratings.getRating(mContext);

        // don't show again the rating if already rated
        if (!Ratings.hasAlreadyRated(mContext)) {
            // Once the app is rated, the counter is left untouched and the answer is always false.
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // A missing counter reads as 0, so the first call yields 1.
            int rateAttempt = sharedPreferences.getInt(mKeyRatingAttempt, 0) + 1;

            // Wait at least n launches of the activity before prompting the user with the rating dialog
            if (rateAttempt >= mRatingFrequency) {
                // reset counter
                rateAttempt = 0;
                ratingAppropriate = true;
            }
            // The counter is written on every call, including the reset to 0. With frequency 3,
            // calls store 1 and 2, then 0 with true on the third. A frequency of 1 or less makes
            // every call true.
            editor.putInt(mKeyRatingAttempt, rateAttempt);
            editor.apply();
        }

        return ratingAppropriate;
    }
}
