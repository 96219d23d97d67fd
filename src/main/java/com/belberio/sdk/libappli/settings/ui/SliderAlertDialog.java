/*
 * Builds an alert dialog holding a title, an optional text line and a seek bar, using the layout
 * named by the drawable config; slider changes go straight to the caller's listener.
 */
package com.belberio.sdk.libappli.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.config.Config;

/**
 * Slider AlertDialog
 * 
 */
public class SliderAlertDialog extends AlertDialog {

	public SliderAlertDialog(Context context, int titleResId,
			int stringResId, int maxValue, float initialValue, SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(
				((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getSettingsSliderAlertdialogLayout(), null);

		setTitle(titleResId);

		TextView textView = (TextView) root.findViewById(R.id.textView);
		// Passing -1 as stringResId hides the text view instead of setting any text.
		if (stringResId != -1) {
			textView.setText(stringResId);
		} else {
			textView.setVisibility(View.GONE);
		}
		SeekBar seekBar = (SeekBar) root.findViewById(R.id.seekBar);
		seekBar.setMax(maxValue);
		// initialValue is a fraction of maxValue: max 100 with 0.25 gives progress 25, and the int
		// cast truncates, so 0.999 gives 99.
		seekBar.setProgress((int)(((float)maxValue) * initialValue));
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		setView(root);
	}
}
