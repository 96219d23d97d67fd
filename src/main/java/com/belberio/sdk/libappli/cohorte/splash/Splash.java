package com.belberio.sdk.libappli.cohorte.splash;

import android.app.Activity;

import com.belberio.sdk.libappli.cohorte.data.CohorteSplashInfo;

public abstract class Splash {

	// activity
	public static final int SPLASH_REQUEST_CODE = 0x1337;

	// les codes retour
	public static final int SPLASH_SUCCESS = 1;
	public static final int SPLASH_FAILURE = 0;

	// l'id du splash
	protected String id;
	// la classe de l'activity
	protected Class <? extends Activity> classActivity;

	/**
	 * constructeur par d√©faut
	 */
	public Splash (String id, Class <? extends Activity> classActivitySplash) {

		this.id = id;
		this.classActivity = classActivitySplash;
	}

	/**
	 * obtenir l'identifiant du splash
	 * 
	 * @return
	 */
	public String getId() {

		return id;
	}

	/**
	 * definir l'identifiant du splash
	 * 
	 * @param id
	 */
	public void setId (String id) {

		this.id = id;
	}

	/**
	 * permet d'afficher le splash associe
	 * 
	 * @param fromActivity
	 * @param splashInfo
	 */
	public abstract void display (Activity fromActivity, CohorteSplashInfo splashInfo);

	/**
	 * permet de valider si le splash n'a jamais <br/>
	 * ete lance au cours de la vie de l'application
	 * 
	 * @return
	 */
	public boolean hasAlreadyDone() {

		// Returns false unless a subclass overrides it, so by default a splash counts as never
		// shown.
		return false;
	}


}
