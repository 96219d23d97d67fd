/*
 * Binds a list of items to AdapterListView rows. getView gets the IItemList for each element
 * through getItem(T), inflates the layout that item names for displayType, and reuses a recycled
 * row only when its tag holds the same layout id. Each row it inflates is kept in listItemView, so
 * updateImages can reload images on all live rows. The list is stored by reference, so callers
 * that change it must call notifyDataSetChanged.
 */
package com.belberio.sdk.utils.ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belberio.sdk.utils.ui.list.item.AdapterListView;
import com.belberio.sdk.utils.ui.list.item.IItemList;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdapterList<T> extends BaseAdapter
{

	//Attributes
	public static final String					TAG				= "AdapterList";
	protected static final int					INVALID_ID		= -1;
	protected Context							context;
	protected OnItemCustomListClickDispatcher	dispatcher;
	/**
	 * The caller's list; subclasses read it directly.
	 */
	protected List<T>							itemsList;
	/**
	 * Rows inflated here, minus those replaced on recycling, so it holds the rows still in use.
	 */
	protected LinkedList<AdapterListView>		listItemView;
	protected boolean							displayImage	= true;
	protected int								displayType		= 0;


	//Constructor
	public AdapterList(Context context, OnItemCustomListClickDispatcher dispatcher, List<T> list, boolean displayImage, int displayType)
	{
		this.dispatcher = dispatcher;
		this.context = context;
		this.displayImage = displayImage;
		this.displayType = displayType;

		itemsList = list;
		listItemView = new LinkedList<AdapterListView>();
	}



	//Methods
	@Override
	public int getCount()
	{
		return itemsList.size();
	}

	@Override
	public T getItem(int position)
	{
		// Out-of-range positions give null instead of throwing.
		if(position < 0 || position >= itemsList.size())
		{
			return null;
		}
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id; AdapterDynamicList overrides this.
		return position;
	}

	protected IItemList getItem(T item)
	{
		// The default cast expects T to be an IItemList; subclasses with other element types
		// override this.
		return (IItemList) item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AdapterListView tmpView;
		// Unlike getItem(int), there is no bounds check here.
		T item = itemsList.get(position);
		IItemList itemList = getItem(item);
		// A null item has no layout id, so it gets an empty placeholder view.
		if(itemList == null)
		{
			// The recycled row is dropped from listItemView because the untagged placeholder
			// replaces it.
			if(convertView != null)
			{
				listItemView.remove(convertView);
			}
			return new View(context);
		}
		int idLayout = itemList.getLayoutId(displayType);

		//the recycled view can only be reused if it was inflated from the same layout
		if(convertView == null || convertView.getTag() == null || !convertView.getTag().equals(idLayout))
		{
			if(convertView != null)
			{
				// The discarded row leaves listItemView so updateImages no longer touches it.
				listItemView.remove(convertView);
			}

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; the layout's root must be an AdapterListView or the cast
			// throws ClassCastException.
			tmpView = (AdapterListView) inflater.inflate(idLayout, null);
			if(itemList != null)
			{
				tmpView.update(itemList, displayImage, dispatcher, position);
			}

			convertView = tmpView;

			listItemView.add((AdapterListView) convertView);
		}
		else
		{
			tmpView = (AdapterListView) convertView;
			if(itemList != null)
			{
				tmpView.update(itemList, displayImage, dispatcher, position);
			}
		}


		// The id is stored as an Integer and compared with equals on the next recycle.
		convertView.setTag(idLayout);

		return convertView;
	}



	public List<T> getItemsList()
	{
		return itemsList;
	}

	//GETTERS AND SETTERS
	public void setDisplayImage(boolean displayImage)
	{
		this.displayImage = displayImage;
	}



	public void updateImages()
	{
		// Does nothing while images are off.
		if(displayImage)
		{
			Iterator<AdapterListView> iterator = listItemView.iterator();
			AdapterListView itemTempo;
			while(iterator.hasNext())
			{
				itemTempo = iterator.next();
				// Each row requests again the images for the urls it kept from its last update.
				itemTempo.updateImage();
			}
		}
	}

}
