/*
 * Holds the rating maximum and the threshold rating for a ratings dialog request. getId ties the
 * request to the ratings dialog's scheduler id.
 */
package com.belberio.sdk.libappli.popup.ratings;

import com.belberio.sdk.utils.ui.dialog.IDialogParams;

/**
 * Class used for the dialog scheduler.
 */
public class RatingDialogParams implements IDialogParams {
    private int max;
    private float minToAction;

    public RatingDialogParams(int max, float minToAction) {
        this.max = max;
        this.minToAction = minToAction;
    }

    @Override public String getId() {
        return RatingsDialog.DIALOG_SCHEDULER_ID;
    }

    public int getMax() {
        return this.max;
    }

    public float getMinToAction() {
        return this.minToAction;
    }
}
