/*
 * Shows a yes/no confirmation dialog that deletes one user color. newInstance stores only the
 * color's id in the fragment arguments. onCreateDialog reads that id back, fetches the Color from
 * ColorManager, and wires the positive button to delete it. The negative button and a cancel both
 * close the dialog without changing anything.
 */
package com.belberio.bassboost.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboostforandroidfree.R;

public class ColorDeletionFragment extends DialogFragment {

    /**
     * Bundle key for the color id. Only newInstance writes it, and onCreateDialog requires it.
     */
    private static final String ARGS_COLOR_ID = "ColorDeletionFragment.Args.ARGS_COLOR_ID";


    public static ColorDeletionFragment newInstance(@NonNull Color color) {
        ColorDeletionFragment fragment = new ColorDeletionFragment();
        Bundle args = new Bundle();
        // Only the long id is stored, not the Color object, so the dialog can be rebuilt from
        // arguments after the fragment is recreated.
        args.putLong(ARGS_COLOR_ID, color.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A fragment built without newInstance has no id and fails here, before any color lookup.
        if (!args.containsKey(ARGS_COLOR_ID)) {
            throw new IllegalArgumentException("No preset id found. Please use PresetDeletionFragment#newInstance(EqualizerPreset)");
        }

        final ColorManager colorManager = ColorManager.getInstance(getActivity());
        // The color is resolved when the dialog is built, and the click handler deletes that same
        // instance.
        final Color color = colorManager.getById(args.getLong(ARGS_COLOR_ID));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.fragment_color_deletion_title)
                .setMessage(R.string.fragment_color_deletion_message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        colorManager.deleteUserColor(color);
                        // After the delete, the dialog is dismissed explicitly from inside the
                        // click handler.
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, null);
        return builder.create();
    }
}
