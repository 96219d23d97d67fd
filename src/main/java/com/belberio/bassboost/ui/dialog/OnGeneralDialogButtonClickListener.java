/*
 * Base click handler that holds a reference to its dialog. setGeneralDialog must be called before
 * a subclass's onClick uses that reference.
 */
package com.belberio.bassboost.ui.dialog;

import android.view.View;

public class OnGeneralDialogButtonClickListener implements View.OnClickListener {

	protected GeneralDialog generalDialog;

	public OnGeneralDialogButtonClickListener() {
		generalDialog = null;
	}

	public void setGeneralDialog(GeneralDialog generalDialog) {
		this.generalDialog = generalDialog;
	}

	public void onClick(View v) {
	}

}
