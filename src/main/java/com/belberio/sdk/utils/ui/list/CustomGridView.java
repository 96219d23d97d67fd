/*
 * GridView whose adapter is built by loadItems, either indexed or plain, and shared with a
 * CustomOnScrollListener before being bound. Fast scroll is turned on at creation, and item images
 * are switched off while a finger is down and back on when it lifts. Header and footer calls are
 * accepted but do nothing. invalidateSectionIndexer toggles fast scroll, notifies the adapter and
 * replays onSizeChanged at the current size so the section indexer is rebuilt.
 */
package com.belberio.sdk.utils.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.belberio.sdk.utils.ClassUtils;
import com.belberio.sdk.utils.ui.list.adapter.AdapterIndexedList;
import com.belberio.sdk.utils.ui.list.adapter.AdapterList;
import com.belberio.sdk.utils.ui.list.item.IItemList;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;

import java.util.List;

public class CustomGridView extends GridView implements ICustomAbsListView {

	private AdapterList adapter = null;
	private Context context;
	private CustomOnScrollListener scrollerListener = null;

	public CustomGridView(Context context) {
		super(context);
		init(context);
	}
	    
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public void init(Context context)
	{
		this.context = context;
		setAdapter(null);
		setFastScrollEnabled(true);
		// Reflection check, so setFastScrollAlwaysVisible runs only on platforms where the method
		// exists.
		if(ClassUtils.methodExist(CustomGridView.class, "setFastScrollAlwaysVisible", boolean.class))
		{
			setFastScrollAlwaysVisible(true);
		}
		scrollerListener = new CustomOnScrollListener();
		setOnScrollListener(scrollerListener);
	}

	/**
	 * Load items to displayed in current grid view.
	 */
	@Override
	public void loadItems(OnItemCustomListClickDispatcher customListDispatcher, List<IItemList> list, boolean displayImage, int displayType, boolean needIndexing, int nbColumns)
	{
		setNumColumns(nbColumns);
		
		if(needIndexing){
			adapter = new AdapterIndexedList(context, customListDispatcher, list, displayImage, displayType);
		}
		else{
			adapter = new AdapterList(context, customListDispatcher, list, displayImage, displayType);
		}
		
		// The scroll listener gets the same adapter before it is bound to the grid.
		scrollerListener.setAdapter(adapter);
		
		//bind adapter
		setAdapter(adapter);
		
		//force update
		adapter.notifyDataSetChanged();
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	if(adapter != null)
    	{
    		// Only DOWN and UP change the image flag; other actions leave it as it is.
    		switch(event.getAction())
    		{
	    		case MotionEvent.ACTION_DOWN:
	    			adapter.setDisplayImage(false);
	    			break;
	    		case MotionEvent.ACTION_UP:
	    			adapter.setDisplayImage(true);
	    			break;
    		}
    	}
    	return super.onTouchEvent(event);
	}
	
	public List<IItemList> getListItems()
	{
		// Needs loadItems to have run first, since adapter is null until then.
		return adapter.getItemsList();
	}
	
	/**
	 * Unsupported by GridView.
	 */
	@Override
	public void addFooterView(View v) {
	}

	/**
	 * Unsupported by GridView.
	 */
	@Override
	public boolean removeFooterView(View v) {
		return false;
	}

	/**
	 * Unsupported by GridView.
	 */
	@Override
	public void addHeaderView(View v) {
	}

	/**
	 * Unsupported by GridView.
	 */
	@Override
	public boolean removeHeaderView(View v) {
		return false;
	}

    @SuppressWarnings("rawtypes")
    public void invalidateSectionIndexer() 
    {
        // Forces the section indexer to refresh by deactivating fast scroll, then calling super.onSizeChanged(...)
        super.setFastScrollEnabled(false);
        ListAdapter adapter = getAdapter();
        BaseAdapter baseAdapter;
        // Reaches the BaseAdapter through a wrapper if one is present; an adapter must be set and
        // be a BaseAdapter, or the cast or notify call throws.
        if (adapter instanceof WrapperListAdapter) 
        {
            baseAdapter = (BaseAdapter)((WrapperListAdapter)adapter).getWrappedAdapter();
        }
        else
        {
            baseAdapter = (BaseAdapter)adapter;
        }
        baseAdapter.notifyDataSetChanged();
        super.setFastScrollEnabled(true);
        int width = getWidth(); 
        int height = getHeight();
        // Old and new sizes are equal, so the fast scroller recomputes without any real resize.
        super.onSizeChanged(width, height, width, height);
    }
}
