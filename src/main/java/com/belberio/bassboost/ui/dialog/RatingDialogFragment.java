/*
 * Shows a non-cancelable rating prompt from a custom layout with three buttons for rate, later and
 * support. Each button calls the matching RatingCallback method and then dismisses the dialog. The
 * back key counts as later: it dismisses and calls onClickActionNoRatingNow. The callback is the
 * host activity, set on attach and cleared on detach, and onStart sets the window width from a
 * dimension resource.
 */
package com.belberio.bassboost.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belberio.bassboostforandroidfree.R;

public class RatingDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RatingDialogFragment";

    private RatingCallback mCallback;

    /**
     * The arguments bundle is empty and only ensures getArguments is non-null.
     */
    public static RatingDialogFragment newInstance() {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // No other method assigns mCallback and onDetach clears it, so it is null on every attach
        // and the activity must implement RatingCallback.
        if (mCallback == null) {
            if (!(activity instanceof RatingCallback)) {
                throw new IllegalStateException("Activity must implements RatingDialogFragment#Callback.");
            } else {
                mCallback = (RatingCallback) activity;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener and are told apart by view id. Each path calls its
        // callback when one is attached, then dismisses.
        switch (v.getId()) {
            case R.id.rating_dialog_rate_button:
                if (mCallback != null) {
                    mCallback.onClickActionRating();
                }
                dismiss();
                break;
            case R.id.rating_dialog_later_button:
                if (mCallback != null) {
                    mCallback.onClickActionNoRatingNow();
                }
                dismiss();
                break;
            case R.id.rating_dialog_support_button:
                if (mCallback != null) {
                    mCallback.onClickActionSupport();
                }
                dismiss();
                break;
            default:
                // Only the three buttons wired in onCreateDialog use this listener, so any other
                // id ends here.
                throw new IllegalStateException("The click isn't reference on event onClick");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        view.findViewById(R.id.rating_dialog_rate_button).setOnClickListener(this);
        view.findViewById(R.id.rating_dialog_later_button).setOnClickListener(this);
        view.findViewById(R.id.rating_dialog_support_button).setOnClickListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BassBoostAppTheme_RatingDialogTheme)
                .setView(view)
                .setCancelable(false);

        Dialog dialog = builder.create();

        /*
        Set the dialog to not cancelable by the user; the back key is handled below.
         */
        setCancelable(false);
        // Since both the builder and the fragment are non-cancelable, the back key reaches this
        // listener instead of closing the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The key-down event is consumed without action, and dismissing happens on the
                    // following non-down event, so each back press triggers the callback once.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        /*
                        Dismiss the dialog
                         */
                        dismiss();
                        if (mCallback != null) {
                            mCallback.onClickActionNoRatingNow();
                        }
                    }
                    // Returning true for both down and up events stops the dialog's default back
                    // handling.
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog exists by onStart, so its window can be resized; only the width is overridden
        // and the height keeps its current value.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.default_dialog_width);
        window.setAttributes(layoutParams);
    }

    /**
     * Implemented by the host activity; one method is called per button press or back press.
     */
    public interface RatingCallback {

        void onClickActionRating();
        void onClickActionNoRatingNow();
        void onClickActionSupport();

    }
}
