package com.belberio.sdk.libappli.push.data;

import android.content.Context;

import com.belberio.sdk.libappli.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Push notification for service opening.
 *
 */
public abstract class PushOpenService extends PushMessage
{
	/**
	 * "s" is required; without it the push is invalid.
	 */
	private static final String KEY_SERVICE_ID = "s";
	
	/** Service Id to open. */
	protected String serviceId = null;
	
	/**
	 * Constructor
	 * @param data JSON data that comes from the notification
	 */
	public PushOpenService(JSONObject data)
	{
		super(data);
		
		// No more pull data to parse
		if (isInvalid == false)
		{
			try 
			{
				serviceId = data.getString(KEY_SERVICE_ID);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				isInvalid = true;
			}
		}
	}
	
	/**
	 * Get service id to open.
	 * @return ServiceId to open.
	 */
	public String getServiceId()
	{
		return serviceId;
	}
	
	/**
	 * With a message, OK runs onDoAction then statValidate, and Cancel does nothing. Without a
	 * message, the action runs at once with no validate stat.
	 */
	@Override
	public void onAction(Context context) 
	{
		
		// If a message is attached, display the dialog
		if(message != null)
		{
			// OK and Cancel buttons
			displayDialog(context, R.string.ok, R.string.cancel);
		}
		// Else, default action
		else
		{
			onDoAction(context);
		}
		
		// Sent in both branches, before any dialog button is pressed.
		statOpened();
	}
}
