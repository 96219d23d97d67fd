/*
 * Shows an AlertDialog whose title, message and one to three buttons come from fragment arguments
 * built by the newInstance overloads. Each button press is reported to a ConfirmationCallback
 * together with the caller's request code and optional extra bundle. The callback is the host
 * activity unless setCallback supplied one before attach, and it is cleared on detach. The dialog
 * window starts non-focusable, becomes focusable in onResume, and copies the activity's system UI
 * visibility flags.
 */
package com.belberio.bassboost.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ConfirmationDialogFragment extends DialogFragment {


    /**
     * Optional; holds caller data that is handed back unchanged in every callback.
     */
    private static final String ARG_EXTRA_BUNDLE =
            "EditTextDialogFragment.Args.ARG_EXTRA_BUNDLE";

    /**
     * Passed back in every callback so one callback implementation can tell several dialogs apart.
     */
    private static final String ARG_REQUEST_CODE =
            "EditTextDialogFragment.Args.ARG_REQUEST_CODE";

    /**
     * The negative and neutral ids are optional; onCreateDialog reads a missing key as -1 and
     * leaves that button out.
     */
    private static final String ARG_NEUTRAL_BUTTON_RESOURCE_ID =
            "ConfirmationDialogFragment.Args.ARG_NEUTRAL_BUTTON_RESOURCE_ID";

    private static final String ARG_MESSAGE =
            "ConfirmationDialogFragment.Args.ARG_MESSAGE";

    private static final String ARG_NEGATIVE_BUTTON_RESOURCE_ID =
            "ConfirmationDialogFragment.Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID";

    private static final String ARG_POSITIVE_BUTTON_RESOURCE_ID =
            "ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID";

    private static final String ARG_TITLE_RESOURCE_ID =
            "ConfirmationDialogFragment.Args.ARG_TITLE_RESOURCE_ID";

    /**
     * Callback this instance
     */
    private ConfirmationCallback mCallback;

    /**
     * Checks only the required keys: request code, title, positive button and message. The extra
     * bundle and the negative and neutral ids may be absent. A missing required key throws
     * IllegalArgumentException while the dialog is being built.
     */
    private void ensureSaneArgs(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("Args can't be null.");
        }

        if (!args.containsKey(ARG_REQUEST_CODE)) {
            throw new IllegalArgumentException("Missing request code. Please use EditTextDialogFragment#newInstance()");
        }

        if (!args.containsKey(ARG_TITLE_RESOURCE_ID)) {
            throw new IllegalArgumentException("Missing title resource id. Please use EditTextDialogFragment#newInstance()");
        }

        if (!args.containsKey(ARG_POSITIVE_BUTTON_RESOURCE_ID)) {
            throw new IllegalArgumentException("Missing positive button resource id. Please use EditTextDialogFragment#newInstance()");
        }

        if (!args.containsKey(ARG_MESSAGE)) {
            throw new IllegalArgumentException("Missing edit text hint resource id. Please use EditTextDialogFragment#newInstance()");
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Ensure arguments
        final Bundle args = getArguments();
        ensureSaneArgs(args);
        // Values are read into finals because the click listeners below capture them.
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        final Bundle extraBundle = args.getBundle(ARG_EXTRA_BUNDLE);
        final int titleResourceId = args.getInt(ARG_TITLE_RESOURCE_ID);
        final int positiveResourceId = args.getInt(ARG_POSITIVE_BUTTON_RESOURCE_ID);
        // -1 marks an absent button; an overload that stored no negative id leads here to a dialog
        // without a negative button.
        final int negativeResourceId = args
                .getInt(ARG_NEGATIVE_BUTTON_RESOURCE_ID, -1);
        final int neutralResourceId = args
                .getInt(ARG_NEUTRAL_BUTTON_RESOURCE_ID, -1);
        final String message = args.getString(ARG_MESSAGE);

        // The builder is given the host activity, so the dialog takes that activity's theme.
        final FragmentActivity context = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so the back key can close the dialog without any callback method being
        // called.
        builder.setTitle(titleResourceId)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positiveResourceId,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                    int arg1) {
                                // requestCode and extraBundle come from the arguments, so they
                                // survive re-creation of the fragment; extraBundle is null when
                                // newInstance was given none.
                                mCallback.onConfirmationDialogFragmentPositiveButtonClick(requestCode, extraBundle);
                            }
                        });
        // Optional arguments -------------------------------------------------------------------

        if (negativeResourceId != -1) {
            builder.setNegativeButton(negativeResourceId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,
                                int arg1) {
                            mCallback.onConfirmationDialogFragmentNegativeButtonClick(requestCode, extraBundle);
                        }
                    });
        }

        if (neutralResourceId != -1) {
            builder.setNeutralButton(neutralResourceId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,
                                            int arg1) {

                            mCallback.onConfirmationDialogFragmentNeutralButtonClick(requestCode, extraBundle);
                        }
                    });
        }
        // Window flags are changed on the created dialog before the framework shows it.
        final Dialog dialog = builder.create();
        /*
        Make the dialog window not focusable until it is resumed
         */
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Copy the activity's system UI visibility to the dialog
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A callback set earlier through setCallback is kept; otherwise the activity must
        // implement ConfirmationCallback, or attaching fails with IllegalStateException.
        if (mCallback == null) {
            if (!(activity instanceof ConfirmationCallback)) {
                throw new IllegalStateException("Activity must implements ConfirmationDialog#Callback.");
            } else {
                mCallback = (ConfirmationCallback) activity;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the field is cleared here, a callback given through setCallback must be set
        // again before a later attach; otherwise the activity is required to implement the
        // interface.
        mCallback = null;
    }

    @Override
    public void onResume() {
        // Each resume clears the flag set in onCreateDialog, so from here on the dialog window can
        // take focus.
        super.onResume();
        /*
        Clear the not focusable flag from the window
         */
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Call this before the fragment is attached to use a callback other than the activity, since
     * onAttach keeps any non-null value.
     */
    public void setCallback(ConfirmationCallback callback) {
        mCallback = callback;
    }

    /**
     * Each method receives the requestCode and extraBundle given to newInstance, and only buttons
     * that were configured call their method.
     */
    public interface ConfirmationCallback {

        void onConfirmationDialogFragmentPositiveButtonClick(int requestCode,
                Bundle extraBundle);

        void onConfirmationDialogFragmentNegativeButtonClick(int requestCode,
                Bundle extraBundle);

        void onConfirmationDialogFragmentNeutralButtonClick(int requestCode,
                Bundle extraBundle);

    }

    /**
     * Positive button only and no extra bundle; delegates with a null bundle.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode,
            @StringRes int titleResourceId,
            @StringRes int positiveResourceId,
            String message) {
        return newInstance(requestCode, titleResourceId, positiveResourceId, message, null);
    }

    /**
     * Positive button only; the negative and neutral keys are never stored, so both of those
     * buttons are left out.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode,
            @StringRes int titleResourceId,
            @StringRes int positiveResourceId,
            String message, Bundle extraBundle) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_TITLE_RESOURCE_ID, titleResourceId);
        args.putInt(ARG_POSITIVE_BUTTON_RESOURCE_ID, positiveResourceId);
        args.putString(ARG_MESSAGE, message);
        args.putBundle(ARG_EXTRA_BUNDLE, extraBundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positive and negative buttons with no extra bundle; delegates with a null bundle.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode,
            @StringRes int titleResourceId,
            @StringRes int positiveResourceId,
            @StringRes int negativeResourceId,
            String message) {
        return newInstance(requestCode, titleResourceId, positiveResourceId, negativeResourceId, message, null);
    }

    /**
     * Stores the negative id; the neutral key stays unset, so no neutral button is shown.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode,
            @StringRes int titleResourceId,
            @StringRes int positiveResourceId,
            @StringRes int negativeResourceId,
            String message, Bundle extraBundle) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_TITLE_RESOURCE_ID, titleResourceId);
        args.putInt(ARG_POSITIVE_BUTTON_RESOURCE_ID, positiveResourceId);
        args.putInt(ARG_NEGATIVE_BUTTON_RESOURCE_ID, negativeResourceId);
        args.putString(ARG_MESSAGE, message);
        args.putBundle(ARG_EXTRA_BUNDLE, extraBundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Configures all three buttons; extraBundle may be null.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode,
            @StringRes int titleResourceId,
            @StringRes int positiveResourceId,
            @StringRes int negativeResourceId,
            @StringRes int neutralResourceId,
            String message, Bundle extraBundle) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_TITLE_RESOURCE_ID, titleResourceId);
        args.putInt(ARG_POSITIVE_BUTTON_RESOURCE_ID, positiveResourceId);
        args.putInt(ARG_NEGATIVE_BUTTON_RESOURCE_ID, negativeResourceId);
        args.putInt(ARG_NEUTRAL_BUTTON_RESOURCE_ID, neutralResourceId);
        args.putString(ARG_MESSAGE, message);
        args.putBundle(ARG_EXTRA_BUNDLE, extraBundle);
        fragment.setArguments(args);
        return fragment;
    }
}
