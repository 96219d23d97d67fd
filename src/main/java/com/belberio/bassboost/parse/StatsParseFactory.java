package com.belberio.bassboost.parse;

import com.belberio.sdk.libappli.stats.StatsFactory;
import com.belberio.sdk.utils.device.DeviceInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps event constants to stats keys and builds the parameter maps sent with each event.
 */
public class StatsParseFactory extends StatsFactory {
	// Events
	public static final int EVENT_INTERSTITIEL = 0;
	/**
	 * Each EVENT_ value is an index into eventKeys, so the values must stay contiguous from 0 and
	 * in the same order as that array.
	 */
	public static final int EVENT_PUSH = 1;
	public static final int EVENT_STORE_OPEN = 2;
	public static final int EVENT_OPEN_APP = 3;
	public static final int EVENT_STORE_BOUGHT_IN_APP = 4;
	public static final int EVENT_INSTALL_APP_AFTER_SPLASH = 5;
	public static final int EVENT_INSTALL_APP_AFTER_PUSH = 6;
	
	// Parse parameters
	public static final String COUNTRY = "Country";
	public static final String APP_ID = "AppId";
	public static final String LANGUAGE = "Language";
	public static final String EVENT_ID = "EventId";
	public static final String SPLASH_ID = "SplashId";
	public static final String SOURCE_ID = "Source";
	public static final String PUSH_ID = "PushId";
	public static final String IN_APP_ID = "InAppId";
	
	/**
	 * Index i is the key for event i; for example, EVENT_INSTALL_APP_AFTER_PUSH (6) gives
	 * "installAfterPush". A new event must be appended to both the constants and this array.
	 */
	private String[] eventKeys = { "interstitiel", "pushNotification", "storeOpen", "openApp", "storeBoughtInApp", "installAfterSplash", "installAfterPush"};

	/**
	 * This function create the basics parameters to log an event
	 * @param paramKeyEventId the key of event id (EVENT_ID for example)
	 * @return the parameters in a hashmap
	 */
	public static Map<String, String> createBaseParams(String paramKeyEventId, String paramIdEvent) {
		Map<String, String> params = new HashMap<String, String>();
		DeviceInformation devInfo = DeviceInformation.getInstance();

		// This entry is added first, so a paramKeyEventId equal to Language, Country or AppId is
		// overwritten below.
		params.put(paramKeyEventId, paramIdEvent);
		
		params.put(LANGUAGE, devInfo.getDeviceLanguage());
		params.put(COUNTRY, devInfo.getDeviceCountry());
		params.put(APP_ID, "bassboost for Android");

		return params;
	}
	
	/**
	 * This function create the extended parameters to log an event
	 * @param splashId
	 * @param pushId
	 * @return the parameters in a hashmap
	 */
	public static Map<String, String> createExtendedParams(String paramKeyEventId, String paramIdEvent, String splashId, String pushId) {
		// Passes no source, so the Source key is never present in this overload's map.
		return createExtendedParams(paramKeyEventId, paramIdEvent, splashId, pushId, null);
	}

	/**
	 * This function create the extended parameters to log an event
	 * @param splashId
	 * @param pushId
	 * @param sourceId
	 * @return the parameters in a hashmap
	 */
	public static Map<String, String> createExtendedParams(String paramKeyEventId, String paramIdEvent, String splashId, String pushId, String sourceId) {
		// The base entries are added first, and the optional IDs are added on top of them.
		Map<String, String> params = createBaseParams(paramKeyEventId, paramIdEvent);
		
		addStatsParams(params, splashId, pushId);
		addParamIfNotNull(params, SOURCE_ID, sourceId);
		
		return params;
	}
	
	/**
	 * This function add the stats parameters in an hashmap, skipping the parameters that are null
	 * @param params the map id which the function will add the parameters
	 * @param splashId
	 * @param pushId
	 */
	private static void addStatsParams(Map<String, String> params, String splashId, String pushId) {
		addParamIfNotNull(params, SPLASH_ID, splashId);
		addParamIfNotNull(params, PUSH_ID, pushId);
	}
	
	/**
	 * This function add one parameter if his value is not null
	 * @param params the map id which the function will add the parameter
	 * @param key
	 * @param value if this value is null the parameter will not be added
	 */
	private static void addParamIfNotNull(Map<String, String> params, String key, String value) {
		// Only null is skipped; an empty string is still added.
		if(value != null)
			params.put(key, value);
	}
	
	/* (non-Javadoc)
	 * @see com.belberio.sdk.libappli.stats.StatsFactory#getIdForEvent(int)
	 */
	@Override
	public String getIdForEvent(int action) {
		// There is no bounds check. An action outside 0..6 throws ArrayIndexOutOfBoundsException.
		return eventKeys[action];
	}

	/* (non-Javadoc)
	 * @see com.belberio.sdk.libappli.stats.StatsFactory#getMaxEventId()
	 */
	@Override
	public int getMaxEventId() {
		// Returns the count (7), one more than the highest valid event ID.
		return eventKeys.length;
	}

}
