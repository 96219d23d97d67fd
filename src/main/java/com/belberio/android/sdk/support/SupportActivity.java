/*
 * Collects a support message from the user and passes it on to be mailed. The static start method
 * packs an email address, a category list and extra text into an Intent, and onCreate reads them
 * back, finds the spinner, text field and button, and connects them. The keyboard's done action
 * and a button click both lead to sendFeedback. That method checks the message length, then hands
 * the email, the chosen category and the message with the extra text appended to Support.sendMail.
 * The fields are only filled in onCreate, so sendFeedback depends on onCreate having run first.
 */
package com.belberio.android.sdk.support;

import ui.AccountDelegateListenerImpl;
import ui.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

public class SupportActivity extends AppCompatActivity {

  @Nullable
  protected Button submitButton;
  @Nullable
  protected EditText messageEdit;
  @Nullable
  protected Spinner categorySpinner;
  @Nullable
  protected ArrayAdapter<String> categoryAdapter;
  @Nullable
  protected String extraInformation;
  @Nullable
  protected String emailAddress;

  /**
   * The extra keys here must match the ones onCreate checks. A context that is not an Activity
   * gets FLAG_ACTIVITY_NEW_TASK, because Android needs a new task to start an activity from
   * outside an activity.
   */
  public static void start(Context context, String emailAddress, String[] categories, String extraInformation) {
    Intent intent = new Intent(context, SupportActivity.class);
    intent.putExtra("SupportActivity.Extras.EXTRA_CATEGORIES", categories);
    intent.putExtra("SupportActivity.Extras.EXTRA_EMAIL", emailAddress);
    intent.putExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION", extraInformation);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
  }

  /**
   * Passes a fixed string to Logger.d and then starts the activity. A null intent returns early
   * without starting anything.
   */
  public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layoutSupport);

    // extracts args
    final Intent intent = getIntent();
    // All three keys must be present, even though the error text only mentions categories. start
    // always puts every key, so this check passes even when a value given to start was null.
    if (!intent.hasExtra("SupportActivity.Extras.EXTRA_CATEGORIES")
        || !intent.hasExtra("SupportActivity.Extras.EXTRA_EMAIL")
        || !intent.hasExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION")) {
      throw new IllegalArgumentException("No categories were found. Please use SupportActivity#start"
          + "(Context, String, String[], String)");
    }
    final String[] categories = intent.getStringArrayExtra("SupportActivity.Extras.EXTRA_CATEGORIES");
    this.emailAddress = intent.getStringExtra("SupportActivity.Extras.EXTRA_EMAIL");
    this.extraInformation = intent.getStringExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION");

    // retrieves the views
    this.categorySpinner = (Spinner) ViewHelper.findView(this, R.id.idSpinner);
    this.messageEdit = (EditText) ViewHelper.findView(this, R.id.idEditText);
    this.submitButton = (Button) ViewHelper.findView(this, R.id.idButton);

    // Pressing done on the keyboard submits just like the button does. Returning true consumes
    // that action, and every other action is left to the default handling.
    ViewHelper.setEditorActionListener(messageEdit, new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          sendFeedback();
          return true;
        }
        return false;
      }
    });

    ViewHelper.setClickListener(submitButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendFeedback();
      }
    });

    // sets the adapter
    this.categoryAdapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item, categories);
    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ViewHelper.setAdapter(categorySpinner, categoryAdapter);
  }

  protected void sendFeedback() {
    // Both keyboards are hidden before validation, so they close whether or not the message is
    // accepted.
    AccountDelegateListenerImpl.hideKeyboard(categorySpinner);
    AccountDelegateListenerImpl.hideKeyboard(messageEdit);

    final String message = messageEdit.getText().toString();
    // Messages shorter than 45 characters only show a toast and are not sent. For example, 44
    // characters shows the toast and 45 are sent. The length test alone already rejects an empty
    // string.
    if (TextUtils.isEmpty(message) || message.length() < 45) {
      Toast.makeText(this, R.string.stringShortMessage, Toast.LENGTH_SHORT).show();
      return;
    }

    // The cast holds because the adapter was built from a String array.
    final String category = (String) categorySpinner.getSelectedItem();
    // The extra information is joined directly to the message with nothing placed between them.
    Support.sendMail(this, emailAddress, category, message + extraInformation);
  }

}
