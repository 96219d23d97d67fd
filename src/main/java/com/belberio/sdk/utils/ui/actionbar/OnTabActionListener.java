package com.belberio.sdk.utils.ui.actionbar;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;

/**
 * Listener des onglets de l'actionbar
 * 
 * Le listener est appelé à chaque changement d'onglet 
 * Lorsqu'un onglet est sélectionné, la méthode appelle la méthode onNaturalFragmentNavigation du navigationListener 
 * */
public class OnTabActionListener implements ActionBar.TabListener
{
	private ActionBar actionBar = null;
	
	private ViewPager viewPager = null;
	
	private OnFragmentNavigationListener navigationListener = null;
	
	private int tabBackgroundNormal = 0;
	
	public OnTabActionListener(ActionBar actionBar,ViewPager viewPager,OnFragmentNavigationListener navigationListener,int tabBackgroundNormal) {
		this.actionBar = actionBar;
		this.viewPager = viewPager;
		this.navigationListener = navigationListener;
		
		this.tabBackgroundNormal = tabBackgroundNormal;
	}
	
	/**
	 * Réponse à la sélection d'un onglet
	 * */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { 
		// Tab layouts are updated first, then the pager is moved, then the listener is notified
		// with null args.
		int selectedItem = tab.getPosition();
		
		CustomTabHelper.updateTabsLayout(actionBar, selectedItem, tabBackgroundNormal);
		
		// On change l'indice sélectionné
		if(viewPager != null) {
			// Without a pager the tabs are still restyled and the listener is still notified.
			viewPager.setCurrentItem(selectedItem);
		}
		// Le navigation listener est appellé
		if(navigationListener != null) {
			navigationListener.onNaturalFragmentNavigation(tab.getPosition(),null);
		}
	}
	
	/**
	 * Reselection and unselection do nothing, so only selection changes the page.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { 

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)  { 

	}
	

}
