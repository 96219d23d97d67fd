package com.belberio.android.sdk.ratings;

import android.content.Context;

/**
 * Decides whether the rating dialog's OK button sends the rating.
 */
final class RatingPolicy {

    private RatingPolicy() {
    }

    /**
     * A rating is sent once the user has picked at least one star; with none the dialog stays open.
     */
    static boolean shouldSend(Context context, float rating) {
        return rating > 0;
    }
}
