package com.belberio.bassboost.ui.dialog;

import android.content.Context;

import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.audio.utils.AudioInOutListener;
import com.belberio.bassboost.config.SharedPreferenceManager;

/** The dialogs an effect page shows when an effect cannot be turned on, or headphones go. */
public class DialogHelper {

	public static void showEffectUnavailable(Context context) {
		GeneralDialog.displayUnsupportedAudioEffectDialog(context);
	}

	public static void showOutputUnavailable(Context context) {
		GeneralDialog.displayNoPlayerDialog(context);
	}

	/** Unplugging the headphones while an effect runs shows the headset dialog, until refused. */
	public static AudioInOutListener headsetListener(final Context context) {
		return new AudioInOutListener() {
			@Override
			public void onPlugged() {
			}

			@Override
			public void onUnplugged() {
				for (int id = 0; id < 3; id++) {
					if (EffectsManager.getInstance().getEffect(id).isActive()
							&& SharedPreferenceManager.getShouldDisplayHeadsetNotification(context)) {
						GeneralDialog.displayNoHeadsetDialog(context);
						return;
					}
				}
			}
		};
	}
}
