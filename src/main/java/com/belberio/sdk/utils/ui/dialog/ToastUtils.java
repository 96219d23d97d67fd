/*
 * Shows a toast for a string resource and swallows any exception thrown by show, so a failed
 * display is silent.
 */
package com.belberio.sdk.utils.ui.dialog;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
    public static void displayToast(Context context, int messageId, int length)
    {
        Toast toast = Toast.makeText(context, messageId, length);
        try
        {
            toast.show();
        }
        catch (Exception e)
        {
            
        }
    }

}
