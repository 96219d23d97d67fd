package com.belberio.sdk.libappli.push.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.belberio.sdk.libappli.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Push for notification message.
 *
 */
public class PushMessage extends Push
{
	/**
	 * "m" is optional: a missing message leaves the push valid, with message null.
	 */
	private static final String KEY_MESSAGE = "m";
	
	/** Message to display if there is one */
	protected String message = null;
	
	/**
	 * Constructor
	 * @param data JSON data that comes from the notification
	 */
	public PushMessage(JSONObject data)
	{
		super(data);
		
		// No more pull data to parse
		if (isInvalid == false)
		{
			try 
			{
				// A missing "m" is only logged, so onAction falls back to onDoAction without a
				// dialog.
				message = data.getString(KEY_MESSAGE);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected boolean alreadyDone(Context context) 
	{
		return false;
	}
	
	@Override
	public void onAction(Context context) 
	{
		// If a message is attached, display the dialog
		if(message != null)
		{
			// Only an OK button
			displayDialog(context, 0, R.string.ok);
		}
		// Else, default action
		else
		{
			onDoAction(context);
		}
		
		// Counted as opened when handled, before any button is pressed. Here the positive id is 0
		// and OK is passed as the cancel button, so the dialog only dismisses and never reaches
		// onDoAction.
		statOpened();
	}
	
	/**
	 * Method to display message dialog.
	 * @param context Context used for sending the message.
	 * @param buttonOk resource id of the positive button
	 * @param buttonCancel resource id of the negative button
	 */
	protected void displayDialog(Context context, int buttonOk, int buttonCancel)
	{
		// Callers only invoke this with a non-null message. An empty message falls back to the
		// alert text.
		String dialogTitle = title;
		String dialogMessage = alert;
		
		// Use the message if it isn't empty, else the alert
		if (message.isEmpty() == false)
		{
			dialogMessage = message;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (dialogTitle != null)
        {
        	builder.setTitle(dialogTitle);
        }  
        if (dialogMessage != null)
        {
        	builder.setMessage(dialogMessage); 	
        }
        // A resource id of 0 means that button is not added.
        if (buttonOk != 0)
        {
        	builder.setPositiveButton(buttonOk, new OnClickOk(context));
        }
        if (buttonCancel != 0)
        {
        	// The negative button has no listener, so it only dismisses.
        	builder.setNegativeButton(buttonCancel, null);
        }
        
        // Dismissing with back runs neither onDoAction nor statValidate.
        builder.setCancelable(true);
        
        Dialog alert = builder.create();
        alert.show();
	}
	
	@Override
	protected void onDoAction(Context context) 
	{
		// Nothing
	}

	@Override
	protected void statOpened() 
	{
		// Nothing
	}

	@Override
	protected void statValidate() 
	{
		// Nothing
	}
}
