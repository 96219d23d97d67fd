/*
 * Holds six int resource ids, two images and four texts, for a splash screen. The constructor sets
 * every id and there are no setters, so values stay fixed once built.
 */
package com.belberio.sdk.libappli.cohorte.splash;

public class SplashIdResources {

	// les ressources
	private int mainImage = 0;
	private int iconImage = 0;
	private int titleText = 0;
	private int subtitleText = 0;
	private int descriptionText = 0;
	private int buttonText = 0;

	/**
	 * constructeur par defaut
	 * 
	 * @param mainImage
	 * @param iconImage
	 * @param titleText
	 * @param subtitleText
	 * @param descriptionText
	 * @param buttonText
	 */
	public SplashIdResources (int mainImage, int iconImage, 
			int titleText, int subtitleText, 
			int descriptionText, int buttonText) {

		this.mainImage = mainImage;
		this.iconImage = iconImage;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.descriptionText = descriptionText;
		this.buttonText = buttonText;
	}

	/**
	 * Each getter returns its id as stored, with no check that a matching resource exists.
	 */
	public int getMainImage() {

		return mainImage;
	}

	public int getIconImage() {

		return iconImage;
	}

	public int getTitleText() {

		return titleText;
	}

	public int getSubtitleText() {

		return subtitleText;
	}

	public int getDescriptionText() {

		return descriptionText;
	}

	public int getButtonText() {

		return buttonText;
	}

}
