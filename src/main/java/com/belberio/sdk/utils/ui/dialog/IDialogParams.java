/*
 * Params whose id decides the dialog's scheduling order.
 */
package com.belberio.sdk.utils.ui.dialog;

public interface IDialogParams {
	String getId();
}
