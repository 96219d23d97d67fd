package com.belberio.android.sdk.ratings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The {@link RatingFragment} displays a {@link DialogFragment} with a rating information.
 * <br/>
 * Use {@link #newInstance(int, String, int, int)} to build it.
 * <br/>
 * <br/>
 * In order to receive the different user action, implement a subclass of {@link com.belberio.android.sdk.ratings.RatingEventReceiver}.
 * Then declare it in your manifest. Here is an example.
 * <pre>
 * &lt;receiver android:name=".MyRatingEventReceiver"
 * 			android:permission="your.package.name.permission.RATING"&gt;
 * 	&lt;intent-filter&gt;
 * 		&lt;action android:name="com.belberio.android.sdk.ratings.ACTION_RATING_CANCELLED" /&gt;
 * 		&lt;action android:name="com.belberio.android.sdk.ratings.ACTION_RATING_COMPLETED" /&gt;
 * 	&lt;/intent-filter&gt;
 * &lt;/receiver&gt;
 * </pre>
 *
 * @see com.belberio.android.sdk.ratings.RatingEventReceiver
 */
public class RatingFragment extends DialogFragment {

    /** The dialog theme resource ID. */
    private static final String ARGS_THEME = "RatingFragment.Args.ARGS_THEME";
    /** The display title. */
    private static final String ARGS_TITLE = "RatingFragment.Args.ARGS_TITLE";
    /** The fragment layout. */
    private static final String ARGS_LAYOUT_ID = "RatingFragment.Args.ARGS_LAYOUT_ID";
    /** The rating bar view ID. */
    private static final String ARGS_RATING_BAR_ID = "RatingFragment.Args.ARGS_RATING_BAR_ID";

    /**
     * All four values go into the arguments Bundle so they survive when the framework re-creates
     * the fragment through its no-arg constructor.
     */
    public static RatingFragment newInstance(int theme, String title, int layoutRes, int ratingBarId) {
        RatingFragment fragment = new RatingFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_THEME, theme);
        args.putString(ARGS_TITLE, title);
        args.putInt(ARGS_LAYOUT_ID, layoutRes);
        args.putInt(ARGS_RATING_BAR_ID, ratingBarId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        // Every key written by newInstance must be present; otherwise the dialog is not built.
        if (!args.containsKey(ARGS_THEME) || !args.containsKey(ARGS_TITLE) || !args.containsKey(ARGS_LAYOUT_ID) || !args.containsKey(ARGS_RATING_BAR_ID)) {
            throw new IllegalArgumentException("No theme found. Please use RatingFragment#newInstance(int, String)");
        }

        int theme = args.getInt(ARGS_THEME);
        String title = args.getString(ARGS_TITLE);
        int layoutRes = args.getInt(ARGS_LAYOUT_ID);
        int ratingBarId = args.getInt(ARGS_RATING_BAR_ID);

        View view;

        final AlertDialog.Builder builder;

        // The theme is applied only from HONEYCOMB on, and the view is inflated with the builder's
        // context so it picks up that theme; on older versions the theme argument is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), theme);

            view = View.inflate(builder.getContext(), layoutRes, null);
        } else {
            builder = new AlertDialog.Builder(getActivity());

            view = View.inflate(getActivity(), layoutRes, null);
        }

        // ratingBarId must name a RatingBar inside layoutRes, since the cast here and getRating in
        // the OK listener rely on it.
        final RatingBar ratingBar = (RatingBar) view.findViewById(ratingBarId);

        final DialogInterface.OnClickListener ok;
        // Back or outside-touch cancellation sends CANCELLED, the same as the negative button
        // (DialogFragment sets its own cancel listener on the dialog: onCancel below sends it).
        builder.setTitle(title).setView(view).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RatingEventReceiver.sendCancelled(getActivity());

                dismiss();
            }
        }).setPositiveButton(android.R.string.ok, ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                float rating = ratingBar.getRating();

                // COMPLETED is broadcast only when RatingPolicy.shouldSend accepts this rating;
                // otherwise nothing is sent.
                if (RatingPolicy.shouldSend(getActivity(), rating)) {
                    RatingEventReceiver.sendCompleted(getActivity(), rating);

                    dismiss();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RatingEventReceiver.sendCancelled(getActivity());

                dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // An AlertDialog button closes the dialog after its listener: OK gets its own click, so
        // that only the dismiss() above closes it and with no star the dialog stays open.
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(button -> ok.onClick(dialog, DialogInterface.BUTTON_POSITIVE)));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        RatingEventReceiver.sendCancelled(getActivity());
    }
}
