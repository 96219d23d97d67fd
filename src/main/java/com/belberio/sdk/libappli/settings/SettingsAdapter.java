package com.belberio.sdk.libappli.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.sdk.libappli.R;

import java.util.List;

/**
 * 
 * Adapter used for making the settings view with the list of settings items.
 *
 */
public class SettingsAdapter extends BaseAdapter
{
	/** Inflateur */
	private LayoutInflater inflater = null;
	
	/** List of items */
	private List<SettingsItem> items = null;
	
	/** Selected item in the list */
	private int selectedItem = 0;
	
	/** Is settings a full activity (i.e without sub fragment to display)*/
	private boolean isFullActivity = false;
	
	/**
	 * Constructor.
	 * @param context : Context of the settings activity.
	 * @param items : List of the settings items.
	 */
	public SettingsAdapter(Context context, List<SettingsItem> items)
	{
		// The layout inflater to create the current layout
	    inflater = LayoutInflater.from(context);

	    // Keeps a reference to the caller's list rather than a copy.
	    this.items = items;
	}
	
	public void setIsFullActivity(boolean isFullActivity)
	{
		this.isFullActivity = isFullActivity;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the position itself.
		return position;
	}
	
	/**
	 * Select an item if it's possible (true is returned)
	 * @param position Position of the selected item.
	 * @return If it was possible to select the item.
	 */
	public boolean selectItem(int position)
	{
		// Returns false when position is already selected or the item cannot be selected. An
		// out-of-range position throws. Example: with 0 selected, selectItem(2) on a selectable
		// item clears item 0, flags item 2 and returns true. Rows are not refreshed here; that is
		// left to the caller. selectedItem starts at 0 without flagging item 0, so selectItem(0)
		// first returns false.
		boolean isSelected = false;
		
		// Change the selected item if possible
		if((position != selectedItem) && items.get(position).canBeSelected())
		{
			// Do unselectItem of previous clicked Item
			items.get(selectedItem).setIsSelected(false);
			
			// Change element on the list
			items.get(position).setIsSelected(true);
		
			// At last change selected item value
			selectedItem = position;
			
			isSelected = true;
		}
		
		return isSelected;
	}
	
	/**
	 * A recycled view is reused only if its holder was built for the same layout; otherwise a new
	 * row is inflated. Inflating with a null parent ignores the layout parameters on the root
	 * view.
	 */
	@Override
	public View getView(int position, View viewItem, ViewGroup parent)
	{
		// Initialize expanded holder
		ViewHolder holder = null;
		
		// Get current Item
		final SettingsItem item = (SettingsItem) getItem(position);
		
		// Get layout associated
		int layoutId = item.getLayoutId();
		
		// If there already is a view of same layout
		if ((viewItem != null) && (((ViewHolder) viewItem.getTag()).layoutId == layoutId))
		{
			// Get the holder associated
			holder = (ViewHolder) viewItem.getTag();
		}
		// Else create a new one
		else
		{
			// Create view from the item layout
			viewItem = this.inflater.inflate(layoutId, null);
			
			// Fill up the ViewHolder
			holder = new ViewHolder();
			holder.layoutId = layoutId;
			// Every item layout needs an itemTitle view. itemIcon is optional and its holder field
			// stays null when absent.
			holder.title = (TextView) viewItem.findViewById(R.id.itemTitle);
			holder.image = (ImageView) viewItem.findViewById(R.id.itemIcon);
			
			// Store the holder with the view.
			viewItem.setTag(holder);
		}
		
		// Get content of the item
		String currentLabel = item.getText();
		Drawable currentImage = item.getImage();
		
		// Put content into layout
		holder.title.setText(currentLabel);
		if (holder.image != null)
		{
			// A null image clears the icon left over from a recycled row.
			holder.image.setImageDrawable(currentImage);
		}		
		
		// Change background according to the item state
		// If the item can't be clicked
		if (item.canBeClicked() == false)
		{
			// Background precedence: not clickable, then full activity, then not selectable, then
			// selected. In a full activity the selection is therefore never highlighted.
			viewItem.setBackgroundResource(R.drawable.settings_item_background_not_selectable);
		}
		// Else if it's a full activity
		else if (isFullActivity)
		{
			viewItem.setBackgroundResource(R.drawable.settings_item_background_normal);
		}
		// Elseif it's not selectable
		else if (item.canBeSelected() == false)
		{
			viewItem.setBackgroundResource(R.drawable.settings_item_background_normal);
		}
		// Else if item is selected
		else if (item.isSelected() == true)
		{
			viewItem.setBackgroundResource(R.drawable.settings_item_background_selected);
		}
		// Else default background
		else
		{
			viewItem.setBackgroundResource(R.drawable.settings_item_background_normal);
		}
		
		return viewItem;
	}
	
	/*-------------------------------------------------------------*/
	/*- SUBCLASS
	/*-------------------------------------------------------------*/
	
	class ViewHolder
	{
		public int layoutId;
		public TextView title;
		public ImageView image;
	}
}
