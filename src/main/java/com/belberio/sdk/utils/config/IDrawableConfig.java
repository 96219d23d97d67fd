/*
 * Drawable and layout settings registered in Config under ID; each value stays 0 or null unless a
 * subclass or same-package code assigns the protected fields.
 */
package com.belberio.sdk.utils.config;

public class IDrawableConfig extends IConfig {
	public static final String ID = "utils.IDrawableConfig";
	
	
	protected int actionBarPortraitStyle = 0;
	protected int actionBarLandscapeStyle = 0;
	protected int appLogoView = 0;
	protected int libraryDefaultCoverImageId = 0;
	protected int libraryCoverWidth = 0;
	protected int libraryCoverHeight = 0;
	protected Class<?> defaultDrawableClass = null;
	
	
	/**
	 * Registers this object under ID, so Config.getInstance().getConfig(ID) returns it;
	 * registering another object with the same ID replaces it.
	 */
	@Override
	public void init() {
		this.init(ID);
	}

	public int getActionBarPortraitStyle() {
		return actionBarPortraitStyle;
	}
	public int getActionBarLandscapeStyle() {
		return actionBarLandscapeStyle;
	}
	public int getAppLogoView() {
		return appLogoView;
	}
	public int getLibraryDefaultCoverImageId() {
		return libraryDefaultCoverImageId;
	}
	public int getLibraryCoverWidth() {
		return libraryCoverWidth;
	}
	public int getLibraryCoverHeight() {
		return libraryCoverHeight;
	}
	public Class<?> getDefaultDrawableClass() {
		return defaultDrawableClass;
	}
}
