package com.belberio.android.sdk.ratings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The {@link RatingEventReceiver} receive the user rating, or action, and
 * transfer it to the application. <ul> <li>if the user press on the cancel
 * button, {@link #onRatingCancelled()} is called</li> <li>if user press on the
 * ok button AND the rating is enough, {@link #checkRating(float)} is called.
 * </li> </ul>
 */
public class RatingEventReceiver extends BroadcastReceiver {

    private static final String USER_RATE_ACTION_CANCELED = "com.belberio.android.sdk.ratings.ACTION_RATING_CANCELLED";
    private static final String USER_RATE_ACTION_COMPLETED = "com.belberio.android.sdk.ratings.ACTION_RATING_COMPLETED";
    private static final String USER_RATE_EXTRA_VALUE = "com.belberio.android.sdk.ratings.EXTRA_RATING_VALUE";
    /**
     * The filter lists exactly the two actions onReceive handles; any other action reaching
     * onReceive throws.
     */
    private static final IntentFilter actionFilter = new IntentFilter();

    static {
        actionFilter.addAction(USER_RATE_ACTION_CANCELED);
        actionFilter.addAction(USER_RATE_ACTION_COMPLETED);
    }

    /**
     * Check the rate value. You should check the value with your target rate
     * value. This Method will be called if user press on OK button
     *
     * @param rating the rating value between 0 and 5.
     */
    public void checkRating(float rating) {

        // This default only validates the range; subclasses override it to compare the rating
        // against their own target.
        if (rating < 0 || rating > 5) {
            throw new IllegalArgumentException("Rate has to be between 0 and 5. Found " + rating);
        }

    }

    /**
     * Send the CANCELLED information to the {@link RatingEventReceiver}
     *
     * @param context the current context
     */
    public static void sendCancelled(Context context) {
        Intent intent = new Intent(USER_RATE_ACTION_CANCELED);
        // Only receivers holding "<package>.permission.RATING" get this broadcast, so the manifest
        // receiver must declare that permission.
        context.sendBroadcast(intent, context.getPackageName() + ".permission.RATING");
    }

    /**
     * Send the COMPLETED information to the {@link RatingEventReceiver}
     *
     * @param context the current context
     * @param rate    the user rating
     */
    public static void sendCompleted(Context context, float rate) {
        // Checked before sending so an out-of-range rating is never broadcast.
        if (rate < 0 || rate > 5) {
            throw new IllegalArgumentException("Rating should be between 0 and 5. Found " + rate);
        }

        Intent intent = new Intent(USER_RATE_ACTION_COMPLETED);
        intent.putExtra(USER_RATE_EXTRA_VALUE, rate);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.RATING");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (USER_RATE_ACTION_CANCELED.equals(action)) {
            onRatingCancelled();
        } else if (USER_RATE_ACTION_COMPLETED.equals(action)) {
            // A COMPLETED intent without the rating extra yields -1, which fails the range check
            // in checkRating.
            checkRating(intent.getFloatExtra(USER_RATE_EXTRA_VALUE, -1));
        } else {
            // Only the two actions above are accepted; anything else is rejected.
            throw new IllegalArgumentException("Action not supported. Found " + action);
        }
    }

    /**
     * Warn when the rating is cancelled
     */
    public void onRatingCancelled() {
        // Receive cancel call. Can be overridden in a subclass.
    }

}
