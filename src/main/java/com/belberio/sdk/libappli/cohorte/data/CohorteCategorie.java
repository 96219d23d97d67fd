package com.belberio.sdk.libappli.cohorte.data;

import com.belberio.sdk.libappli.cohorte.utils.CohorteUtils;
import com.belberio.sdk.libappli.cohorte.utils.ISearchable;

import java.util.ArrayList;

/**
 * An ordered list of actions. Order matters: the first action that yields a splash wins, and
 * validation is applied backwards from the end.
 */
public class CohorteCategorie implements ISearchable {
	/** The id of the categorie. */
	private String id;

	/** The list of all the actions. */
	private ArrayList<CohorteAction> actions;

	/**
	 * The setter for the idCategorie.
	 * 
	 * @param id
	 *            The value of the id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The setter to actions.
	 * 
	 * @param actions
	 *            The value to set.
	 */
	public void setActions(ArrayList<CohorteAction> actions) {
		this.actions = actions;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// GETTERS
	// ///////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * The getter to obtain the actions.
	 * 
	 * @return The actions.
	 */
	public ArrayList<CohorteAction> getActions() {
		return actions;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// ACTIONS
	// ///////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Increment the count of the action based on his id.
	 * 
	 * @param idAction
	 *            The ID of the action
	 * @return The currentSplashInfo that must be displayed.
	 */
	public CohorteSplashInfo increment(String idAction) {
		// An unknown action id changes no count, but a splash may still be returned.
		CohorteAction tmp = CohorteUtils.getWithId(actions, idAction);

		// Case action found
		if (tmp != null) {
			tmp.increment();
		}

		// Check if a splash must be display
		return getCurrentSplashInfo();
	}

	/**
	 * Decrement the count of the action based on his id.
	 * 
	 * @param idAction
	 *            The ID of the action
	 * 
	 * @return The currentSplashInfo that must be displayed.
	 */
	public CohorteSplashInfo decrement(String idAction) {
		CohorteAction tmp = CohorteUtils.getWithId(actions, idAction);

		// Case action found
		if (tmp != null) {
			tmp.decrement();
		}

		// Check if a splash must be display
		return getCurrentSplashInfo();
	}

	/**
	 * This method is called if we detect a change inside cohorte. In that case,
	 * every action preceding the last action with a positive count gets its
	 * count validated.
	 */
	public void updateCohorteAfterChange() {
		if (actions == null || actions.isEmpty())
			return;

		int size = actions.size();
		boolean needToBeVal = false;
		// Walks from the end of the list. Every action before the last one with a positive count
		// is validated. Example: counts [0, 2, 0, 3, 0] validate indexes 0 to 2, and index 4 stays
		// at 0. Every action needs a count attached here.
		for (int i = size - 1; i >= 0; --i) {
			CohorteAction action = actions.get(i);
			if (needToBeVal) {
				action.validateCount();
			} else if (action.getCount().getCount() > 0) {
				needToBeVal = true;
			}
		}
	}

	/**
	 * The getter to obtain the current info of the categorie.
	 * 
	 * @return The CohorteSplashInfo related to the categorie.
	 */
	public CohorteSplashInfo getCurrentSplashInfo() {
		if (actions == null || actions.isEmpty())
			return null;

		for (CohorteAction action : actions) {
			CohorteSplashInfo info = action.getCurrentSplashInfo();

			if (info != null) {
				// The categorie id is stamped here because the action that builds the info does
				// not know it.
				info.setCategorieId(id);
				return info;
			}
		}

		// If we have arrived here, this means there is no CohorteSplashInfo for
		// all the actions. So we reset the count of the last action, and move
		// to its redirectionInterne action if it is found.

		CohorteAction lastAction = actions.get(actions.size() - 1);
		if (lastAction != null) {
			// Fallback when no action yields a splash: the last action is reset to 0, then its
			// redirection target is also reset and asked once for a splash. The result may still
			// be null.
			lastAction.getCount().setCount(0);
			String redirectionInterne = lastAction.getRedirectionInterne();
			CohorteAction nextAction = CohorteUtils.getWithId(actions,
					redirectionInterne);
			if (nextAction != null) {
				nextAction.getCount().setCount(0);
				return nextAction.getCurrentSplashInfo();
			}
		}

		return null;
	}

	public void display() {
		for (CohorteAction action : actions) {
			action.display();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// ISEARCHABLE /////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getId() {
		return id;
	}

}
