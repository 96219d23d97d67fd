/*
 * Supplies ListView rows for a list of MenuItem objects, each row showing the item's text resource
 * in one TextView. getView reuses a recycled row when one is offered and otherwise inflates a row
 * through newView, which stores a ViewHolder as the row's tag. bindView then reads that tag to set
 * the text, so every row passed to it must have been made by newView.
 */
package com.belberio.bassboost.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.MenuItem;

import java.util.List;

public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

	public MenuItemAdapter(Context context, List<MenuItem> objects) {
		super(context, R.layout.row_menu_item, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MenuItem menuItemdata = getItem(position);
		// 1. Create only a new view if the convert View is null
		if (null == view) {
			view = newView(parent);
		}
		// 2. Bind the data to create the views in the ListView.
		bindView(view, menuItemdata);
		return view;
	}
	
	protected void bindView(View view, MenuItem menuItemdata) {
		// The tag set in newView saves a findViewById lookup each time a recycled row is rebound.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.text.setText(menuItemdata.getTextResourceId());
	}
	
	protected View newView(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Caches the title TextView of one inflated row.
	 */
	protected static class ViewHolder {
		TextView text;

		protected ViewHolder(View view) {
			text = (TextView) view.findViewById(R.id.row_menu_item_title);
		}
	}
}
