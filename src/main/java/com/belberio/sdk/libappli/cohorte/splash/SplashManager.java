package com.belberio.sdk.libappli.cohorte.splash;

import android.app.Activity;

import com.belberio.sdk.libappli.cohorte.data.CohorteSplashInfo;

import java.util.ArrayList;
import java.util.List;

public class SplashManager {

	private static SplashManager instance = null;
	// les splash (factory)
	private List <Splash> splashes = null;

	/**
	 * obtenir l'instance du SplashManager
	 * 
	 * @return
	 */
	public static SplashManager getInstance() {

		// Created lazily on the first call.
		if (instance == null) {

			instance = new SplashManager();
		}
		return instance;
	}

	/**
	 * liberer l'instance du splashmanager
	 */
	public void release() {

		// Only drops the shared reference. The next getInstance() builds a manager with no
		// splashes, so init() must run again.
		instance = null;
	}

	/**
	 * initialisation de la factory splash
	 * 
	 * @param splashesFactory
	 */
	public void init (AbsSplashFactory splashesFactory) {

		// Each call replaces the previous list, so splashes from an earlier factory are dropped.
		splashes = new ArrayList <Splash>();
		splashesFactory.init (splashes);
	}

	/**
	 * permet de savoir si le splash en question n'a<br/>
	 * jamais ete lance au cours de la vie de l'app
	 * 
	 * @param splashId
	 * @return
	 */
	public boolean hasAlreadyDone (String splashId) {

		Splash splash = getSplashById (splashId);
		boolean hasAlreadyDone = false;
		// An unknown id counts as not already done.
		if (splash != null) {
			
			hasAlreadyDone = splash.hasAlreadyDone();
		}
		return hasAlreadyDone;
	}

	/**
	 * permet d'afficher le splash associe
	 * 
	 * @param splashInfo
	 * @param fromActivity
	 */
	public void displaySplash (Activity fromActivity, CohorteSplashInfo splashInfo) {

		Splash splash = getSplashById (splashInfo.getId());
		// An unknown id does nothing.
		if (splash != null) splash.display (fromActivity, splashInfo);
	}

	/**
	 * permet d'acceder a l'object splash a partir de l'id
	 * 
	 * @param splashId
	 * @return
	 */
	public Splash getSplashById (String splashId) {

		Splash selectedSplash = null;
		// init() must have run first, or splashes is still null. Every splash needs a non-null id,
		// and the first match wins on duplicates.
		for (Splash splash : splashes) {

			if (splash.getId().equals (splashId)) {

				selectedSplash = splash;
				break;
			}
		}

		return selectedSplash;
	}

}
