/*
 * Shows a cancelable alert dialog whose title, message and two intents come from a Bundle built by
 * buildArgs and set as the fragment's arguments. onCreateDialog reads all four entries back and
 * wires the OK and Cancel buttons to onPositiveClick and onNegativeClick. Each button passes its
 * own intent to its hook. Both hooks only dismiss here, and subclasses may override them to act on
 * the intent.
 */
package com.belberio.android.sdk.parse.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

public abstract class IntentDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "IntentDialogFragment.Args.ARG_TITLE";
    private static final String ARG_MESSAGE = "IntentDialogFragment.Args.ARG_MESSAGE";
    private static final String ARG_POSITIVE_INTENT = "IntentDialogFragment.Args.ARG_POSITIVE_INTENT";
    private static final String ARG_NEGATIVE_INTENT = "IntentDialogFragment.Args.ARG_NEGATIVE_INTENT";

    /**
     * Build arguments for the dialog with the title, message and intents given.
     */
    public static Bundle buildArgs(String title, String message, Intent positiveIntent, Intent negativeIntent) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        // A null intent is still stored under its key, so the containsKey check in onCreateDialog
        // passes for it; OpenUrlConfirmationDialogFragment passes null as the negative intent and
        // depends on this.
        args.putParcelable(ARG_POSITIVE_INTENT, positiveIntent);
        args.putParcelable(ARG_NEGATIVE_INTENT, negativeIntent);

        return args;
    }

    protected IntentDialogFragment() {
        // Subclasses should provide a newInstance factory
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must already be set, for example by a subclass factory using buildArgs,
        // before the dialog is created.
        Bundle args = getArguments();

        // Check if the fragment is instantiated with title, message and intents.
        if (!args.containsKey(ARG_MESSAGE)
                || !args.containsKey(ARG_TITLE)
                || !args.containsKey(ARG_POSITIVE_INTENT)
                || !args.containsKey(ARG_NEGATIVE_INTENT)) {
            // Only the presence of each key is checked, not its value, so a null title, message or
            // intent gets through.
            throw new IllegalArgumentException("Some arguments are missing. Please use buildArgs(String, String, android.content.Intent, android.content.Intent)");
        }

        // Get the title, message and intents
        final String title = args.getString(ARG_TITLE);
        final String message = args.getString(ARG_MESSAGE);
        final Intent positiveIntent = args.getParcelable(ARG_POSITIVE_INTENT);
        final Intent negativeIntent = args.getParcelable(ARG_NEGATIVE_INTENT);

        // getActivity() supplies the context, so the fragment must be attached to an activity when
        // the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set title and message and build the dialog.
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositiveClick(positiveIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegativeClick(negativeIntent);
                    }
                });

        return builder.create();
    }

    /**
     * Triggered when the positive button is pressed.
     */
    protected void onPositiveClick(Intent positiveIntent) {
        // The default only closes the dialog and ignores the intent.
        dismiss();
    }

    /**
     * Like the positive hook, the default ignores the intent and only closes the dialog.
     */
    protected void onNegativeClick(Intent negtiveIntent) {
        dismiss();
    }
}
