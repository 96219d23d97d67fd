/*
 * Adapts a list of integer-keyed entries whose values are the items shown, and gives each entry an
 * id equal to its index when itemsMap was last built. The map is filled in the constructor and
 * rebuilt by refresh, which then redraws the list. Entries added to the shared list after that
 * have no id until refresh runs. Move requests are not applied here but passed on to the
 * OnListOrderChange callback.
 */
package com.belberio.sdk.utils.ui.list.adapter;

import android.content.Context;

import com.belberio.sdk.utils.ui.list.item.IItemList;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;
import com.belberio.sdk.utils.ui.list.listeners.OnListOrderChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class AdapterDynamicList extends AdapterList<Entry<Integer, IItemList>> implements OnListOrderChange
{

	//attributes
	private OnListOrderChange		callback		= null;
	/**
	 * Keyed by the entry itself; under the Map.Entry contract, equal key and value make equal
	 * entries, so duplicates share one slot and the later index wins.
	 */
	private HashMap<Entry<Integer, IItemList>, Integer>	itemsMap;


	//constructor and methods
	public AdapterDynamicList(Context context, OnItemCustomListClickDispatcher dispatcher, List<Entry<Integer, IItemList>> list, boolean displayImage, int displayType, OnListOrderChange callback)
	{
		super(context, dispatcher, list, displayImage, displayType);
		this.callback = callback;

		itemsMap = new HashMap<Entry<Integer, IItemList>, Integer>();

		for(int i = 0; i < list.size(); i++)
		{
			itemsMap.put(list.get(i), i);
		}
	}

	public void refresh()
	{
		itemsMap.clear();
		for(int i = 0; i < itemsList.size(); i++)
		{
			itemsMap.put(itemsList.get(i), i);
		}
		notifyDataSetChanged();
	}

	@Override
	public void moveElement(int indexFrom, int indexTo)
	{
		// Only a real move is forwarded: the same index twice or a negative index is dropped, and
		// without a callback nothing happens.
		if(callback != null && indexFrom != indexTo && indexFrom >= 0 && indexTo >= 0)
		{
			callback.moveElement(indexFrom, indexTo);
		}
	}

	@Override
	public long getItemId(int position)
	{
		// The bound uses the map size, which equals the list size only while the map matches the
		// list and no entries are duplicated.
		if(position < 0 || position >= itemsMap.size())
		{
			return -1;
		}
		Entry<Integer, IItemList> item = getItem(position);
		// Returns the entry's index at the last rebuild, not its current position, so an entry
		// keeps its id while the list is reordered until refresh.
		return itemsMap.get(item);
	}


	@Override
	protected IItemList getItem(Entry<Integer, IItemList> item)
	{
		// getView binds whatever this returns, here the entry's value.
		return item.getValue();
	}

}
