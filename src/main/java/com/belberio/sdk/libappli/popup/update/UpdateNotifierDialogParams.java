/*
 * Request for the update dialog, tied to it by its scheduler id. Its skippable flag decides the
 * dialog's cancellation behaviour.
 */
package com.belberio.sdk.libappli.popup.update;

import com.belberio.sdk.utils.ui.dialog.IDialogParams;

public class UpdateNotifierDialogParams implements IDialogParams {
    /**
     * The constructor always overwrites this initial value.
     */
    private boolean isSkippable = true;

    public UpdateNotifierDialogParams(boolean isSkippable) {
        this.isSkippable = isSkippable;
    }

    @Override public String getId() {
        return UpdateNotifierDialog.DIALOG_SCHEDULER_ID;
    }

    public boolean isSkippable() {
        return isSkippable;
    }
}
