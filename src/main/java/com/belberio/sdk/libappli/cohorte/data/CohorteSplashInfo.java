package com.belberio.sdk.libappli.cohorte.data;

/**
 * A snapshot describing which splash to show and why. Its values are fixed at construction, except
 * for the categorie id.
 */
public class CohorteSplashInfo {
	/** The keyId of the splash. */
	private String id;

	/** If we need to put an alarm on this splash. */
	private boolean needToBeNotified;

	/** The id of the associated notification. */
	private String notificationId;

	/** The id of the associated action. */
	private String actionId;

	/** The id of the associated categorie. Set after that constructor. */
	private String categorieId;

	/** The count value inside the action after the increment or decrement. **/
	private int countValue;

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// CONSTRUCTOR /////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * @param id
	 *            The keyId of the splash.
	 * @param needToBeNotified
	 *            If we need to put an alarm.
	 * @param notificationId
	 *            The id of the notification.
	 * @param actionId
	 *            The id of the action.
	 * @param countValue
	 *            The value of the count after the increment/decrement.
	 */
	public CohorteSplashInfo(String id, boolean needToBeNotified,
			String notificationId, String actionId, int countValue) {
		this.id = id;
		this.needToBeNotified = needToBeNotified;
		this.notificationId = notificationId;
		this.actionId = actionId;
		// Stays null until CohorteCategorie.getCurrentSplashInfo() sets it, so infos built
		// elsewhere carry no categorie.
		this.categorieId = null;
		this.countValue = countValue;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// GETTERS
	// ///////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * The getter to obtain notificationId.
	 * 
	 * @return The notificationId.
	 */
	public String getNotificationId() {
		// Non-null only when the count was zero when this info was built.
		return notificationId;
	}

	/**
	 * The getter to obtain id.
	 * 
	 * @return The id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * The getter to know if we need to be notified.
	 * 
	 * @return The needToBeNotified value.
	 */
	public boolean needToBeNotified() {
		return needToBeNotified;
	}

	/**
	 * The getter to obtain actionId.
	 * 
	 * @return The actionId.
	 */
	public String getActionId() {
		return actionId;
	}

	/**
	 * The getter to obtain categorieId.
	 * 
	 * @return The categorieId.
	 */
	public String getCategorieId() {
		return categorieId;
	}

	/**
	 * The setter to set categorieId.
	 * 
	 * @param categorieId
	 */
	public void setCategorieId(String categorieId) {
		this.categorieId = categorieId;
	}

	/**
	 * The getter to obtain countValue.
	 * 
	 * @return The countValue.
	 */
	public int getCountValue() {
		// The count at the time this info was built. It does not follow later changes to the
		// count.
		return countValue;
	}

}
