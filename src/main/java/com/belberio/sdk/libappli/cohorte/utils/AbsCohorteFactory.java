package com.belberio.sdk.libappli.cohorte.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.belberio.sdk.libappli.cohorte.data.CohorteAction;
import com.belberio.sdk.libappli.cohorte.data.CohorteCategorie;
import com.belberio.sdk.libappli.cohorte.data.CohorteCount;
import com.belberio.sdk.libappli.cohorte.xml.XMLParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set both id arrays before these methods are called.
 */
public abstract class AbsCohorteFactory {

	// les counts
	protected String [] cohorteCountsId = null;
	protected String [] cohorteCategoriesId = null;

	public String [] getCohorteCountsId() {

		return cohorteCountsId;
	}

	public String [] getCohorteCategoriesId() {

		return cohorteCategoriesId;
	}

	/**
	 * optenir l'identifiant associe selon l'index
	 * 
	 * @param index
	 * @return
	 */
	public String getCohorteCategorieId (int index) {

		// The index must lie within cohorteCategoriesId.
		return cohorteCategoriesId [index];
	}

	/**
	 * initialisation des counts
	 * 
	 * @param cohorteCounts
	 */
	public void initCohorteCounts (ArrayList <CohorteCount> cohorteCounts) {

		// One count per configured id, added in array order.
		for (String countId : cohorteCountsId) {

			// creer le compteur
			CohorteCount count = new CohorteCount (countId);
			// ajouter le count a la liste
			cohorteCounts.add (count);
		}
	}

	/**
	 * restauration des counts
	 * 
	 * @param cohorteCounts
	 * @param jsonState
	 */
	public void restoreCohorteCounts (ArrayList <CohorteCount> cohorteCounts, JSONObject jsonState) {

		// Expected JSON shape: {countId: {"count": int, "timestamp": long}}. With a null state, or
		// a count missing from it, that count keeps its current values.
		if (jsonState != null) {

			for (CohorteCount cohorteCount : cohorteCounts) {

				String countId = cohorteCount.getId();
				try {

					if (jsonState.has (countId)) {

						JSONObject jsonCohorteCount = jsonState.getJSONObject (countId);
							int countValue = jsonCohorteCount.getInt ("count");
							long countTimestamp = jsonCohorteCount.getLong ("timestamp");
						// Both values are read before either is set, so a malformed entry leaves
						// its count unchanged and only that count is skipped.
						cohorteCount.setCount (countValue);
						cohorteCount.setFirstTimestamp (countTimestamp);
					}

				} catch (JSONException e) { e.printStackTrace(); }
			}
		}
	}

	/**
	 * permet d'injecter les categories cohorte
	 * 
	 * @param context (contexte)
	 * @param cohorteCounts (liste des counts)
	 * @param outCohorteCategories (liste des categories)
	 * @param idXmlCohorte
	 */
	public String initCohorteCategories (Context context, ArrayList <CohorteCount> cohorteCounts, ArrayList <CohorteCategorie> outCohorteCategories, int idXmlCohorte) {

		XmlResourceParser xpp = context.getResources().getXml (idXmlCohorte);

		// Both calls advance the same parser, so the version must come before the categories in
		// the XML. If there is no version tag, the scan consumes the categories and returns "0.0".
		String version;
		try {

			version = XMLParser.parseVersion (xpp);
			XMLParser.parseCategories (xpp, outCohorteCategories);

		} finally { xpp.close(); }

		for (CohorteCategorie cohorteCategorie : outCohorteCategories) {

			ArrayList <CohorteAction> cohorteActions = cohorteCategorie.getActions();
			for (CohorteAction cohorteAction : cohorteActions) {

				String countId = cohorteAction.getCountId();

				// recuperer selon l'id le CohorteCount associe
				CohorteCount cohorteCount = CohorteUtils.getWithId (cohorteCounts, countId);
				// An action whose countId matches no count keeps no count.
				if (cohorteCount != null) cohorteAction.setCount (cohorteCount);
			}
		}

		return version;
	}

}
