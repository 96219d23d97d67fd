package app.dialog;

import android.content.Context;

/**
 * The newer code's name for {@link com.belberio.bassboost.ui.dialog.GeneralDialog}'s dialogs.
 */
public final class GeneralDialog {

    private GeneralDialog() {
    }

    public static void showPurchaseSucceeded(Context context, DialogButtonListener onOkClickListener) {
        com.belberio.bassboost.ui.dialog.GeneralDialog.displayInAppSuccessDialog(context, onOkClickListener);
    }

    public static void showPurchaseFailed(Context context, DialogButtonListener onOkClickListener) {
        com.belberio.bassboost.ui.dialog.GeneralDialog.displayInAppFailureDialog(context, onOkClickListener);
    }
}
