package com.belberio.sdk.utils.ui.actionbar;

import androidx.appcompat.widget.Toolbar;

import com.belberio.sdk.utils.R;

/**
 * CustomActionBarActivity whose layout holds its own Toolbar (id toolBar).
 */
public abstract class CustomToolBarActivity extends CustomActionBarActivity {

	protected Toolbar toolbar = null;

	public Toolbar getToolbar() {
		if (toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.toolBar);
		}
		return toolbar;
	}
}
