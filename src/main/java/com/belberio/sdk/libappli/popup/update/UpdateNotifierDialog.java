/*
 * Tells the user that an update exists and offers a download button. Its cancellability and cancel
 * button depend on the request's skippable flag. Like the ratings dialog, it reports to a
 * scheduler listener when shown or dismissed. Both buttons end in dismiss, which passes
 * hasToShowNext to the scheduler.
 */
package com.belberio.sdk.libappli.popup.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.ShareUtils;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.ui.dialog.IDialog;
import com.belberio.sdk.utils.ui.dialog.IDialogSchedulerListener;

/**
 * This dialog notify the user that a newer app version is available.
 */
public class UpdateNotifierDialog extends AlertDialog implements IDialog {
    public static final String DIALOG_SCHEDULER_ID = "UpdateNotifierDialog";

    private Context context;
    /**
     * Nothing in this class changes this flag, so onDismiss always reports true.
     */
    private boolean hasToShowNext;
    private IDialogSchedulerListener listenerDialogScheduler;

    /**
     * The title and message come from the drawable config entry, which must be registered.
     */
    public UpdateNotifierDialog(Context context, UpdateNotifierDialogParams updateNotifierDialogParams) {
        super(context);

        this.context = context;
        this.hasToShowNext = true;

        //Content
        IDrawableConfig config = (IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig");
        this.setTitle(config.getUpdateNotifierTitle());
        this.setMessage(context.getText(config.getUpdateNotifierText()));

        //Skippable?
        if(updateNotifierDialogParams.isSkippable()) {
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);

            this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnCancelClickListener());
        } else {
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
        }

        //Confirm button
        this.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.download), new OnUpdateClickListener());
    }

    @Override public void show() {
        super.show();

        if(listenerDialogScheduler != null) {
            listenerDialogScheduler.onShow(DIALOG_SCHEDULER_ID);
        }
    }

    @Override public void dismiss() {
        super.dismiss();

        if(listenerDialogScheduler != null) {
            listenerDialogScheduler.onDismiss(DIALOG_SCHEDULER_ID, hasToShowNext);
        }
    }

    /**
     * The listener is stored after super.show(), so this call triggers no onShow. A later dismiss
     * still reports onDismiss.
     */
    @Override public void show(IDialogSchedulerListener dialogSchedulerListener) {
        super.show();

        this.listenerDialogScheduler = dialogSchedulerListener;
    }

    @Override public String getId() {
        return DIALOG_SCHEDULER_ID;
    }

    class OnCancelClickListener implements OnClickListener {
        @Override public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    }

    class OnUpdateClickListener implements OnClickListener {
        /**
         * Passes the configured ratings URL plus the package name to ShareUtils.shareUrl, then
         * closes the dialog.
         */
        @Override public void onClick(DialogInterface dialogInterface, int which) {
            IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
            ShareUtils.shareUrl(context, config.getUrlRatings() + config.getPackageName());

            dismiss();
        }
    }
}
