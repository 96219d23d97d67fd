package com.belberio.sdk.utils.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class DialogUtils 
{
    // ----------------------------------------------------------------
 	// Public methods
 	// ----------------------------------------------------------------
 	/**
 	 * Creates an AlertDialog.Builder with given settings
 	 * @param context Context linked to builder
 	 * @param titleStringId Title of the dialog
 	 * @param messageStringId Message of the dialog
 	 * @return builder object.
 	 */
 	public static AlertDialog.Builder buildDialogBase(Context context, int titleStringId, int messageStringId)
 	{
 		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
 		dialogBuilder.setTitle(titleStringId);
 		dialogBuilder.setMessage(messageStringId);
 		return dialogBuilder;
 	}

	/**
 	 * Creates an AlertDialog.Builder with given settings
 	 * @param context Context linked to builder
 	 * @param titleStringId Title of the dialog
 	 * @param messageStringId Message of the dialog
 	 * @return builder object.
 	 */
	public static AlertDialog.Builder buildDialogBase(Context context, String titleStringId, String messageStringId)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(titleStringId);
		dialogBuilder.setMessage(messageStringId);
		return dialogBuilder;
	}
 	/**
 	 * Show a dialog, managing exceptions beacause of bad timings.
 	 * @param dialogBuilder Dialog builder to show (display)
 	 */
	public static AlertDialog showDialog(AlertDialog.Builder dialogBuilder)
	{
		// show() can throw when the window cannot host a dialog; the exception is swallowed and
		// the dialog is returned anyway, even if it is not on screen.
		AlertDialog dialog = dialogBuilder.create();
		try
		{
			dialog.show();
		}
		catch (Exception e)
		{
			
		}
		
		return dialog;
	}
	
	   /**
	    * Same as above for an already built dialog. Any exception from show() is ignored.
	    */
	   public static void showDialog(Dialog dialog)
	   {
	       
	        try
	        {
	            dialog.show();
	        }
	        catch (Exception e)
	        {
	            
	        }
	    }
	 
	
	/**
	 * Dismiss given dialog without throwing an exception.
	 * @param dialog dialog to dismiss
	 */
	public static void properDismiss(Dialog dialog)
	{
		// A null dialog is allowed and does nothing.
		if (dialog != null)
		{
			try 
			{
				dialog.dismiss();
			}
			catch (Exception e)
			{
				//Bad timings.
				e.printStackTrace();
			}
		}
	}
	
	/** Display a dialog with a first user's choice, and a dummy listener as default listener */
	public static AlertDialog displayInfoDialog(Context context, int titleStringId, int messageStringId)
	{
		// Uses the library's "ok" string as the single button, with a listener that does nothing.
		return displayInfoDialog(context, titleStringId, messageStringId, com.belberio.sdk.utils.R.string.ok, new DummyClickListener());
	}
	
	/** Display a dialog with a first user's choice, and given listener */
	public static AlertDialog displayInfoDialog(Context context, int titleStringId, int messageStringId, OnClickListener listener)
	{
		return displayInfoDialog(context, titleStringId, messageStringId, com.belberio.sdk.utils.R.string.ok, listener);
	}

	/** Display a dialog with a first user's choice */
	public static AlertDialog displayInfoDialog(Context context, int titleStringId, int messageStringId, int confirmStringId, OnClickListener listener)
	{
		AlertDialog.Builder dialog = buildDialogBase(context, titleStringId, messageStringId);
		dialog.setPositiveButton(confirmStringId, listener);
		return showDialog(dialog);
	}

	/** Display a dialog with a first user's choice, and a dummy listener as default listener */
    public static AlertDialog displayInfoDialog(Context context, String titleStringId, String messageStringId)
    {
        // The button label is resolved from the context here because this overload takes plain
        // strings.
        return displayInfoDialog(context, titleStringId, messageStringId, context.getString(com.belberio.sdk.utils.R.string.ok), new DummyClickListener());
    }

    /** Display a dialog with a first user's choice, and given listener */
    public static AlertDialog displayInfoDialog(Context context, String titleStringId, String messageStringId, String messageStringButton, OnClickListener listener)
    {
        AlertDialog.Builder dialog = buildDialogBase(context, titleStringId, messageStringId);
        dialog.setPositiveButton(messageStringButton, listener);
        return showDialog(dialog);
    }

	/** Display a dialog with simple information */
	public static AlertDialog displayInfoDialog(Context context, int titleId, int messageId, int positiveId, int negativeId, OnClickListener listenerPositive, OnClickListener listenerNegative)
	{
		AlertDialog.Builder dialog = buildDialogBase(context, titleId, messageId);
		dialog.setPositiveButton(positiveId, listenerPositive);
		dialog.setNegativeButton(negativeId, listenerNegative);
		return showDialog(dialog);
	}
	
	/** Display a dialog with given information that corresponds to an error */
	public static AlertDialog displayErrorDialog(Context context, int titleStringId, int messageStringId) 
	{
		AlertDialog.Builder dialog = buildDialogBase(context, titleStringId, messageStringId);
		// Error dialogs get only a cancel button, and pressing it just closes the dialog.
		dialog.setNegativeButton(com.belberio.sdk.utils.R.string.cancel, new OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}});
		return showDialog(dialog);
	}

   /** Display a progress dailog with given message */
    public static ProgressDialog displayProgressDialog(Context context, int message) 
    {
        // Style 0 is ProgressDialog.STYLE_SPINNER.
        return displayProgressDialog(context, message, 0);
    }
    
	/** Display a progress dailog with given message */
	public static ProgressDialog displayProgressDialog(Context context, int message, int style) 
	{
	    ProgressDialog progressDialog;
	    // The dialog is returned even when show() failed, so callers can still pass it to
	    // properDismiss.
	    progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(style);
		progressDialog.setMessage(context.getString(message));
		try {
			progressDialog.show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return progressDialog;
	}

	// ----------------------------------------------------------------
 	// Private classes
 	// ----------------------------------------------------------------
	private static class DummyClickListener implements OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {}
	}
}
