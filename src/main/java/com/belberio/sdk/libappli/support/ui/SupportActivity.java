/*
 * Hosts the support form as a standalone screen. The address and subject indexes arrive as intent
 * extras, and the user types a message. Either the keyboard Done action or the send button runs
 * submitForm, which checks the message length and hands the mail to SupportManager.sendMail. The
 * activity stays registered with UIManager while it exists and reports start and stop to
 * ApplicationState.
 */
package com.belberio.sdk.libappli.support.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.support.SupportManager;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.ui.dialog.ToastUtils;

public class SupportActivity extends AppCompatActivity implements
		IActivityManaged, ActivityManagedByApplicationState {
	private EditText editText;
	private Spinner spinner;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);

		// reload intent
		Intent intent = getIntent();
		/**
		 * index chosen for each list
		 */
		final int address = intent.getIntExtra(SupportFragment.TAG_ADDRESS, 0);
		// Both extras default to 0 when absent. The address is fixed here for the activity's
		// lifetime and handed to both listeners, while the subject only sets the spinner's first
		// selection.
		final int object = intent.getIntExtra(SupportFragment.TAG_OBJECT, 0);

		// init layout
		editText = (EditText) findViewById(R.id.editTextBody);
		editText.setOnEditorActionListener(new OnCustomEditorActionListener(
				address));

		spinner = (Spinner) findViewById(R.id.spinnerObject);
		spinner.setSelection(object);

		// button send
		Button buttonSend = (Button) findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(new OnButtonSendClickListener(address));

		toolbar = (Toolbar) findViewById(R.id.toolBar);
		// When the layout has no toolbar, the action bar from the theme is used instead.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		// Enabling home/up makes android.R.id.home arrive in onOptionsItemSelected, which simply
		// finishes this screen.
		ab.setHomeButtonEnabled(true);

		// Paired with the unregister call in onDestroy, so UIManager can reach this activity
		// through destroyActivity while it is alive.
		UIManager.getInstance().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		ApplicationState.getInstance().onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationState.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIManager.getInstance().unregister(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Validate Form before sending it
	 */
	private void submitForm(int address) {
		int object = spinner.getSelectedItemPosition();
		// The subject is read from the spinner at submit time, so the user's choice replaces the
		// intent value. Messages shorter than MESSAGE_MINIMUM_LENGTH (10) only show a toast; for
		// example "help me" (7 characters) sends nothing.
		String message = editText.getText().toString();

		// Validation of form
		if (message == null || message.isEmpty()
				|| message.length() < SupportFragment.MESSAGE_MINIMUM_LENGTH) {
			// message too short
			ToastUtils.displayToast(this,
					R.string.support_error_message_too_short, Toast.LENGTH_LONG);
		} else {
			/** Send mail with filled informations **/
			SupportManager.getInstance().sendMail(this, address, object, message);
		}
	}

	/**
	 * Custom listener to submit form
	 */
	class OnCustomEditorActionListener implements TextView.OnEditorActionListener {
		private int address;

		/**
		 * Constructor of custom listener
		 * 
		 * @param address to send to support
		 */
		public OnCustomEditorActionListener(int address) {
			this.address = address;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = false;
			// Only the Done action submits and is reported as handled; other actions return false
			// and keep their default behaviour.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// send the form
				submitForm(address);
				ret = true;
			}
			return ret;
		}
	}

	/**
	 * Custom listener to send message to support
	 */
	class OnButtonSendClickListener implements View.OnClickListener {
		private int address;

		/**
		 * Constructor of custom listener
		 * 
		 * @param address to send to support
		 */
		public OnButtonSendClickListener(int address) {
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			submitForm(address);
		}
	}

	@Override
	public void destroyActivity() {
		finish();
	}
}
