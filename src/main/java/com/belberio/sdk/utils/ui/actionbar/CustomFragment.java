package com.belberio.sdk.utils.ui.actionbar;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment of a CustomPagerAdapter: gets the adapter's context and its update and navigation calls.
 */
public abstract class CustomFragment extends Fragment implements OnFragmentNavigationListener {

	protected Context context = null;

	public void setContext(Context context) {
		this.context = context;
	}

	public void startUpdate() {
	}

	public void finishUpdate() {
	}

	@Override
	public void onNaturalFragmentNavigation(int position, Bundle args) {
	}

	@Override
	public void onManualFragmentNavigation(int position, Bundle args) {
	}
}
