package com.belberio.bassboost.ui.dialog;

import android.content.Context;

/** The dialogs an effect page shows when an effect cannot be turned on. */
public class DialogHelper {

	public static void showEffectUnavailable(Context context) {
		GeneralDialog.displayUnsupportedAudioEffectDialog(context);
	}

	public static void showOutputUnavailable(Context context) {
		GeneralDialog.displayNoPlayerDialog(context);
	}
}
