/*
 * Drawer entry whose action opens its url through an ACTION_VIEW intent.
 */
package com.belberio.bassboost.ui.adapters.drawers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The {@link DrawerListItem} that opens a url
 */
public class UrlDrawerListItem extends DrawerListItem
{
    private final String url;

    public UrlDrawerListItem(final int title, final String url)
    {
        super(title);
        this.url = url;
    }

    @Override
    public void doAction(final Context context)
    {
        try
        {
            // Any failure, such as no app able to view the url or a malformed url, is logged and
            // swallowed, so a drawer tap cannot crash the screen.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
            Log.e("UrlDrawerListItem", "cannot open " + url, e);
        }
    }
}
