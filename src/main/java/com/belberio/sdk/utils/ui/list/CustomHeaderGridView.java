/*
 * GridView that imitates one header and one footer: each view is measured off-layout, its height
 * is reserved as top or bottom padding, and the view is painted by dispatchDraw rather than added
 * as a child. A scroll listener sets the draw offsets and flags so the header shows only while the
 * first item is at or below the top and the footer while the last item ends inside the grid. A tap
 * in the header or footer area clicks the view with id headerButton or footerButton inside it.
 * Item loading, the image flag on touch and section indexer refresh match CustomGridView.
 */
package com.belberio.sdk.utils.ui.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.belberio.sdk.utils.R;
import com.belberio.sdk.utils.ui.list.adapter.AdapterIndexedList;
import com.belberio.sdk.utils.ui.list.adapter.AdapterList;
import com.belberio.sdk.utils.ui.list.item.IItemList;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;

import java.util.List;

public class CustomHeaderGridView extends GridView implements ICustomAbsListView
{

	/**
	 * Header offset is header height minus the first child's top, and drawing translates by its
	 * negative. Example: header 100 px, first child top 100 gives offset 0 and the header is drawn
	 * at y=0; top 40 gives offset 60 and it is drawn at -60.
	 */
	private int scrollOffsetHeader;
	private int scrollOffsetFooter;

	/**
	 * Set by the scroll listener, read by dispatchDraw.
	 */
	private boolean showHeader = false;
	private boolean showFooter = false;

	private AdapterList adapter;
	private Context context;
	/**
	 * Display width, read once on the first setupView and reused as the measuring limit.
	 */
	private int displayWidth = 0;
	private View headerView = null;
	private View footerView = null;
	private CustomOnScrollListener scrollerListener = null;
	/**
	 * Y of the last ACTION_DOWN, used to tell a tap from a drag.
	 */
	private float downY;

	public CustomHeaderGridView(Context context)
	{
		super(context);
		init(context);
	}

	public CustomHeaderGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CustomHeaderGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	private void init(Context context)
	{
		this.context = context;
		// Set on super, since the listener subclass must receive every scroll to keep the offsets
		// current.
		scrollerListener = new CustomHeaderOnScrollListener();
		super.setOnScrollListener(scrollerListener);
	}

	private void notifiyChanged()
	{
		requestLayout();
		invalidate();
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		
		// Re-adding the stored views re-measures them and reapplies padding; the one-argument
		// overloads ignore null.
		addHeaderView(headerView);
		addFooterView(footerView);
	}

	/**
	 * data and isSelectable are ignored; any previous header is replaced.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable)
	{
		headerView = v;
		
		setupView(v);
		
		updatePadding();
	}

	public void addFooterView(View v, Object data, boolean isSelectable)
	{
		footerView = v;
		
		setupView(v);
		
		updatePadding();
	}
	
	/**
	 * Apply padding if header and/or footer are defined.
	 *
	 */
	private void updatePadding()
	{
		// Uses heights measured in setupView, and a view that is not VISIBLE counts as 0. Example:
		// visible header of 80 px and a GONE footer give top padding 80 and bottom padding 0.
		int heightTop;
		if(headerView != null) {
			heightTop = headerView.getMeasuredHeight();
		} else {
			heightTop = 0;
		}
		
		int heightBottom;
		if(footerView != null) {
			heightBottom = footerView.getMeasuredHeight();
		} else {
			heightBottom = 0;
		}
		
		if(headerView != null && headerView.getVisibility() != View.VISIBLE) {
			heightTop = 0;
		}
		
		if(footerView != null && footerView.getVisibility() != View.VISIBLE) {
			heightBottom = 0;
		}
		
		// Left and right padding are kept as they are.
		setPadding(getPaddingLeft(), heightTop, getPaddingRight(), heightBottom);
		
		notifiyChanged();
	}
	
	
	private void setupView(View v)
	{
		// The view's context must be an Activity for this cast.
		if (displayWidth == 0) 
        {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            displayWidth = displaymetrics.widthPixels;
        }
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
	
		// Width is capped at the display width and height is left unconstrained, so the view takes
		// its natural height; layout at the origin prepares it for direct drawing.
		v.measure(MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	@Override
	public void addHeaderView(View v)
	{
		if(v != null)
		{
			addHeaderView(v, null, false);
		}
	}

	@Override
	public void addFooterView(View v)
	{
		if(v != null)
		{
			addFooterView(v, null, false);
		}
	}

	private void drawHeaders(Canvas canvas)
	{
		final int startPos = -scrollOffsetHeader;
		final int saveCount = canvas.save();
		final View view = headerView;
		canvas.translate(0, startPos);
		final int headerHeight = view.getMeasuredHeight();
		view.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void drawFooters(Canvas canvas)
	{
		// Start is grid height minus the footer offset, which equals the last child's bottom.
		// Example: height 800 and last child bottom 700 give offset 100, so the footer is drawn
		// from y=700.
		final int startPos = -scrollOffsetFooter + getHeight();
		final int saveCount = canvas.save();
		final View view = footerView;
		canvas.translate(0, startPos);
		final int footerHeight = view.getMeasuredHeight();
		view.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Header and footer are painted after the children, so they sit on top of them.
		super.dispatchDraw(canvas);
		if(showHeader && headerView != null && headerView.getVisibility() == View.VISIBLE)
		{
			drawHeaders(canvas);
		}
		if(showFooter && footerView != null && footerView.getVisibility() == View.VISIBLE)
		{
			drawFooters(canvas);
		}
	}

	private void invalidateIfAnimating()
	{
		invalidate();
	}

	private int getTotalHeaderHeight()
	{
		return headerView != null ? headerView.getMeasuredHeight() : 0;
	}

	private int getTotalFooterHeight()
	{
		return footerView != null ? footerView.getMeasuredHeight() : 0;
	}

	@Override
	public boolean removeHeaderView(View v)
	{
		// Removes the stored header whatever view is passed; returns false if there is none.
		if(headerView != null)
		{
			return removeFixedViewInfo(headerView);
		}
		return false;
	}

	@Override
	public boolean removeFooterView(View v)
	{
		if(footerView != null)
		{
			return removeFixedViewInfo(footerView);
		}
		return false;
	}

	/**
	 * The removed view is cleared, so it is no longer drawn, and the padding is recomputed.
	 */
	private boolean removeFixedViewInfo(View v)
	{
		boolean result = true;
		// Compared by identity; a view stored as both header and footer clears only the header.
		if(headerView == v)
		{
			headerView = null;
			updatePadding();
		}
		else if(footerView == v)
		{
			footerView = null;
			updatePadding();
		}
		else
		{
			result = false;
		}
		return result;
	}

	private class CustomHeaderOnScrollListener extends CustomOnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount)
		{
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			if(CustomHeaderGridView.this.getAdapter() != null)
			{
				int count = getChildCount();
				int headerHeight = getTotalHeaderHeight();
				int footerHeight = getTotalFooterHeight();
				// Shown only when the first child is item 0 and its top is at or below 0.
				if(count > 0 && firstVisibleItem == 0)
				{
					View view1 = getChildAt(0);
					scrollOffsetHeader = headerHeight - view1.getTop();
					if(view1.getTop() >= 0)
					{
						showHeader = true;
					}
					else
					{
						showHeader = false;
					}
				}
				else
				{
					showHeader = false;
				}
	
				// Shown only when the last item is on screen and its bottom is within the grid
				// height.
				if(count > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
				{
					View view1 = getChildAt(getChildCount() - 1);
					int bottomEdge = view1.getBottom();
					int endHeight = getHeight();
					scrollOffsetFooter = endHeight - bottomEdge;
					if(bottomEdge <= endHeight)
					{
						showFooter = true;
					}
					else
					{
						showFooter = false;
					}
				}
				else
				{
					showFooter = false;
				}
	
				// Redraws only while one of them is shown.
				if(showHeader || showFooter)
				{
					invalidateIfAnimating();
				}
			}
		}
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
        
        scrollerListener.setAdapter(adapter);
        
        //bind adapter
        setAdapter(adapter);
        
        //force update
        adapter.notifyDataSetChanged();
    }
        
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if(adapter != null)
                {
                    adapter.setDisplayImage(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(adapter != null)
                {
                    adapter.setDisplayImage(true);
                }
                // An ACTION_UP from a tap above the first row, in the header area, is passed to
                // the grid and also clicks R.id.headerButton in the header.
                boolean isTap = Math.abs(event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
                View childTop = getChildAt(0);
                // The UP must fall above the first child's top, in the top padding area.
                if(isTap && childTop != null && event.getY() < childTop.getTop() && headerView != null)
                {
                    View v = headerView.findViewById(R.id.headerButton);
                    if(v != null)
                    {
                        // The grid still gets the event to finish its own gesture handling, and
                        // the button's click result is returned.
                        super.onTouchEvent(event);
                        return v.performClick();
                    }
                }
                // With no children the index is -1, getChildAt returns null and the footer check
                // is skipped.
                View childBottom = getChildAt(getChildCount() - 1);
                if(isTap && childBottom != null && childBottom.getBottom() < event.getY() && footerView != null)
                {
                    View v = footerView.findViewById(R.id.footerButton);
                    if(v != null)
                    {
                        super.onTouchEvent(event);
                        return v.performClick();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    public List<IItemList> getListItems()
    {
        // Needs loadItems to have run first, since adapter is null until then.
        return adapter.getItemsList();
    }
    
    @SuppressWarnings("rawtypes")
    public void invalidateSectionIndexer() 
    {
        // Forces the section indexer to refresh by deactivating fast scroll, then calling super.onSizeChanged(...)
        super.setFastScrollEnabled(false);
        // Same unwrapping as CustomGridView; an adapter must be set and be a BaseAdapter.
        ListAdapter adapter = getAdapter();
        BaseAdapter baseAdapter;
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
        super.onSizeChanged(width, height, width, height);
    }

}
