package com.belberio.bassboost.ui.adapters.drawers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The {@link DrawerListItem} that launch an activity
 */
public class ActivityDrawerListItem extends DrawerListItem
{
    
    /* Activity class to launch */
    private Class<? extends Activity> className = null;
    
    /**
     * Public constructor
     * 
     * @param resId the id of the string resource for the title (so in your string.xml, you sould
     *            put your title, and then put here R.string.myTitle)
     * @param className the Activity to start
     */
    public ActivityDrawerListItem(final int resId, final Class<? extends Activity> className)
    {
        super(resId);
        // Each tap builds a new explicit intent for this class, with no extras or flags.
        this.className = className;
    }
    
    @Override
    public void doAction(final Context context)
    {
        Intent intent = new Intent(context, className);
        context.startActivity(intent);
    }
    
}
