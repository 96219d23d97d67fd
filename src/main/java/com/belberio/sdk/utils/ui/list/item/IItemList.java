/*
 * What a list item provides to these adapters: layout per display type, text and image values,
 * grid size and index string.
 */
package com.belberio.sdk.utils.ui.list.item;

import android.content.Context;

public interface IItemList
{
	/**
	 * Negative means a full line in AdapterCustomList.
	 */
	public int getItemSize();

	public int getLayoutId(int displaytype);

	public String getValueForTextView(Context context, int textViewId);

	public String getValueForImageView(Context context, int imageViewId);

	public int getDefaultValueForImageView(Context context, int imageViewId);
	
	public void setValueForImageView(String url, int imageId);

	public String getStringToIndex();

	public Long getId();
}
