/*
 * Shows a consent screen whose HTML message arrives through the launch intent, and records the
 * user's accept or decline choice. startActivity stores the message in an extra and launches the
 * activity. onCreate reads the message back, renders it with clickable links and wires both
 * buttons to one shared click listener. That listener passes the choice to the presenter built
 * from UserConsentScreenModule and then finishes the activity. Because back presses are ignored,
 * only a button closes the screen.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.safedk.android.utils.Logger;

public class UserConsentActivity extends AppCompatActivity {

  private static final String TAG = "ConsentActivity";
  private static final String EXTRA_KEY_MESSAGE = "extra_key.message";

  /**
   * Prevent user from closing the consent activity.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Throws when the activity was launched without the message extra, so onCreate fails at once
   * instead of showing an empty screen.
   */
  private String getMessageFromIntent() {
    final Bundle extras = getIntent().getExtras();
    if (extras == null || !extras.containsKey(EXTRA_KEY_MESSAGE)) {
      throw new IllegalStateException(
          "You should start ConsentActivity by calling \"startActivity(Context, String)\"");
    }
    return extras.getString(EXTRA_KEY_MESSAGE);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.consentLayout);
    // presenter must be assigned here, before any click can reach the listener that uses it.
    presenter = new ActionRunner(UserConsentScreenModule.provideConsentManager());

    final String message = getMessageFromIntent();

    final TextView messageText = findViewById(R.id.messageText);
    // LinkMovementMethod makes the links in the rendered HTML respond to taps.
    messageText.setMovementMethod(LinkMovementMethod.getInstance());
    messageText.setText(Html.fromHtml(message));

    final TextView declineButton = findViewById(R.id.declineButton);
    // ORs in the underline flag so the existing paint flags are kept.
    declineButton.setPaintFlags(declineButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    final View acceptButton = findViewById(R.id.acceptButton);
    final OnClickListener onClickListener = createOnClickListener();
    declineButton.setOnClickListener(onClickListener);
    acceptButton.setOnClickListener(onClickListener);
  }

  private OnClickListener createOnClickListener() {
    return new OnClickListener() {

      @Override
      public void onClick(View view) {
        if (view.getId() == R.id.acceptButton) {
          presenter.onAcceptClicked();
        } else if (view.getId() == R.id.declineButton) {
          presenter.onDeclineClicked();
        }
        // Runs for any clicked view, so the activity closes after either choice.
        finish();
      }
    };
  }

  private AccountDelegateListenerImpl presenter;

  /**
   * Starts the given intent, logging the call through SafeDK first.
   */
  public static void safedk_Context_startActivity(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    // After logging, a null intent is dropped rather than passed to startActivity.
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  /**
   * Starts this activity showing the given HTML message.
   */
  public static void startActivity(Context context, String message) {
    final Intent intent = new Intent(context, UserConsentActivity.class);
    intent.putExtra(EXTRA_KEY_MESSAGE, message);
    // A non-activity context has no task to join, so NEW_TASK is required; CLEAR_TOP removes any
    // activities above an existing instance of this screen.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    safedk_Context_startActivity(context, intent);
  }
}
