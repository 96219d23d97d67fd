package com.belberio.sdk.utils.ui.actionbar;

import android.os.Bundle;

/**
 * Natural navigation comes from tab selection and manual navigation from code. Tab selection
 * passes null args.
 */
public interface OnFragmentNavigationListener {
	/**
	 * Les onglets ont été sélectionnés
	 * */
	public void onNaturalFragmentNavigation(int position,Bundle args);
	
	/**
	 * Une action manuelle a provoqué la sélection de l'onglet
	 * */
	public void onManualFragmentNavigation(int position,Bundle args);
}
