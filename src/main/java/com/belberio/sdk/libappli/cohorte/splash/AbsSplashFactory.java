package com.belberio.sdk.libappli.cohorte.splash;

import java.util.List;

/**
 * Subclasses fill the given list with Splash instances, which SplashManager later finds by
 * getId().
 */
public abstract class AbsSplashFactory {

	
	/**
	 * initialisation de la factory splash
	 * 
	 * @param splashes
	 */
	public abstract void init(List<Splash> splashes);

}
