/*
 * Dialog with an id, shown with a scheduler listener for callbacks.
 */
package com.belberio.sdk.utils.ui.dialog;

public interface IDialog {
	String getId();
	
	void show(final IDialogSchedulerListener listener);
}
