package com.belberio.bassboost.ui.adapters.drawers;

import android.content.Context;

/**
 * Base for drawer entries. It holds a string resource id for the title, and subclasses define what
 * a tap does.
 */
public abstract class DrawerListItem
{
    
    private int title=0;
    
    /**
     * The generic class to contains all type of {@link DrawerListItem}
     * 
     * @param _title a string ressource id of this drawerItem
     */
    public DrawerListItem(final int _title)
    {
        this.title = _title;
    }
    
    /**
     * @return the title
     */
    public int getTitle()
    {
        return title;
    }
    
    
    public abstract void doAction(final Context context);
}
