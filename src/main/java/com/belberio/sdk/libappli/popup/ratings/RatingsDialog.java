/*
 * Shows a rating bar whose outcome depends on one threshold. A rating at or above it closes the
 * dialog and opens the store page. A lower rating swaps in a feedback panel with a support button.
 * The show and dismiss overrides report to a scheduler listener once one is stored, and dismiss
 * also passes hasToShowNext. Both store and support paths clear that flag before dismissing, so
 * the scheduler hears false. Every rating change is recorded in RatingsManager first.
 */
package com.belberio.sdk.libappli.popup.ratings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.libappli.support.SupportManager;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.ui.dialog.IDialog;
import com.belberio.sdk.utils.ui.dialog.IDialogSchedulerListener;

/**
 * Dialog window asking the user to give a rating. If the rating is low, a support page is displayed instead.
 */
public class RatingsDialog extends Dialog implements IDialog {
    /**
     * The factory matches this id and RatingsDialog.getId returns it, so the two must stay equal.
     */
    public static final String DIALOG_SCHEDULER_ID = "RatingsDialog";

    private Context context;
    private float minToAction;
    private RelativeLayout layoutRatings;
    private RelativeLayout layoutImprovements;
    private IDialogSchedulerListener listenerDialogScheduler;

    //Will be put on false when user click on link
    private boolean hasToShowNext;

    /**
     * The theme and the layout inflated in init both come from the same config entry, which must
     * be registered under that key.
     */
    public RatingsDialog(Context context, int max, float minToAction) {
        super(context, ((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getRatingsTheme());

        this.init(context, max, minToAction);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * setContentView must run before the findViewById calls, and the layout must hold every id
     * looked up here, or those calls return null.
     */
    public void init(Context context, int max, float minToAction) {
        this.context = context;
        this.hasToShowNext = true;
        this.minToAction = minToAction;

        setTitle(R.string.ratings_title);
        setContentView(((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getRatingsLayout());

        layoutRatings = (RelativeLayout) findViewById(R.id.relativeLayoutRatings);
        layoutImprovements = (RelativeLayout) findViewById(R.id.relativeLayoutImprovements);

        //Click support
        Button buttonImprovements = (Button) findViewById(R.id.buttonImprovements);
        buttonImprovements.setOnClickListener(new OnSupportClickListener());

        //RatingBar
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Sets the rating bar's maximum, but the threshold in minToAction is compared with the raw
        // rating.
        ratingBar.setMax(max);
        ratingBar.setOnRatingBarChangeListener(new OnCustomRatingBarChangeListener());

        //Title to center
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity =  Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // The platform title view may be absent under some themes, so it is only restyled when
        // found.
        TextView title = (TextView) findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(layoutParams);
        }
    }

    @Override public void show() {
        super.show();

        if(listenerDialogScheduler != null) {
            listenerDialogScheduler.onShow(DIALOG_SCHEDULER_ID);
        }
    }

    /**
     * Reports whether the scheduler should go on to the next dialog. This stays true unless the
     * store or support path cleared it.
     */
    @Override public void dismiss() {
        super.dismiss();

        if(listenerDialogScheduler != null) {
            listenerDialogScheduler.onDismiss(DIALOG_SCHEDULER_ID, hasToShowNext);
        }
    }

    /**
     * super.show() skips this class's show override, and the listener is stored only afterwards.
     * So this call sends no onShow, but a later dismiss does report onDismiss.
     */
    @Override public void show(IDialogSchedulerListener dialogSchedulerListener) {
        super.show();

        this.listenerDialogScheduler = dialogSchedulerListener;
    }

    @Override public String getId() {
        return DIALOG_SCHEDULER_ID;
    }

    class OnCustomRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
        /**
         * The rate is saved before branching, so RatingsManager stops asking even when the
         * feedback panel appears. With a threshold of 4.0, a rating of 4.0 opens the store, and
         * 3.5 shows feedback.
         */
        @Override public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
            RatingsManager.getInstance().rate(rate);

            //Si supérieur ou égal à note minimale -> ouvrir la page du store
            if(rate >= minToAction) {
                // Cleared before dismiss so that the onDismiss callback already carries false.
                hasToShowNext = false;

                //Close dialog
                dismiss();

                IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

                // The store address is the configured ratings URL with the package name appended.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getUrlRatings() + config.getPackageName()));
                try {
                    // A failure to start the activity, for example when no app can open the link,
                    // is logged and does not crash.
                    context.startActivity(viewIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { //Sinon, demander avis utilisateur plutôt
                // The dialog stays open and only its title and visible panel change.
                setTitle(R.string.feedback_title);

                layoutRatings.setVisibility(View.GONE);
                layoutImprovements.setVisibility(View.VISIBLE);
            }
        }
    }

    class OnSupportClickListener implements Button.OnClickListener {
        @Override public void onClick(View view) {
            SupportManager.startSupportActivity(context, 0, 1);

            // Set before dismiss so the scheduler is told not to show the next dialog.
            hasToShowNext = false;

            dismiss();
        }
    }
}
