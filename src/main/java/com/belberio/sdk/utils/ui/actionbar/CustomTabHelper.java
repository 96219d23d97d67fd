/*
 * Builds action bar tabs from the action_bar_tab layout and updates their look: createTab shows
 * the title in upper case over the given background, and updateTabsLayout resets every tab's
 * background and marks only the tab at selectedItem as selected.
 */
package com.belberio.sdk.utils.ui.actionbar;

import androidx.appcompat.app.ActionBar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belberio.sdk.utils.R;

public class CustomTabHelper {
	public static ActionBar.Tab createTab(
			ActionBar actionBar,
			int backgroundResource,
			String text,
			ActionBar.TabListener actionListener)
	{
		ActionBar.Tab tab = actionBar.newTab();
		tab.setText(text);
		tab.setTabListener(actionListener);
		// Must come before getCustomView, which would otherwise return no view to fill.
		tab.setCustomView(R.layout.action_bar_tab);
		
		View tabView = tab.getCustomView();
		
		TextView titleView = (TextView) tabView.findViewById(R.id.title);
		// Upper-casing uses the default locale.
		titleView.setText(text.toUpperCase());
		
		RelativeLayout backgroundLayout = (RelativeLayout) tabView.findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(backgroundResource);
		
		tab.setTabListener(actionListener);
		
		return tab;
	}
	
	public static void updateTabLayout(ActionBar.Tab tab,boolean isSelected,int backgroundNormal) {
		View tabView = tab.getCustomView();
		// Tabs created without a custom view are skipped.
		if(tabView != null) {
			View background = tabView.findViewById(R.id.background);
			background.setBackgroundResource(backgroundNormal);
			background.setSelected(isSelected);
		}
	}
	
	/**
	 * An out-of-range selectedItem leaves every tab unselected.
	 */
	public static void updateTabsLayout(ActionBar actionBar,int selectedItem,int backgroundNormal) {
		int nbTabs = actionBar.getTabCount();
		for(int it = 0; it < nbTabs; it++) {
			ActionBar.Tab tab = actionBar.getTabAt(it);
			updateTabLayout(tab,it == selectedItem, backgroundNormal);
		}

	}
}
