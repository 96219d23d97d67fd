package com.belberio.android.sdk.ratings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;

/**
 * Ratings Sdk used to ask your users to rate your application on the Google Play Store.
 * <p/>
 * <p>Ratings Sdk keeps the user's rating in a {@link android.content.SharedPreferences} and uses a
 * {@link RatingStrategy} to decide when it is appropriate to ask your users to rate your application.</p>
 *
 * @see Builder#rateIfAppropriate(android.support.v4.app.FragmentManager)
 * @see Builder#rateIfAppropriate(android.support.v4.app.FragmentManager, RatingStrategy)
 */
public final class Ratings {

    /**
     * A single float entry in the default shared preferences holds the rating. Its absence means
     * not rated.
     */
    private static final String KEY_RATING = "Ratings.Key.KEY_RATING";

    /**
     * Sentinel that getRating returns when no rating is stored. saveRating never stores it, since
     * it lies outside 0 to 5.
     */
    public static float INVALID_RATING = -1;

    private Ratings() {
    }

    /**
     * Create a new {@link Builder} to set your {@link android.content.Context}.
     *
     * @param context To get a {@link android.content.SharedPreferences}.
     * @return A {@link Builder}
     */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Get the current rating value of the application.
     * <p/>
     * <p>You can use the value to save the user's rate or to update the visual of your application.
     * For example, if you do not want to show an advertisement to a user who has rated your application,
     * you can check if the rate is different from {@link #INVALID_RATING}.<p/>
     * <p/>
     * <p>Rating is done if {@link #getRating(android.content.Context)} return a value different from {@link #INVALID_RATING}.</p>
     *
     * @param context To get a {@link android.content.SharedPreferences}.
     * @return The current rating value stored.
     */
    public static float getRating(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getFloat(KEY_RATING, INVALID_RATING);
    }

    /**
     * Test if the application has already been rated.
     *
     * @param context To get a {@link android.content.SharedPreferences}.
     * @return <code>true</code> if the user has already rated, <code>false</code> otherwise.
     */
    public static boolean hasAlreadyRated(final Context context) {
        float currentRate = getRating(context);
        // Exact comparison with the sentinel. Any stored value other than -1 counts as rated,
        // including 0.
        return Float.compare(currentRate, INVALID_RATING) != 0;
    }

    /**
     * Save a rate
     *
     * @param context To get the {@link android.content.SharedPreferences}.
     * @param rating  The new rating.
     * @return <code>true</code> if write has succeeded, <code>false</code> otherwise.
     * @throws IllegalArgumentException If <code>rating</code> is invalid. Rating values range is
     *                                  between 0f and 5f.
     */
    public static boolean saveRating(Context context, float rating) {
        // The range is inclusive: 0 and 5 are accepted.
        if (rating < 0 || rating > 5) {
            throw new IllegalArgumentException("Rating should be between 0 and 5. Found " + rating);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_RATING, rating);
        // commit writes synchronously and reports success, unlike the apply used by the
        // strategies.
        return editor.commit();
    }

    /**
     * Reset user ratings to default, so they could rate again.
     *
     * @param context To get the {@link android.content.SharedPreferences}.
     * @return <code>true</code> if write has succeeded, <code>false</code> otherwise.
     */
    public static boolean resetRating(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing the entry makes getRating fall back to INVALID_RATING, so the strategies may
        // prompt again.
        editor.remove(KEY_RATING);
        return editor.commit();
    }

    /**
     * Launch google play application store in applications details page of your application.
     *
     * @param context Used to start the store activity.
     */
    public static void launchGooglePlayRating(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: URI opens the store's details page for this package. If no app handles it,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

        context.startActivity(intent);
    }

    /**
     * Used to set global behavior of a {@link com.belberio.android.sdk.ratings.Ratings.Builder}.
     */
    public static class Builder {

        protected Context mContext;
        protected RatingStrategy mRatingStrategy;

        protected int mTheme;
        protected String mTitle;
        protected int mLayoutId;
        protected int mRatingBarId;

        /**
         * @param context The application's context.
         */
        private Builder(Context context) {
            // The context is kept as passed. Strategies built from it take the application context
            // themselves.
            mContext = context;
            mTheme = R.style.Support_Theme_Default_Dialog;
            // The title is formatted with the app's label. setTitle replaces it.
            mTitle = context.getString(R.string.fragment_rating_title, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            mLayoutId = R.layout.fragment_rating;
            mRatingBarId = R.id.fragment_rating_rating_bar;
        }

        /**
         * Set the theme that will be used.
         *
         * @param theme the theme to set
         * @return this
         */
        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        /**
         * Set the title of the rating dialog.
         *
         * @param title The title to set
         * @return This
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Set the layout Id and the rating bar Id to used.
         * <p/>
         * <p>This allows to use a custom layout.
         * The <code>ratingBarId</code> should reference an {@link android.widget.RatingBar}.</p>
         *
         * @param layoutId    The id of the layout to uses.
         * @param ratingBarId The rating bar's id.
         * @return this
         * @see com.belberio.android.sdk.ratings.R.layout#fragment_rating
         * @see com.belberio.android.sdk.ratings.R.id#fragment_rating_rating_bar
         */
        public Builder setCustomView(int layoutId, int ratingBarId) {
            mLayoutId = layoutId;
            mRatingBarId = ratingBarId;
            return this;
        }

        /**
         * Show the rating dialog using default {@link RatingStrategy} : {@link FrequencyRatingStrategy}.
         *
         * @param fragmentManager manager which can find a current "RatingFragment" fragment
         *                        and used to show dialog
         * @return Tell if rating has been shown
         * @see #rateIfAppropriate(FragmentManager, com.belberio.android.sdk.ratings.RatingStrategy)
         */
        public boolean rateIfAppropriate(FragmentManager fragmentManager) {
            // A new strategy is made per call, but its counter lives in shared preferences, so
            // counting carries across calls.
            return rateIfAppropriate(fragmentManager, new FrequencyRatingStrategy(mContext));
        }

        /**
         * Show the rating dialog using the given {@link RatingStrategy}.
         *
         * @param fragmentManager manager which can find a current "RatingFragment" fragment
         *                        and used to show dialog
         * @return Tell if rating has been shown
         */
        public boolean rateIfAppropriate(FragmentManager fragmentManager, RatingStrategy ratingStrategy) {
            // A null strategy throws before anything is read or shown.
            if (ratingStrategy == null) {
                throw new IllegalArgumentException("Rating strategy can't be null");
            } else {
                mRatingStrategy = ratingStrategy;
            }

            boolean ratingShow = false;
            // The strategy is consulted before the check for an existing dialog. Its stored
            // counter or time therefore advances, and may reset, even when no new dialog is shown.
            if (mRatingStrategy.isRatingAppropriate()) {
                // The "RatingFragment" tag identifies the dialog. A new one is shown only if none
                // is found or the found one is not added, so dialogs do not stack.
                if (fragmentManager.findFragmentByTag("RatingFragment") == null || !fragmentManager.findFragmentByTag("RatingFragment").isAdded()) {
                    RatingFragment ratingFragment = RatingFragment.newInstance(mTheme, mTitle, mLayoutId, mRatingBarId);
                    ratingFragment.show(fragmentManager, "RatingFragment");
                    ratingShow = true;
                }
            }

            return ratingShow;
        }
    }
}
