package com.ralvalor.sdk.adskit.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;

/**
 * Asks to the user if they agree with personal data usage to show relevant ads.
 */
public class ConsentActivity extends AppCompatActivity {

    private static final String TAG = "ConsentActivity";

    // region Intent extras

    private static final String EXTRA_KEY_MESSAGE = "extra_key.message";

    // endregion


    // region Class attributes

    private a presenter;

    // endregion

    // region Private methods

    private View.OnClickListener createOnClickListener() {
        // The same listener serves both views, and any click, whatever its id, ends by closing the
        // screen.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.c) {
                    ConsentActivity.this.presenter.accept();
                } else if (v.getId() == R.id.a) {
                    ConsentActivity.this.presenter.decline();
                }
                // The screen closes after the presenter call for either button, so each choice is
                // taken exactly once per launch.
                ConsentActivity.this.finish();
            }
        };
    }

    /**
     * Throws IllegalStateException when the extra key is missing; a key present with a null value
     * is returned as null.
     */
    private String getMessageFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey(EXTRA_KEY_MESSAGE)) {
            throw new IllegalStateException(
                    "You should start ConsentActivity by calling \"startActivity(Context, String)\""
            );
        } else {
            return extras.getString(EXTRA_KEY_MESSAGE);
        }
    }

    // endregion

    // region Class methods

    /**
     * Static helper to start the activity.
     *
     * @param context Context that is used to start the activity.
     * @param message Message that is displayed in the activity.
     */
    public static void startActivity(Context context, String message) {
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(EXTRA_KEY_MESSAGE, message);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TOP reuses an instance already in that task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    // endregion

    // region Activity life cycle methods

    @Override
    public void onBackPressed() {
        // Do nothing: the "back" button is disabled on this screen.
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a);

        // ConsentModule.init must have run before this screen opens, or provideConsentManager
        // throws here.
        this.presenter = new c(ConsentModule.provideConsentManager());

        String message = this.getMessageFromIntent();

        TextView consentAdsView = this.findViewById(R.id.b);
        // Without a movement method, links in the HTML message would not respond to taps.
        consentAdsView.setMovementMethod(LinkMovementMethod.getInstance());
        consentAdsView.setText(Html.fromHtml(message));

        // - Setup the click listeners.

        // Here is the settings view setup.
        TextView settingsButton = this.findViewById(R.id.a);
        // OR-ing keeps the existing paint flags and adds only the underline.
        settingsButton.setPaintFlags(settingsButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        View.OnClickListener clickListener = this.createOnClickListener();
        settingsButton.setOnClickListener(clickListener);

        // Here is the accept button view setup.
        this.findViewById(R.id.c).setOnClickListener(clickListener);
    }

    // endregion

}
