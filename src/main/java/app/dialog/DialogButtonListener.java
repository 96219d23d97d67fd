package app.dialog;

import com.belberio.bassboost.ui.dialog.GeneralDialog;
import com.belberio.bassboost.ui.dialog.OnGeneralDialogButtonClickListener;

/**
 * A dialog button listener that reaches its dialog as {@code dialog}.
 */
public class DialogButtonListener extends OnGeneralDialogButtonClickListener {

    protected GeneralDialog dialog;

    @Override
    public void setGeneralDialog(GeneralDialog generalDialog) {
        super.setGeneralDialog(generalDialog);
        dialog = generalDialog;
    }
}
