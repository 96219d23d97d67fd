/*
 * Splits the items into fast-scroll sections by the upper-cased first character of each item's
 * index string. The constructor scans the list once and stores a CustomIndexerInfos for each run
 * of consecutive items sharing a character. An unsorted list therefore gives the same letter more
 * than one section. The two lookup methods walk those records, and getSections returns their
 * labels in the same order.
 */
package com.belberio.sdk.utils.ui.list.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.belberio.sdk.utils.LibraryUtils;
import com.belberio.sdk.utils.ui.list.item.IItemList;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AdapterIndexedList extends AdapterList implements SectionIndexer
{
	//Attributes
	public static final String			TAG				= "AdapterIndexedList";
	protected List<CustomIndexerInfos>	indexList		= new LinkedList<CustomIndexerInfos>();
	protected String[]					sections;


	//constructor
	public AdapterIndexedList(Context context, OnItemCustomListClickDispatcher dispatcher, List<IItemList> list, boolean displayImage, int displayType)
	{
		super(context, dispatcher, list, displayImage, displayType);

		String oldStr = null;
		String newStr;
		int i = 0;
		int size = list.size();
		int actual_index = 0;
		int last_position = 0;
		IItemList item;
		List<String> sectionsIndex = new LinkedList<String>();

		for(i = 0; i < size; i++)
		{
			item = list.get(i);
			//get the first caracter of the value string
			if(item == null || item.getStringToIndex() == null || item.getStringToIndex().length() <= 0)
			{
				// A null item, or a null or empty index string, goes into the "#" section.
				newStr = "#";
			}
			else
			{
				newStr = item.getStringToIndex().substring(0, 1).toUpperCase(Locale.getDefault());
			}

			//if this caracter isn't valid
			if(!LibraryUtils.firstCharValide(newStr))
			{
				// Characters that LibraryUtils.firstCharValide rejects also go into "#".
				newStr = "#";
			}


			// The first item only opens the first section; a record is stored only when the
			// character changes or the scan ends.
			if(oldStr == null)
			{
				oldStr = newStr;
			}
			else if(!newStr.equalsIgnoreCase(oldStr))
			{
				//store the previous section with the position where it started
				indexList.add(new CustomIndexerInfos(oldStr, actual_index, last_position));
				sectionsIndex.add(oldStr);
				actual_index++;
				oldStr = newStr;
				// last_position becomes the first list position of the new run.
				last_position = i;
			}
		}

		// oldStr is still null only for an empty list, which leaves no sections. Example: "apple",
		// "avocado", "banana", null gives A at 0, B at 2 and # at 3.
		if(oldStr != null)
		{
			indexList.add(new CustomIndexerInfos(oldStr, actual_index, last_position));
			sectionsIndex.add(oldStr);
		}

		i = 0;
		// Copied into an array because getSections must return Object[].
		sections = new String[sectionsIndex.size()];
		for(String index : sectionsIndex)
		{
			sections[i] = index;
			i++;
		}
	}



	//Methods
	@Override
	public int getPositionForSection(int section)
	{
		// Returns the first list position of the section. A section number with no record,
		// negative or too large, gets the last section's start, and there is 0 when there are no
		// sections.
		CustomIndexerInfos lastIndexerInfo = null;
		for(CustomIndexerInfos infos : indexList)
		{
			if(section == infos.section)
			{
				return infos.position;
			}
			else
			{
				lastIndexerInfo = infos;
			}
		}

		if(lastIndexerInfo != null)
		{
			return lastIndexerInfo.position;
		}
		return 0;
	}



	@Override
	public int getSectionForPosition(int position)
	{
		// Returns the previous section when the position lies before the current record's start.
		// With starts 0, 2 and 3, position 1 fails against A (1 < 0 is false) and matches before
		// B, giving section 0.
		int lastIndex = 0;
		int lastPosition = 0;
		CustomIndexerInfos lastIndexerInfo = null;
		for(CustomIndexerInfos infos : indexList)
		{
			if(position >= lastPosition && position < infos.position)
			{
				return lastIndex;
			}
			else
			{
				lastIndex = infos.section;
				lastPosition = infos.position;
				lastIndexerInfo = infos;
			}
		}

		// Positions at or after the last start, and negative positions, fall through to here and
		// get the last section.
		if(lastIndexerInfo != null)
		{
			lastIndex = lastIndexerInfo.section;
		}
		else
		{
			lastIndex = 0;
		}
		return lastIndex;
	}



	@Override
	public Object[] getSections()
	{
		// Labels in section order, such as "A", "B", "#".
		return sections;
	}
}
