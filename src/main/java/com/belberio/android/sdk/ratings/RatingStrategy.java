package com.belberio.android.sdk.ratings;

/**
 * Interface to implement to decide when the application should show the rating dialog.
 */
public interface RatingStrategy {

    /**
     * Called to test if rating should be shown to the user.
     *
     * @return <code>true</code> if rating should be shown, <code>false</code> otherwise.
     */
    boolean isRatingAppropriate();
}
