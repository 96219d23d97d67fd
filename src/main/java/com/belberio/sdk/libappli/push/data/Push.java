package com.belberio.sdk.libappli.push.data;

import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Abstract class for push notification data.
 *
 */
public abstract class Push
{
	private static final String KEY_ID = "id";
	private static final String KEY_ALERT = "alert";
	private static final String KEY_TITLE = "title";
	
	/** push is in error */
	protected boolean isInvalid = false;
	
	/** push id */
	protected String id;
	
	/** alert */
	protected String alert;
	
	/** title */
	protected String title;
	
	/**
	 * Constructor. 
	 * @param data : JSON data that comes from the push notification.
	 */
	public Push(JSONObject data)
	{
		// Fields parse in order, so a failure partway can leave id set while alert and title stay
		// null.
		id = null;
		alert = null;
		title = null;
		
		if (data != null)
		{
			try 
			{
				// "id" and "alert" are required: getString throws when either is missing, which
				// marks the push invalid. "title" is optional and stays null when absent.
				id = data.getString(KEY_ID);
				alert = data.getString(KEY_ALERT);
				
				if (data.has(KEY_TITLE))
				{
					title = data.getString(KEY_TITLE);
				}
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				// Subclass constructors check this flag and skip their own parsing once it is set.
				isInvalid = true;
			}
		}
		else
		{
			// A push built from null data is always invalid.
			isInvalid = true;
		}
	}
	
	/**
	 * Method to know if the push is in error.
	 * @return if the push is in error.
	 */
	public boolean isInvalid()
	{
		return isInvalid;
	}
	
	/**
	 * Get push id.
	 * @return Push id.
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * Method to know if push related action has already been done.
	 * @param context Context used for sending the message.
	 * @return If push related action has already been done.
	 */
	protected abstract boolean alreadyDone(Context context);
	
	/**
	 * Method to send the action to the app.
	 * @param context Context used for sending the message.
	 */
	public abstract void onAction(Context context);
	
	/**
	 * Method to do the subclass action
	 * @param context Context used for sending the message.
	 */
	protected abstract void onDoAction(Context context);
	
	/**
	 * Method to call when stats needs to be sent at the open time.
	 */
	protected abstract void statOpened();
	
	/**
	 * Method to call when stats needs to be sent at the validate time.
	 */
	protected abstract void statValidate();
		
	/**
	 * Callback for the OK button for alert dialog
	 */
	protected class OnClickOk implements DialogInterface.OnClickListener
	{
		private Context context = null;
		
		/**
		 * Constructor.
		 * @param context Context used for sending the message.
		 */
		public OnClickOk(Context context)
		{
			this.context = context;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// The subclass action runs before the validate stat is sent.
			onDoAction(context);
			
			statValidate();
		}
	}
}
