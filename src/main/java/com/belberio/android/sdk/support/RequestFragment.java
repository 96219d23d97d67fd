/*
 * Shows a support dialog built from five values that newInstance stores in the fragment arguments
 * and onCreateDialog reads back. The dialog shows the title and message. OK starts SupportActivity
 * with the email, categories and extra body text, while Cancel only closes the dialog. Because the
 * values live in the arguments rather than in fields, the dialog can be rebuilt from them when the
 * fragment is recreated.
 */
package com.belberio.android.sdk.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The {@link RequestFragment} displays a {@link DialogFragment} with the support information.
 *
 * @see SupportActivity
 */
public class RequestFragment extends DialogFragment {
    /** The display title. */
    @NonNull
    private static final String ARGS_TITLE = "RequestFragment.Args.ARGS_TITLE";
    /** The display message. */
    @NonNull
    private static final String ARGS_MESSAGE = "RequestFragment.Args.ARGS_MESSAGE";
    /**
     * The recipient email.
     */
    @NonNull
    private static final String ARGS_EMAIL = "RequestFragment.Args.ARGS_EMAIL";
    /**
     * The available categories.
     */
    @NonNull
    private static final String ARGS_CATEGORIES = "RequestFragment.Args.ARGS_CATEGORIES";
    /**
     * Extra information added to the request body.
     */
    @NonNull
    private static final String ARGS_BODY_EXTRA_INFORMATION = "RequestFragment.Args.ARGS_BODY_EXTRA_INFORMATION";

    /**
     * Use this factory rather than the constructor, because onCreateDialog throws unless all five
     * keys written here are present. A null value still stores its key, so it passes that check.
     */
    public static RequestFragment newInstance(String title, String message, String email, String[] categories, String bodyExtraInformation) {
        RequestFragment fragment = new RequestFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_EMAIL, email);
        args.putStringArray(ARGS_CATEGORIES, categories);
        args.putString(ARGS_BODY_EXTRA_INFORMATION, bodyExtraInformation);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        if (!args.containsKey(ARGS_TITLE) || !args.containsKey(ARGS_MESSAGE) ||
                !args.containsKey(ARGS_EMAIL) || !args.containsKey(ARGS_CATEGORIES) ||
                !args.containsKey(ARGS_BODY_EXTRA_INFORMATION)) {
            throw new IllegalArgumentException("Some arguments are missing. Please use " +
                    "RequestFragment#newInstance(String title, String message, String email, " +
                    "String[] catergories, String bodyExtraInformation)");
        }

        String title = args.getString(ARGS_TITLE);
        String message = args.getString(ARGS_MESSAGE);
        // These three values are final because the OK listener below captures them and uses them
        // later, when the button is pressed.
        final String email = args.getString(ARGS_EMAIL);
        final String[] categories = args.getStringArray(ARGS_CATEGORIES);
        final String bodyExtraInformation = args.getString(ARGS_BODY_EXTRA_INFORMATION);

        final AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getActivity() is read at click time, so whichever activity hosts the fragment
                // then starts SupportActivity. The AlertDialog closes itself after this listener
                // returns.
                SupportActivity.start(getActivity(), email, categories, bodyExtraInformation);
            }
        }).setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
