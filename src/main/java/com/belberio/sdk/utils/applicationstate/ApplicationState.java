package com.belberio.sdk.utils.applicationstate;

import com.belberio.sdk.utils.listener.IListenedObject;
import com.belberio.sdk.utils.listener.IListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage call on onStart() and onStop()
 * This class have for objective to be able to know if an app is in background or foreground
 * It's a singleton
 * 
 */
public class ApplicationState implements IListenedObject {
	
	/**
	 * Created lazily by getInstance() with no locking, so every caller shares this one instance.
	 */
	private static ApplicationState instance = null;
	private final static int ACTIVITY_STOPPED = 0;
	private final static int ACTIVITY_STARTED = 1;
	private boolean specialAction = false;
	private List<OnApplicationStateChange> listeners = null;
	/**
	 * Holds only started activities, because onStop removes entries rather than marking them
	 * stopped. Its size is the started count that the events compare.
	 */
	private Map<ActivityManagedByApplicationState, Integer> activities = null;
	private boolean isForeground = false;

	private ApplicationState(){
		
		this.listeners = new ArrayList<OnApplicationStateChange>();
		this.activities = new HashMap<ActivityManagedByApplicationState, Integer>();
	}

	/**
	 * getter
	 * 
	 * @return instance of singleton
	 */
	public static ApplicationState getInstance() {

		if(instance == null) {
			instance = new ApplicationState();
		}
		return instance;
	}

	@Override
	public void register(IListener listener) {
		
		// Duplicates are ignored. The cast means a listener that is not an
		// OnApplicationStateChange throws ClassCastException here.
		if(!this.listeners.contains(listener))
			this.listeners.add((OnApplicationStateChange) listener);
	}

	@Override
	public void unregister(IListener listener) {
		
		if(this.listeners.contains(listener))
			this.listeners.remove(listener);
	}

	@Override
	public void evenListener(int action, Object... params) {
		
		// Expects exactly two Integers: the activity count before and after the change.
		int previousSize = (Integer) params[0];
		int newSize = (Integer) params[1];

		switch (action) {
			case ACTIVITY_STOPPED:
				// Background fires only when the last started activity stops (count goes from
				// above 0 to 0), and not after nextActionWillBeSpecial().
				if(newSize <= 0 && previousSize > 0 && ! specialAction) {
					this.isForeground = false;
					for (OnApplicationStateChange listener : this.listeners) {
						listener.applicationEnterBackground();
					}
				}
				break;
			case ACTIVITY_STARTED:
				// The flag is set on every start, but listeners hear only the 0 to 1 transition.
				this.isForeground = true;
				if(newSize > 0 && previousSize <= 0) {
					for (OnApplicationStateChange listener : this.listeners) {
						listener.applicationEnterForeground();
					}
				}
				break;
		}
	}
	
	/**
	 * Getter
	 * 
	 * @return true if application is in foreground else false
	 */
	public boolean isForeground() {
		return isForeground;
	}
	
	/**
	 * Use when a new activity is started but the app is still in foreground.
	 */
	public void nextActionWillBeSpecial() {
		// onStart clears this flag, so it suppresses only the background events from stops that
		// come before the next start.
		this.specialAction = true;
	}

	/**
	 * To use in ApplicationManagedByApplicationState or ActivityManagedByApplicationState like this:
	 *
	 * ┌ ApplicationManagedByApplicationState
	 * │	@Override
	 * │		public void onStart() {
	 * │		super.onStart();
	 * │		
	 * │		ApplicationState.getInstance().onStart(this);
	 * └	}
	 * 
	 * @param activity which has previously been declared with implement the interface
	 * @see			com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState
	 */
	public void onStart(ActivityManagedByApplicationState activity) {
		
		int previousSize = this.activities.size();
		this.specialAction = false;
		
		// Starting an activity already in the map leaves the count unchanged, so it sends no
		// second foreground event.
		if((this.activities.containsKey(activity)
				&& this.activities.get(activity) != ACTIVITY_STARTED) ||
				!this.activities.containsKey(activity)) {
			this.activities.put(activity, ACTIVITY_STARTED);
		}
		
		int newSize = this.activities.size();
		
		evenListener(ACTIVITY_STARTED, previousSize, newSize);
	}
	
	/**
	 * To use in ApplicationManagedByApplicationState or ActivityManagedByApplicationState like this:
	 *
	 * ┌ ApplicationManagedByApplicationState
	 * │	@Override
	 * │		public void onStop() {
	 * │		super.onStop();
	 * │		
	 * │		ApplicationState.getInstance().onStop(this);
	 * └	}
	 * 
	 * @param activity which has previously been declared with implement the interface
	 * @see			com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState
	 */
	public void onStop(ActivityManagedByApplicationState activity) {
		
		int previousSize = this.activities.size();
		
		// Stopping an activity that was never started leaves both counts equal, so no background
		// event fires.
		if(this.activities.containsKey(activity)) {
			this.activities.remove(activity);
		}
		
		int newSize = this.activities.size();

		evenListener(ACTIVITY_STOPPED, previousSize, newSize);
	}
}
