package com.belberio.sdk.utils.ui.list.adapter;

import android.content.Context;

import com.belberio.sdk.utils.ui.list.item.IItemList;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that gives each item a starting column on a grid that is maxItemOnSameLine columns wide.
 */
public class AdapterCustomList extends AdapterList<IItemList>
{
	//attributes
	protected int maxItemOnSameLine = 1;
	protected List<Integer> itemsColumn = null;


	//constructor and methods
	public AdapterCustomList(Context context, OnItemCustomListClickDispatcher dispatcher, List<IItemList> list, boolean displayImage, int displayType, int nbColumns)
	{
		super(context, dispatcher, list, displayImage, displayType);

		maxItemOnSameLine = nbColumns;

		itemsColumn = new ArrayList<Integer>(list.size());

		// Columns are computed once, here. Items added to the list afterwards get column 0 from
		// getColumnForElement.
		refreshColumns();
	}

	/**
	 * Example with 3 columns and item sizes 1, 1, 2, -1: the columns are 0, 1, 0, 0. The size-2
	 * item does not fit after column 2, and -1 spans the full line.
	 */
	private void refreshColumns()
	{
		int actual_column_position = 0;
		//foreach items
		for(IItemList item : itemsList)
		{
			int itemSize = item.getItemSize();
			if(itemSize < 0) // item must take the full line (full size)
			{
				//set colum to 0 and itme size to maxItemOnSameLine
				itemSize = maxItemOnSameLine;
				actual_column_position = 0;
			}
			else if(itemSize + actual_column_position > maxItemOnSameLine) // item doesn't fit in the rest of the line
			{
				actual_column_position = 0;
			}

			//add column position in the temp position lists
			itemsColumn.add(actual_column_position);

			//calcul column position for the next item considering its size and the actual_column_position
			actual_column_position = actual_column_position + itemSize;
		}
	}



	//GETERS AND SETTERS
	public int getMaxItemOnSameLine()
	{
		return maxItemOnSameLine;
	}

	/**
	 * Any index outside the computed range returns 0.
	 */
	public int getColumnForElement(int index)
	{
		if(index >= 0 && index < itemsColumn.size())
		{
			return itemsColumn.get(index);
		}
		else
		{
			return 0;
		}
	}

}
