/*
 * Gives the utility library this app's portrait and landscape action bar drawables, and the
 * R.drawable class as the place to look up default drawables; staticInit builds it and runs init.
 */
package com.belberio.bassboost.config;

import com.belberio.bassboost.R;
import com.belberio.sdk.utils.config.IDrawableConfig;

public class UtilsDrawableConfig extends IDrawableConfig{
	
	public static UtilsDrawableConfig staticInit() {
		UtilsDrawableConfig config = new UtilsDrawableConfig();
		config.init();
		return config;
	}
	
	@Override
	public void init() {
		super.init();
		actionBarPortraitStyle = R.drawable.library_actionbar_drawable;
		actionBarLandscapeStyle = R.drawable.library_actionbar_tab_drawable;
		defaultDrawableClass = R.drawable.class;
	}
}
