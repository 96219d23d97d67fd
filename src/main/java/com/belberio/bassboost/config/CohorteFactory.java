package com.belberio.bassboost.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belberio.bassboost.ui.store.StoreActivity;
import com.belberio.sdk.libappli.cohorte.CohorteManager;
import com.belberio.sdk.libappli.cohorte.splash.AbsSplashFactory;
import com.belberio.sdk.libappli.cohorte.splash.Splash;
import com.belberio.sdk.libappli.cohorte.splash.SplashId;
import com.belberio.sdk.libappli.cohorte.utils.AbsCohorteFactory;

import java.util.List;

/**
 * libappli's cohorts for this app (res/xml/cohorte.xml): one count, the app's openings; the free
 * categorie, then the unlocked one, which a product unlock moves the user to.
 */
public class CohorteFactory extends AbsCohorteFactory {
	public static final String ACTION_OPEN_APP = "openApp";
	public static final int CATEGORIE_UNLOCKED = 1;

	public CohorteFactory() {
		cohorteCountsId = new String[] {ACTION_OPEN_APP};
		cohorteCategoriesId = new String[] {"free", "unlocked"};
	}

	/** The splashes that the cohort definition names: the store. */
	public static class Splashes extends AbsSplashFactory {
		@Override
		public void init(List<Splash> splashes) {
			splashes.add(new SplashId("store", StoreActivity.class, null, null));
		}
	}

	/** Receives the unlock-product broadcast that CohorteManager registers. */
	public static class UnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CohorteManager.getInstance().notifyAction(CATEGORIE_UNLOCKED);
		}
	}
}
