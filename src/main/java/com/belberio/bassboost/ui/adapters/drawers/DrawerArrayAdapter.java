/*
 * Adapts an array of drawer items to rows of the drawer_list_item layout and runs an item's action
 * when its position is chosen. Three ready-made item arrays differ only in whether they begin with
 * the store entry. The adapter keeps its own reference to the array it was given, so getView and
 * launchActivity index the same items the superclass counts.
 */
package com.belberio.bassboost.ui.adapters.drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belberio.bassboost.R;
import com.belberio.bassboost.ui.tutorial.TutorialActivity;
import com.belberio.sdk.libappli.support.ui.SupportActivity;

/**
 * An {@link ArrayAdapter} for the drawer of the main activity Used to display all possible actions
 * of the {@link NavigationDrawerFragment}
 * 
 * 
 */
public class DrawerArrayAdapter extends ArrayAdapter<DrawerListItem>
{
    private DrawerListItem[] objects=null;
    
    /**
     * Free list: the store entry first, then tutorial, terms, support and the download link.
     */
    public static final DrawerListItem[] DRAWER_LIST_ITEMS_FREE=new DrawerListItem[]{
            new OpenStoreDrawerListItem(R.string.drawer_item_store),
            new ActivityDrawerListItem(R.string.drawer_item_tutorial, TutorialActivity.class),
            new TermOfUseListItem(R.string.drawer_item_about_us),
            new ActivityDrawerListItem(R.string.drawer_item_support, SupportActivity.class),
            new UrlDrawerListItem(R.string.drawer_item_download, "https://play.google.com/store/search?q=pub:Example+Apps")};
    
    
    /**
     * Same as the free list without the store entry; the paid list below holds the same four
     * items.
     */
    public static final DrawerListItem[] DRAWER_LIST_ITEMS_FREE_FULL_VERSION=new DrawerListItem[]{
        new ActivityDrawerListItem(R.string.drawer_item_tutorial, TutorialActivity.class),
        new TermOfUseListItem(R.string.drawer_item_about_us),
        new ActivityDrawerListItem(R.string.drawer_item_support, SupportActivity.class),
        new UrlDrawerListItem(R.string.drawer_item_download, "https://play.google.com/store/search?q=pub:Example+Apps")};

    
    public static final DrawerListItem[] DRAWER_LIST_ITEMS_PAID=new DrawerListItem[]{
        new ActivityDrawerListItem(R.string.drawer_item_tutorial, TutorialActivity.class),
        new TermOfUseListItem(R.string.drawer_item_about_us),
        new ActivityDrawerListItem(R.string.drawer_item_support, SupportActivity.class),
        new UrlDrawerListItem(R.string.drawer_item_download, "https://play.google.com/store/search?q=pub:Example+Apps")};
    
    
    
    
    public DrawerArrayAdapter(final Context context, final int resource, final DrawerListItem[] _objects)
    {
        super(context, resource, _objects);
        this.objects = _objects;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // Reuses the recycled row when one is given and inflates a new row otherwise; the title is
        // set on both paths.
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.drawer_list_item, null);
        }
        
        DrawerListItem p = objects[position];
        
        // A null item, or a row without a title view, leaves the row's text unchanged.
        if (p != null)
        {
            final TextView tt =
                    (TextView) v.findViewById(R.id.title);
            
            if (tt != null)
            {
                // getTitle returns a string resource id, so setText(int) loads the string.
                tt.setText(p.getTitle());
            }
            
        }
        
        return v;
        
    }
    
    /**
     * Runs the action of the item at the given position, such as starting an activity; the
     * position must lie within the array.
     */
    public void launchActivity(final Context context, final int position)
    {
        final DrawerListItem i = (objects[position]);
        i.doAction(context);
    }
}
