/*
 * A drawer entry that opens a fixed terms page through an ACTION_VIEW intent. If starting the
 * activity throws, for instance when no app handles the intent, the error is logged instead.
 */
package com.belberio.bassboost.ui.adapters.drawers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class TermOfUseListItem extends DrawerListItem
{
    public TermOfUseListItem(int title)
    {
        super(title);
    }

    public void doAction(final Context context)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/static/cgu/bassbooster.html"));
        try
        {
            context.startActivity(browserIntent);
        }
        catch (Exception e)
        {
            Log.e("htmlDrawerListItem-doAction", "error reading html : ", e);
        }
    }
}
