/*
 * Turns a scheduler request into a concrete dialog by matching the request id against each
 * dialog's scheduler id.
 */
package com.belberio.sdk.libappli.popup;

import android.content.Context;

import com.belberio.sdk.libappli.popup.ratings.RatingsDialog;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierDialog;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierDialogParams;
import com.belberio.sdk.utils.ui.dialog.IDialog;
import com.belberio.sdk.utils.ui.dialog.IDialogFactory;
import com.belberio.sdk.utils.ui.dialog.IDialogParams;

public class DialogFactory implements IDialogFactory{
    @Override public IDialog createDialog(Context context, IDialogParams params) {
        IDialog result = null;

        String id = params.getId();
        // The id must be non-null because equals is called on it. An id matching neither dialog
        // leaves the result null. The ratings dialog gets a fixed maximum of 5 and a threshold of
        // 4.0 here.
        if (id.equals(RatingsDialog.DIALOG_SCHEDULER_ID)) {
            result = new RatingsDialog(context, 5, 4.0f);
        } else if (id.equals(UpdateNotifierDialog.DIALOG_SCHEDULER_ID)) {
            // The cast needs any request carrying the update id to be an
            // UpdateNotifierDialogParams.
            result = new UpdateNotifierDialog(context, (UpdateNotifierDialogParams) params);
        }

        return result;
    }
}
