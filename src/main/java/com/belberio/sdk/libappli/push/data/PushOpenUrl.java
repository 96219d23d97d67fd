package com.belberio.sdk.libappli.push.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Push for opening an Url
 *
 */
public class PushOpenUrl extends PushMessage
{
	private static final String KEY_URL = "u";
	
	/** Url to open */
	protected String url = null;
	
	/**
	 * Constructor
	 * @param data JSON data that comes from the notification
	 */
	public PushOpenUrl(JSONObject data)
	{
		super(data);
		
		// No more pull data to parse
		if (isInvalid == false)
		{
			try 
			{
				// A missing "u" only leaves url null and keeps the push valid. PushInstallApp
				// relies on this to build its own url.
				url = data.getString(KEY_URL);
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
		// Can always do it
		return false;
	}

	@Override
	public void onAction(Context context) 
	{
		// Without a url nothing happens, not even the opened stat.
		if (url != null)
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
			
			statOpened();
		}
	}
	
	@Override
	protected void onDoAction(Context context) 
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));   
        
        try
        {
        	// Failing to start the activity, for example when nothing handles the url, is only
        	// logged.
        	context.startActivity(i);
        }
        catch(Exception e)
        {
			String error = e.getLocalizedMessage();
			LogUtils.logError("PushOpenUrl", error);
        }
	}
}
