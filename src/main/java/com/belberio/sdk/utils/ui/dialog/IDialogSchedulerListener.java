/*
 * Callbacks and queue operations a dialog uses to talk to its scheduler.
 */
package com.belberio.sdk.utils.ui.dialog;

public interface IDialogSchedulerListener {

     void onShow(final String id);

	 void onDismiss(final String id, final boolean hasToShowNext);
	
	 void register(IDialogParams dialog);
	
	 void unregister(IDialogParams dialog);
}
