/*
 * Describes a splash that opens its own activity for a result and hands that activity everything
 * it needs through intent extras. The public key constants let the launched activity read the
 * extras back. The result comes back to the calling activity with SPLASH_REQUEST_CODE. The
 * resources object is kept only for getResources; display does not send it.
 */
package com.belberio.sdk.libappli.cohorte.splash;

import android.app.Activity;
import android.content.Intent;

import com.belberio.sdk.libappli.cohorte.data.CohorteSplashInfo;

public class SplashId extends Splash {

	/**
	 * Intent extra keys; the launched activity must read with these same strings.
	 */
	public static final String SPLASH_ID = "splashId";
	public static final String SPLASH_RELATED_ID = "splashRelatedId";
	public static final String SPLASH_ACTION_ID = "splashActionId";
	public static final String SPLASH_COUNT_VALUE = "splashCountValue";
	public static final String SPLASH_STATS_ID = "splashStatsId";

	// l'identifiant associe
	protected String relatedId = null;
	// les ressources a appliquer si besoin
	protected SplashIdResources resouces = null;

	/**
	 * constructeur par defaut
	 * 
	 * @param id
	 * @param classActivity
	 * @param relatedId
	 * @param resources
	 */
	public SplashId (String id, Class <? extends Activity> classActivity, String relatedId, SplashIdResources resources) {

		super (id, classActivity);
		this.relatedId = relatedId;
		this.resouces = resources;
	}

	public String getRelatedId() {

		return relatedId;
	}

	public SplashIdResources getResources() {

		return resouces;
	}

	@Override
	public void display (Activity fromActivity, CohorteSplashInfo splashInfo) {

		// construire l'identifiant de stats
		StringBuilder sb = new StringBuilder();
			// Joins category, action and splash ids with underscores, e.g. "c", "a", "s" gives
			// "c_a_s".
			sb.append (splashInfo.getCategorieId());
			sb.append ("_").append (splashInfo.getActionId());
			sb.append ("_").append (splashInfo.getId());
		String statsId = sb.toString();

		Intent intent = new Intent (fromActivity, classActivity);
			intent.putExtra (SPLASH_ID, id);
			intent.putExtra (SPLASH_RELATED_ID, relatedId);
			intent.putExtra (SPLASH_ACTION_ID, splashInfo.getActionId());
			intent.putExtra (SPLASH_COUNT_VALUE, splashInfo.getCountValue());
			intent.putExtra (SPLASH_STATS_ID, statsId);
		// fromActivity's onActivityResult receives the outcome under SPLASH_REQUEST_CODE.
		fromActivity.startActivityForResult (intent, SPLASH_REQUEST_CODE);
	}

}
