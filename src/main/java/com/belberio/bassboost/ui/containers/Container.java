/*
 * Declares a host that shows one current Page and forwards lifecycle and back-press events.
 */
package com.belberio.bassboost.ui.containers;

import com.belberio.bassboost.ui.pages.Page;

public interface Container {

	void showPage(Page page);
	
	Page getCurrentPage();

	boolean onBackPressed();
	
	void onStart();
	void onResume();

	void onStop();
}
