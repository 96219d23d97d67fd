package com.belberio.sdk.libappli.cohorte;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belberio.sdk.libappli.broadcast.BroadcastActions;
import com.belberio.sdk.libappli.cohorte.data.CohorteCategorie;
import com.belberio.sdk.libappli.cohorte.data.CohorteCount;
import com.belberio.sdk.libappli.cohorte.data.CohorteSplashInfo;
import com.belberio.sdk.libappli.cohorte.localnotification.LocalNotificationManager;
import com.belberio.sdk.libappli.cohorte.utils.AbsCohorteFactory;
import com.belberio.sdk.libappli.cohorte.utils.CohorteUtils;
import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the cohorte state: the current categorie, every categorie and the shared
 * counts. Only the counts and the current categorie id are persisted through SerializationManager.
 */
public class CohorteManager implements ISerializable {
	/** The singleton instance. */
	private static CohorteManager instance = null;

	private static final String SERIALIZATION_ID = "CohorteManager";

	private AbsCohorteFactory cohorteFactory;
	private String cohorteVersion = "unknown-0.0";
	private Context context;
	private BroadcastReceiver broadcastReceiver = null;

	/** The ID of the current categorie. */
	private String idCurrentCategorie;

	/** The list of all the categories. */
	private ArrayList<CohorteCategorie> categories;

	/** The list of all the counts. */
	private ArrayList<CohorteCount> counts;

	private CohorteManager() {
		cohorteFactory = null;
	}

	/**
	 * Get the singleton instance
	 * 
	 * @return The singleton instance of CohorteManager
	 */
	public static CohorteManager getInstance() {
		// A new instance is built lazily and again after release(), and has no state until init()
		// runs.
		if (instance == null) {
			instance = new CohorteManager();
		}
		return instance;
	}

	public void init(Context context, AbsCohorteFactory cohorteFactory,BroadcastReceiver broadcastReceiver,int resIdCohorteDefinition) {
		this.context = context;
		this.cohorteFactory = cohorteFactory;

		// The first categorie id is the default until saved state overrides it. The factory must
		// return at least one id, or the array access throws.
		idCurrentCategorie = cohorteFactory.getCohorteCategoriesId()[0];

		// ////////////////// Initialising the counters ////////////////////////
		counts = new ArrayList<>();
		// Counts are created before the categories because initCohorteCategories receives this
		// list.
		cohorteFactory.initCohorteCounts(counts);

		// //////////////////////// Initialising the categories ////////////////
		categories = new ArrayList<>();

		// The factory fills the categories and returns the version string, replacing the
		// "unknown-0.0" default.
		cohorteVersion = cohorteFactory.initCohorteCategories(context, counts, categories,resIdCohorteDefinition);

		// ///////////////////// Registering the broadcast receiver ////////////
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter
		.addAction(BroadcastActions.BROADCAST_ACTION_UNLOCK_PRODUCT);

		this.broadcastReceiver = broadcastReceiver;

		LocalBroadcastManager.getInstance(context).registerReceiver(this.broadcastReceiver,
				broadcastFilter);

		// ///////////////////////////// LOADING
		// ///////////////////////////////////////////////
		// Loading the datas
		JSONObject json = SerializationManager.getInstance().load(
				CohorteManager.SERIALIZATION_ID);
		// Loading runs only after counts exist, since restoring writes saved values into that list
		// through the factory. When nothing has been saved, the defaults set above stay.
		unserialize(json);

		// Register to the serialization manager to save later
		SerializationManager.getInstance().register(this);
	}

	public void release() {

		// Uses the context and receiver stored by init(), so this must not be called before
		// init().
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this.broadcastReceiver);

		// Dropping the singleton makes the next getInstance() return a fresh, uninitialised
		// manager.
		CohorteManager.instance = null;

	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// ACTIONS
	// ///////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	public void notifyAction(boolean success, String actionId) {
		// A failed action changes nothing. A successful one lowers the count and may schedule
		// alarms for the splash it yields.
		if (success) {
			CohorteSplashInfo splashInfo = decrement(actionId);
			if (splashInfo != null) {
				LocalNotificationManager.getInstance().setAlarms(splashInfo.getNotificationId());
			}
		}
	}

	/**
	 * Increment the count of the action based on his id.
	 * 
	 * @param idAction
	 *            The ID of the action
	 */
	public void increment(String idAction) {
		// An unknown current categorie makes this a silent no-op, with no count change and no
		// alarm.
		CohorteCategorie categorie = CohorteUtils.getWithId(categories,idCurrentCategorie);
		// Case categorie not found
		if (categorie == null)
			return;

		CohorteSplashInfo splashInfo = categorie.increment(idAction);
		if (splashInfo != null) {
			LocalNotificationManager.getInstance().setAlarms(splashInfo.getNotificationId());
		}

	}

	/**
	 * Decrement the count of the action based on his id.
	 * 
	 * @param idAction
	 *            The ID of the action
	 * 
	 * @return The splashInfo if a splash has to be shown, null otherwise.
	 */
	private CohorteSplashInfo decrement(String idAction) {
		// Returns null when the current categorie is missing, so callers schedule no alarm.
		CohorteCategorie categorie = CohorteUtils.getWithId(categories,
				idCurrentCategorie);
		// Case categorie not found
		if (categorie == null)
			return null;

		return categorie.decrement(idAction);
	}

	/**
	 * The getter to obtain a splashInfo.
	 * 
	 * @return A random splashInfo, or null if no one was found.
	 */
	public CohorteSplashInfo getCurrentSplashInfo() {
		CohorteCategorie categorie = CohorteUtils.getWithId(categories,
				idCurrentCategorie);
		// Case categorie not found
		if (categorie == null)
			return null;

		return categorie.getCurrentSplashInfo();
	}

	/**
	 * This method is called if we detect a change inside cohorte. It updates
	 * the counts of the current categorie and saves the state.
	 */
	private void updateCohorteAfterChange() {
		CohorteCategorie categorie = CohorteUtils.getWithId(categories,
				idCurrentCategorie);
		// Case categorie not found
		if (categorie == null)
			return;

		// Counts are adjusted first so that the saved state already includes the validated values.
		categorie.updateCohorteAfterChange();
		SerializationManager.getInstance().save(
				CohorteManager.SERIALIZATION_ID);
	}

	/**
	 * This method is called if we detect a change inside cohorte. The current
	 * categorie becomes the one with the highest weight between the current
	 * one and the one matching the given id, then the counts are updated.
	 */
	public void notifyAction(int kind) {
		// The current categorie only moves to whichever of the two ids has the greater weight,
		// then the change is applied and saved.
		String newCategorieId = cohorteFactory.getCohorteCategorieId(kind);
		String[] cohorteCategoriesId = cohorteFactory
		.getCohorteCategoriesId();
		idCurrentCategorie = CohorteUtils.categorieWithMaxWeight(
				cohorteCategoriesId, idCurrentCategorie, newCategorieId);
		updateCohorteAfterChange();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////// ISERIALIZABLE
	// //////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getSerializationId() {
		return CohorteManager.SERIALIZATION_ID;
	}

	@Override
	public JSONObject serialize() {
		JSONObject json = new JSONObject();

		try {
			json.put("idCurrentCategorie", idCurrentCategorie);

			JSONObject jsonTmp = new JSONObject();
			// Counts are keyed by their id, so two counts sharing an id collapse into one entry
			// and the last one wins.
			for (CohorteCount count : counts) {
				JSONObject tmp = new JSONObject();
				tmp.put("count", count.getCount());
				tmp.put("timestamp", count.getTimestamp());
				jsonTmp.put(count.getId(), tmp);
			}

			json.put("counts", jsonTmp);

		} catch (JSONException e) {
			// On a JSON failure nothing partial is returned, only null.
			json = null;
		}

		return json;
	}

	@Override
	public void unserialize(JSONObject json) {
		// Both keys must be present, otherwise the values set up by init() are kept untouched.
		if (json == null || !json.has("idCurrentCategorie")
				|| !json.has("counts")) {
			return;
		}
		try {
			// If reading the counts fails after this line, the categorie id is already replaced
			// while the counts keep their previous values.
			idCurrentCategorie = json.getString("idCurrentCategorie");

			JSONObject tmp = json.getJSONObject("counts");
			cohorteFactory.restoreCohorteCounts(counts, tmp);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void display() {
		for (CohorteCategorie categorie : categories) {
			categorie.display();
		}
	}

}
