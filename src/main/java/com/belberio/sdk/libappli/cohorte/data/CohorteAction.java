package com.belberio.sdk.libappli.cohorte.data;

import com.belberio.sdk.libappli.cohorte.splash.SplashManager;
import com.belberio.sdk.libappli.cohorte.utils.ISearchable;

import java.util.ArrayList;
import java.util.Random;

/**
 * One step of a categorie. It owns a weighted list of splashes and tracks progress through a
 * CohorteCount that may be shared with other actions.
 */
public class CohorteAction implements ISearchable {
	
	/** The time when to reset the counter. */
	private static final long DURATION_DAY_MS = 86400000;
	
	/** The count value that indicates the validation. */
	private static final int COUNT_MAX = 1000;

	/** The id of the action. */
	private String id;

	/** The associated countId. */
	private String countId;

	/** The associated count object. */
	private CohorteCount count;

	/** The maximum count value. */
	private int countMax;

	/** The redirection to internal. */
	private String redirectionInterne;
	
	/** If the action is part of those that needs to put a notification. */
	private boolean needToBeNotified;

	/** The notification key id used when the count is 0. */
	private String notificationId = null;

	/** The list of all the splashes. */
	private ArrayList<CohorteSplash> splashes;
	
	/** The instance of the random. */
	private Random random = null;

	/**
	 * Set the notificationId of the Action.
	 * 
	 * @param notificationId
	 *            The value to set.
	 */
	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	/**
	 * The setter to set the id.
	 * 
	 * @param id
	 *            The value to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The getter to obtain the countId.
	 * 
	 * @return The countId.
	 */
	public String getCountId() {
		return countId;
	}

	/**
	 * The getter to obtain the count.
	 * 
	 * @return The count.
	 */
	public CohorteCount getCount() {
		return count;
	}

	/**
	 * The setter to set the count.
	 * 
	 * @param count
	 *            The value to set.
	 */
	public void setCount(CohorteCount count) {
		this.count = count;
	}

	/**
	 * The setter to set the countId.
	 * 
	 * @param countId
	 *            The value of the countId.
	 */
	public void setCountId(String countId) {
		this.countId = countId;
	}

	/**
	 * The setter to set the countMax.
	 * 
	 * @param countMax
	 *            The value of the countMax.
	 */
	public void setCountMax(int countMax) {
		this.countMax = countMax;
	}

	/**
	 * This method is called after a change of unlock cohorte. We change the
	 * action to let him think that the maximum value of the count is set.
	 */
	public void validateCount() {
		// 1000 is at or above any countMax up to 1000, so after a daily window has passed this
		// action stops offering splashes.
		if (count != null)
			count.setCount(CohorteAction.COUNT_MAX);
	}

	/**
	 * The setter to redirectionInterne.
	 * 
	 * @param redirectionInterne
	 *            The value to set.
	 */
	public void setRedirectionInterne(String redirectionInterne) {
		this.redirectionInterne = redirectionInterne;
	}

	/**
	 * The setter to set the needToBeNotified value.
	 * 
	 * @param needToBeNotified
	 *            the code to set.
	 */
	public void setNeedToBeNotified(boolean needToBeNotified) {
		this.needToBeNotified = needToBeNotified;
	}

	/**
	 * The setter to splashes.
	 * 
	 * @param splashes
	 *            The value to set.
	 */
	public void setSplashes(ArrayList<CohorteSplash> splashes) {
		this.splashes = splashes;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// ACTIONS
	// ////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Increment the count.
	 */
	public void increment() {
		// Requires setCount() to have been called first, otherwise count is null.
		count.increment();
	}
	
	/**
	 * Decrement the count.
	 */
	public void decrement() {
		count.decrement();
	}	

	/**
	 * The getter to obtain the current info of the action.
	 * 
	 * @return The CohorteSplashInfo related to the action.
	 */
	public CohorteSplashInfo getCurrentSplashInfo() {
		// Condition not to trigger on this action.
		if (count.getCount() >= countMax && System.currentTimeMillis()-count.getTimestamp()>=CohorteAction.DURATION_DAY_MS)
			return null;

		if(random == null){
			random = new Random();
		}
		
		
		// Up to 40 weighted draws. Weights are read as percentages out of 100, so when they sum to
		// less than 100, some draws pick no splash.
		for (int x = 0; x < 40; x++) {
			int rnd = random.nextInt(100);
			for (CohorteSplash splash : splashes) {
				int weight = splash.getWeight();
				// Example: weights 30 and 70 with rnd 45 gives 45 - 30 = 15, which is still
				// positive, then 15 - 70 = -55, so the second splash is picked. A rnd of 0 picks
				// the first splash with a nonzero weight.
				rnd -= weight;

				if (rnd >= 0) {
					continue;
				}

				// If we have already done the splash, we cannot display it, and
				// try another splash
				if (SplashManager.getInstance().hasAlreadyDone(splash.getId())) {

				} else {
					String notificationId = null;

					// The counter is at zero: start the timer and attach the
					// notification.
					if (count.getCount() == 0) {
						count.setFirstTimestamp(System.currentTimeMillis());
						notificationId = this.notificationId;

					}
					return new CohorteSplashInfo(splash.getId(),
							this.needToBeNotified, notificationId, id,count.getCount());
				}
				// A picked splash that was already done ends this draw, and the next attempt draws
				// again.
				break;
			}
		}

		return null;
	}

	/**
	 * The getter to obtain the redirectionInterne.
	 * 
	 * @return The redirectionInterne.
	 */
	public String getRedirectionInterne() {
		return redirectionInterne;
	}

	public void display() {
		for (CohorteSplash splash : splashes) {
			splash.display();
		}
		count.display();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// GETTERS /////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getId() {
		return id;
	}

}
