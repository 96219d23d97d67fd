/*
 * Declares a screen that supplies its View and receives lifecycle and back-press calls.
 */
package com.belberio.bassboost.ui.pages;

import android.view.View;

public interface Page {
	
	void onStart();

	View getView();
	
	boolean onBackPressed();

	void onResume();
	
	void onStop();
}
