/*
 * Lets the user type a gift card code, send it to a server through the shared
 * NetworkRequestManager, and react to the reply. onCreate reads the required host and protocole
 * extras, builds the layout and action bar, and registers with UIManager; onStart and onStop
 * report to ApplicationState. The send button switches to the loading ring and queues a
 * NetworkRequestGiftCard with this activity as its listener. Both callbacks restore the entry
 * layout, clear the field and show a dialog. On success the returned key and hash are checked with
 * GiftCardChecker, and a match triggers a local unlock broadcast.
 */
package com.belberio.sdk.libappli.giftcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequestListener;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequestManager;
import com.belberio.sdk.libappli.communication.internet.request.RequestManager;
import com.belberio.sdk.libappli.communication.internet.request.URLFactory;
import com.belberio.sdk.libappli.communication.internet.request.networkrequests.NetworkRequestGiftCard;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.ui.dialog.DialogUtils;

import java.util.MissingResourceException;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardActivity  extends		AppCompatActivity
								implements	NetworkRequestListener,
											IActivityManaged,
											ActivityManagedByApplicationState
{
	
	public static final String	KEY_PROTOCOLE		= "protocole";
	public static final String	KEY_HOST			= "host";
	
	
	private LinearLayout						enterCodeLayout		= null;
	private EditText							codeEditText		= null;
	private Button								sendButton			= null;
	private ProgressBar							loadingRing			= null;
	/**
	 * Set when a request is queued and cleared in both callbacks; initUI reads it, so a layout
	 * rebuild while a request is pending still shows the loading ring instead of the entry form.
	 */
	private boolean								sendInProgress		= false;
	
	/**
	 * Both values are overwritten in onCreate, which refuses to start without the two extras, so
	 * these defaults and the ones given to getIntExtra are never used; they are passed unchanged
	 * to NetworkRequestGiftCard.
	 */
	private int									protocole			= 0;
	private int									host				= 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing extra throws MissingResourceException, naming URLFactory and the missing key,
		// before any UI is built; host is checked first, so with both missing the host error is
		// the one raised.
		if (!intent.hasExtra(KEY_HOST))
			throw new MissingResourceException("Need extra int : host. (see URLFactory)", URLFactory.class.getName(), KEY_HOST);
		if (!intent.hasExtra(KEY_PROTOCOLE))
			throw new MissingResourceException("Need extra int : protocole. (see URLFactory)", URLFactory.class.getName(), KEY_PROTOCOLE);
		
		this.protocole	= intent.getIntExtra(	KEY_PROTOCOLE,	0);
		this.host		= intent.getIntExtra(	KEY_HOST,		1);
		
		initUI();
		initActionBar();
		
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// initUI calls setContentView again and replaces the EditText, so the typed code is read
		// first and written back afterwards; an empty code is not restored.
		String code	= null;
		if (codeEditText != null)
			code = codeEditText.getText().toString();
		
		initUI();
		initActionBar();
		
		if ((code != null) && (code.length() > 0) && (codeEditText != null))
			codeEditText.setText(code);
	}
	
	private void initUI() {
		// The layout comes from the config object stored under this name; the cast fails with
		// ClassCastException if that object is not an IDrawableConfig.
		IDrawableConfig	drawableConfig		= (IDrawableConfig)Config.getInstance().getConfig("libappli.IDrawableConfig");
		setContentView(drawableConfig.getGiftCardActivityLayout());
		
		codeEditText	= (EditText)findViewById(R.id.giftCardCodeEditText);
		sendButton		= (Button)findViewById(R.id.giftCardtSendButton);
		// The listener must be attached again on every rebuild because each call creates new
		// views.
		sendButton.setOnClickListener(new OnSendButtonClickListener());
		enterCodeLayout	= (LinearLayout)findViewById(R.id.enterCodeLayout);
		loadingRing		= (ProgressBar)findViewById(R.id.loadingRing);
		
		if (sendInProgress)
			showLoadingLayout();
		else
			showEnterCodeLayout();
	}
	
	private void initActionBar() {
		final ActionBar actionBar	= getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}
	
	private void showEnterCodeLayout() {
		enterCodeLayout.setVisibility(View.VISIBLE);
		loadingRing.setVisibility(View.INVISIBLE);
	}
	
	private void showLoadingLayout() {
		enterCodeLayout.setVisibility(View.INVISIBLE);
		loadingRing.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			
			returnValue	= true;
			break;
		}
		
		default:
			returnValue	= super.onOptionsItemSelected(item);
			break;
		}
		
		return returnValue;
	}
	
	
	//region NetworkRequestListener
	@Override
	public void onRequestSuccess(Object result) {
		// Both callbacks reset the flag and form before any dialog, so the user can send another
		// code right away.
		sendInProgress	= false;
		showEnterCodeLayout();
		codeEditText.setText("");
		
		
		if (result != null) {
			// The result is cast to JSONObject; a missing "key" or "hash" field throws
			// JSONException and ends in the invalid code dialog.
			JSONObject jsonResult	= (JSONObject)result;
			
			try {
				String key				= jsonResult.getString("key");
				String hash				= jsonResult.getString("hash");
				
				// GiftCardChecker compares the hash with an MD5 built from the key and the device
				// id, so a hash made for another device or key fails here.
				if (GiftCardChecker.checkGiftCard(key, hash)) {
					Intent intent	= new Intent();
					intent.setAction("com.belberio.equalizerplus.store.product.ProductManager.unlockProduct");
					intent.putExtra("key", key);
					intent.putExtra("kind", "giftCard");
					// sendBroadcastSync runs the receivers for this action before returning, so
					// the unlock is handled before the success dialog appears.
					LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
					
					// Pressing OK on this dialog finishes the activity through OnOkClickListener;
					// the error dialogs leave it open.
					DialogUtils.displayInfoDialog(this, R.string.info, R.string.giftcard_unlocked, new OnOkClickListener());
				} else {
					DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_invalid_code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_invalid_code);
			}
		} else {
			DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_invalid_code);
		}
	}
	
	@Override
	public void onRequestError(int errorCode, String errorDescription) {
		sendInProgress	= false;
		showEnterCodeLayout();
		codeEditText.setText("");
		
		// The server error codes 6, 7 and 8 map to specific messages; any other code falls through
		// to the no internet message.
		if (errorCode == 6) {
			DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_code_already_used);
		} else if (errorCode == 7) {
			DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_invalid_code);
		} else if (errorCode == 8) {
			DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_too_much_requests);
		} else {
			DialogUtils.displayErrorDialog(this, R.string.error, R.string.giftcard_no_internet);
		}
	}
	//endregion
	
	//region ActivityManaged
	@Override
	public void destroyActivity() {
		finish();
	}
	//endregion
	
	
	//region Listener
	private class OnOkClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}
	
	
	private class OnSendButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Editable code	= codeEditText.getText();
			
			// An empty field shows an error dialog and sends nothing, so the flag and layout stay
			// unchanged.
			if (code.length() > 0) {
				showLoadingLayout();
				NetworkRequestGiftCard request			= new NetworkRequestGiftCard(GiftCardActivity.this, code.toString(), protocole, host);
				request.setRequestListener(GiftCardActivity.this);
				// The flag is raised before the request is added and run, so it is already set if
				// a layout rebuild follows.
				sendInProgress							= true;
				
				RequestManager networkRequestManager	= NetworkRequestManager.getInstance();
				networkRequestManager.addRequest(request);
				networkRequestManager.runPendingRequest();
				
			} else {
				DialogUtils.displayErrorDialog(GiftCardActivity.this, R.string.error, R.string.giftcard_no_code);
			}
		}
	};
	//endregion
	
}
