/*
 * Asks the user to confirm opening a URL from a push. newInstance packs the title, message and
 * view intent through buildArgs, then adds the push id. onCreateDialog reads the id before
 * delegating to the parent. A positive click starts the intent, logs the id through
 * ParseWrapper.logValidatePush and closes the dialog.
 */
package com.belberio.android.sdk.parse.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.belberio.android.sdk.parse.ParseWrapper;

public class OpenUrlConfirmationDialogFragment extends IntentDialogFragment {
    private static final String ARG_PUSH_ID = "OpenUrlConfirmationDialogFragment.Args.ARG_PUSH_ID";

    private String mPushId;

    public static OpenUrlConfirmationDialogFragment newInstance(String pushId, String title, String message, Intent urlIntent) {
        OpenUrlConfirmationDialogFragment fragment = new OpenUrlConfirmationDialogFragment();

        // Null is stored as the negative intent; the inherited Cancel handler only dismisses, so
        // it is never read.
        Bundle args = buildArgs(title, message, urlIntent, null); // No need to pass the negative intent here
        args.putString(ARG_PUSH_ID, pushId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Check if the fragment is instantiated with the push id.
        if (!args.containsKey(ARG_PUSH_ID)) {
            throw new IllegalArgumentException("Some arguments are missing. " +
                    "Please use buildArgs(String, String, String, android.content.Intent, android.content.Intent)");
        }

        // Kept in a field because onPositiveClick needs it after the dialog has been built.
        mPushId = args.getString(ARG_PUSH_ID);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void onPositiveClick(Intent positiveIntent) {
        getActivity().startActivity(positiveIntent);

        // Logs push validation to ParseWrapper.
        ParseWrapper.logValidatePush(mPushId);

        dismiss();
    }
}
