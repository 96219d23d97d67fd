/*
 * Tears down a view tree depth-first. Each child's own subtree is emptied before the child is
 * handled. The parent then either calls its own release() if it implements IRecyclable, or removes
 * the child unless it is an AdapterView. Finally the child's animation and drawing cache are
 * cleared. Only the top-level call requests garbage collection.
 */
package com.belberio.sdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class RecyclerUtils
{

	// #########################
	// PUBLIC
	// #########################

	/**
	 * <pre>
	 * Free all ressources of a ViewGroup and its children
	 * @param container the ViewGroup to recycle
	 */
	public static void recycle(View container)
	{

		if (container != null && container instanceof ViewGroup)
		{
			int count = ((ViewGroup) container).getChildCount();

			// Counting down keeps the indices still to visit unchanged as views are removed. The
			// first index, equal to count, is out of range and getChildAt returns null there.
			for (int i = count; i >= 0; i--)
			{
				View subView = ((ViewGroup) container).getChildAt(i);

				if (subView != null)
				{
					subRecycle(subView);
				}
				if (subView != null)
				{
					try {
						// release() runs once per non-null child, not once per container.
						// AdapterView is skipped because removeView throws
						// UnsupportedOperationException on it.
						if (container instanceof IRecyclable)
						{
							((IRecyclable) container).release();
						}
						else if (!(container instanceof AdapterView< ? >))
						{
							((ViewGroup) container).removeView(subView);
						}
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}
				if (subView != null)
				{
					subView.clearAnimation();
					subView.destroyDrawingCache();
				}
			}

			System.gc();
		}
	}

	private static void subRecycle(View container)
	{
		if (container != null && container instanceof ViewGroup)
		{
			int count = ((ViewGroup) container).getChildCount();
			
			for (int i = count; i >= 0; i--)
			{
				View subView = ((ViewGroup) container).getChildAt(i);

				if (subView != null)
				{
					subRecycle(subView);
				}
				if (subView != null)
				{
					try {
						if (container instanceof IRecyclable)
						{
							((IRecyclable) container).release();
						}
						else if (!(container instanceof AdapterView< ? >))
						{
							((ViewGroup) container).removeView(subView);
						}
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}
				
				if (subView != null)
				{
					subView.clearAnimation();
					subView.destroyDrawingCache();
				}
			}
		}
	}
}
