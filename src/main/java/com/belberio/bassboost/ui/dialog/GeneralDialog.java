/*
 * Builds and shows modal pop-ups from two layouts. The constructors build a message dialog with
 * one button or none through initUI, and displayDialogGeneralWithButton builds a two-button
 * dialog. The static display helpers choose an icon, title and message resource and attach
 * OnGeneralDialogButtonClickListener subclasses to the buttons. Each listener is given its dialog
 * before the dialog is shown, so its onClick can dismiss it. Some listeners also save a preference
 * that stops the dialog from appearing again, or launch a music app.
 */
package com.belberio.bassboost.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.bassboost.R;
import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.config.SharedPreferenceManager;

public class GeneralDialog extends Dialog {

	/**
	 * Offers to open a music app; the lint suppression covers the API 15 call, which runs only
	 * behind the version check below.
	 */
	@SuppressLint("NewApi")
	public static void displayNoPlayerDialog(final Context context) {

		OnGeneralDialogButtonClickListener buttonOkClickListener = new OnGeneralDialogButtonClickListener() {
			@Override
			public void onClick(View v) {

				Intent openMusicPlayerIntent = null;

				// From API 15 a selector intent matches any app in the music category, and
				// NEW_TASK lets the launch work from a context that is not an Activity. Older
				// versions use the MediaStore music player action instead.
				if (android.os.Build.VERSION.SDK_INT >= 15) {

					openMusicPlayerIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
							Intent.CATEGORY_APP_MUSIC);
					openMusicPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				} else {
					openMusicPlayerIntent = new Intent(android.provider.MediaStore.INTENT_ACTION_MUSIC_PLAYER);
				}

				// If no activity handles the intent, the exception is only printed to standard
				// output and the dialog still closes.
				try {
					context.startActivity(openMusicPlayerIntent);
				} catch (Exception e) {
					System.out.println("no activity for player");
				}

				// generalDialog is the field inherited from the listener base class;
				// displayDialogGeneralWithButton fills it in before the dialog is shown.
				generalDialog.dismiss();
			}

		};

		OnGeneralDialogButtonClickListener buttonCancelListener = new OnGeneralDialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				generalDialog.dismiss();
			}

		};

		// This overload replaces the layout's default button texts with the open and cancel
		// strings.
		displayDialogGeneralWithButton(context, R.drawable.pop_up_note_icon, R.string.dialog_no_player_active_title,
				R.string.dialog_no_player_active_text, R.string.open, R.string.cancel, buttonOkClickListener,
				buttonCancelListener);
	}

	/**
	 * Shows an information dialog with no button, because the four-argument constructor passes
	 * buttonText 0. Any exception from show is swallowed, and the dialog is returned either way.
	 */
	public static GeneralDialog displayUnsupportedAudioEffectDialog(Context context) {

		GeneralDialog generalDialog = new GeneralDialog(context, R.drawable.pop_up_info_icon,
				R.string.dialog_title_unsupported_effect, R.string.dialog_content_unsupported_audio_effect);
		try {
			generalDialog.show();
		} catch (Exception e) {
		}

		return generalDialog;
	}

	/**
	 * Shows a one-button success dialog; onOkClickListener must be non-null because the
	 * constructor hands it this dialog.
	 */
	public static GeneralDialog displayInAppSuccessDialog(Context context,
			OnGeneralDialogButtonClickListener onOkClickListener) {

		GeneralDialog generalDialog = new GeneralDialog(context, R.drawable.pop_up_check_store, R.string.congratulations,
				R.string.dialog_in_app_success_message, R.string.ok, onOkClickListener);
		try {
			generalDialog.show();
		} catch (Exception e) {
		}

		return generalDialog;
	}

	/**
	 * The failure counterpart of the success dialog, with the same listener precondition and the
	 * same swallowed exceptions from show.
	 */
	public static GeneralDialog displayInAppFailureDialog(Context context,
			OnGeneralDialogButtonClickListener onOkClickListener) {

		GeneralDialog generalDialog = new GeneralDialog(context, R.drawable.pop_up_error_icon, R.string.error,
				R.string.dialog_in_app_error_message, R.string.ok, onOkClickListener);
		try {
			generalDialog.show();
		} catch (Exception e) {
		}

		return generalDialog;
	}

	/**
	 * Creates a dialog with no content; displayDialogGeneralWithButton sets up the window and
	 * layout itself.
	 */
	public GeneralDialog(Context context) {
		super(context);
	}

	/**
	 * Creates a message-only dialog: the window feature is requested before setContentView, and
	 * buttonText 0 hides the button.
	 */
	public GeneralDialog(Context context, int dialogIcon, int dialogTitle, int dialogMessage) {
		super(context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_general);

		initUI(context, dialogIcon, dialogTitle, dialogMessage, 0, null);

	}

	/**
	 * Also makes the window background transparent and adds one button. The listener receives this
	 * dialog before it is attached, so its onClick can dismiss the dialog.
	 */
	public GeneralDialog(Context context, int dialogIcon, int dialogTitle, int dialogMessage, int buttonText,
			OnGeneralDialogButtonClickListener onOkClickListener) {
		super(context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_general);
		onOkClickListener.setGeneralDialog(this);

		initUI(context, dialogIcon, dialogTitle, dialogMessage, buttonText, onOkClickListener);

	}

	/**
	 * An icon id of 0 hides the icon but keeps its space (INVISIBLE). A nonzero buttonText shows
	 * the button, wires it, and sets margins of 20 dp around the message, e.g. 40 px at density
	 * 2.0. A buttonText of 0 removes the button from the layout with GONE.
	 */
	private void initUI(Context context, int dialogIcon, int dialogTitle, int dialogMessage, int buttonText,
			OnGeneralDialogButtonClickListener onOkClickListener) {

		ImageView iconImageView = (ImageView) findViewById(R.id.iconImageView);
		if (dialogIcon != 0)
			iconImageView.setImageResource(dialogIcon);
		else
			iconImageView.setVisibility(View.INVISIBLE);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(dialogTitle);
		TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
		messageTextView.setText(dialogMessage);
		Button validationButton = (Button) findViewById(R.id.validationButton);
		if (buttonText != 0) {
			validationButton.setText(buttonText);
			validationButton.setOnClickListener(onOkClickListener);

			int margin = (int) (20 * context.getResources().getDisplayMetrics().density);

			// The cast requires the message view's parent in dialog_general to be a LinearLayout.
			LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) messageTextView
					.getLayoutParams();
			messageLayoutParams.setMargins(margin, margin, margin, margin);

		} else
			validationButton.setVisibility(View.GONE);

	}

	/**
	 * Shows a headset reminder with a plain dismiss button and a second button that also saves a
	 * preference turning this reminder off.
	 */
	public static void displayNoHeadsetDialog(final Context context) {
		OnGeneralDialogButtonClickListener buttonOkClickListener = new OnGeneralDialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				generalDialog.dismiss();
			}
		};
		OnGeneralDialogButtonClickListener buttonNoAskMeLaterClickListener = new OnGeneralDialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferenceManager.setShouldDisplayHeadsetNotification(context, false);
				generalDialog.dismiss();
			}
		};
		displayDialogGeneralWithButton(context, R.drawable.ic_heaphones, R.string.dialog_no_speaker_title,
				R.string.dialog_no_speaker_message, buttonOkClickListener, buttonNoAskMeLaterClickListener);
	}

	/**
	 * Uses the same two-button pattern, but the opt-out preference is saved separately for each
	 * effectType.
	 */
	public static void displayUnsupportedModificationAudioEffectDialog(final Context context,
			final EffectType effectType) {
		OnGeneralDialogButtonClickListener buttonOkClickListener = new OnGeneralDialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				generalDialog.dismiss();
			}
		};
		OnGeneralDialogButtonClickListener buttonNoAskMeLaterClickListener = new OnGeneralDialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferenceManager.setShouldDisplayUnsupportedModificationAudioEffectNotification(context,
						effectType, false);
				generalDialog.dismiss();
			}
		};
		displayDialogGeneralWithButton(context, R.drawable.pop_up_info_icon, R.string.dialog_title_unsupported_effect,
				R.string.dialog_content_unsupported_modify_audio_effect, buttonOkClickListener,
				buttonNoAskMeLaterClickListener);
	}

	/**
	 * Passes null labels so both buttons keep the texts set in the layout.
	 */
	public static void displayDialogGeneralWithButton(Context context, int dialogIcon, int dialogTitle,
			int dialogMessage, OnGeneralDialogButtonClickListener buttonOkClickListener,
			OnGeneralDialogButtonClickListener buttonNoAskMeLaterClickListener) {

		displayDialogGeneralWithButton(context, dialogIcon, dialogTitle, dialogMessage, null, null, buttonOkClickListener,
				buttonNoAskMeLaterClickListener);
	}

	/**
	 * Both listeners must be non-null, and each is bound to the dialog before its button receives
	 * it. The label ids are boxed Integers so that null can mean "keep the layout text". Here,
	 * unlike in the one-button helpers, an exception from show reaches the caller.
	 */
	public static void displayDialogGeneralWithButton(Context context, int dialogIcon, int dialogTitle,
			int dialogMessage, Integer validateStringButton, Integer cancelStringButton,
			OnGeneralDialogButtonClickListener buttonOkClickListener,
			OnGeneralDialogButtonClickListener buttonNoAskMeLaterClickListener) {

		GeneralDialog dialog = new GeneralDialog(context);
		// requestFeature has to run before setContentView, because Android rejects it once content
		// has been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_general_with_button);

		ImageView iconImageView = (ImageView) dialog.findViewById(R.id.iconImageView);
		if (dialogIcon != 0)
			iconImageView.setImageResource(dialogIcon);
		else
			iconImageView.setVisibility(View.INVISIBLE);
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(dialogTitle);
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(dialogMessage);

		Button validationButton = (Button) dialog.findViewById(R.id.validationButton);
		if (validateStringButton != null)
			validationButton.setText(validateStringButton);
		buttonOkClickListener.setGeneralDialog(dialog);
		validationButton.setOnClickListener(buttonOkClickListener);

		Button noMoreButton = (Button) dialog.findViewById(R.id.noMoreButton);
		if (cancelStringButton != null)
			noMoreButton.setText(cancelStringButton);
		buttonNoAskMeLaterClickListener.setGeneralDialog(dialog);
		noMoreButton.setOnClickListener(buttonNoAskMeLaterClickListener);

		dialog.show();
	}
}
