package com.belberio.sdk.utils.ui.dialog;

import android.content.Context;

/**
 * Builds the dialog for queued params; returning null drops those params.
 */
public interface IDialogFactory {
	
	/**
	 * @return the dialog to display, or null if it must not be displayed.
	 */
	IDialog createDialog(Context context, IDialogParams param);
}
