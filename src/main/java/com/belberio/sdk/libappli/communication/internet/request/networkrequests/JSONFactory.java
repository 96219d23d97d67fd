package com.belberio.sdk.libappli.communication.internet.request.networkrequests;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.device.DeviceInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for creation some JSON objects for network request.
 * 
 */
public class JSONFactory {

	/**
	 * Creates a JSON base
	 * @return a JSON Object.
	 */
	public static JSONObject createJSONBase() {
		// This returns null when a put fails, so callers check for null before adding fields. Only
		// JSONException is caught, so an exception from the config lookup or cast propagates.
		JSONObject jsonBase = new JSONObject();
		try {
			IAppConfig config = (IAppConfig) (Config.getInstance().getConfig("libappli.IConfig"));
			DeviceInformation deviceInfo = DeviceInformation.getInstance();

			jsonBase.put("appName", config.getAppName());
			jsonBase.put("appVersion", config.getAppVersion());
			jsonBase.put("deviceuid", deviceInfo.getDeviceid());
			jsonBase.put("brand", deviceInfo.getDeviceBrand());
			jsonBase.put("deviceModel", deviceInfo.getDeviceModel());
			jsonBase.put("deviceOSVersion", deviceInfo.getOsVersion());
			jsonBase.put("language", deviceInfo.getDeviceLanguage());
			jsonBase.put("country", deviceInfo.getDeviceCountry());

		} catch (JSONException e) {
			e.printStackTrace();
			jsonBase = null;
		}
		return jsonBase;
	}

	/**
	 * creates a json for a push notification request.
	 * @param productList list of product.
	 * @param category the category.
	 * @param points the points.
	 * @param action the action.
	 * @return a JSON Object.
	 */
	public static JSONObject createJSONForPushNotificationCohorte(final ArrayList<String> productList, final String category, final int points, final String action) {
		// Unlike the other builders, this one does not start from createJSONBase. A null product
		// list throws NullPointerException, and an empty one gives an empty products array.
		JSONObject object = new JSONObject();

		try {
			JSONArray array = new JSONArray();
			for (String product : productList) {
				array.put(product);
			}
			object.put("products", array);
			object.put("category", category);
			object.put("points", points);
			object.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	/**
	 * Create JSON for an Android Notification restration.
	 * As Parameters, what is needed is the GCMToken.
	 * @param gcmToken the Android token for push.
	 * @return a JSONObject.
	 */
	public static JSONObject createJSONForGCMRestration(final String gcmToken) {
		// This starts from the shared app and device fields and adds the token. A null base is
		// passed on as null.
		JSONObject object = JSONFactory.createJSONBase();
		if (object == null) {
			return null;
		}

		try {
			// With org.json, putting a null token removes the key instead of storing a null value.
			object.put("deviceGCMId", gcmToken);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	/**
	 * Create JSON for an Android Notification unrestration.
	 * As Parameters, what is needed is the GCMToken.
	 * @param gcmToken the Android token for push.
	 * @return a JSONObject.
	 */
	public static JSONObject createJSONForGCMUnrestration(final String gcmToken) {
		// This builds the same payload as the registration method; the two differ only in name.
		JSONObject object = JSONFactory.createJSONBase();
		if (object == null) {
			return null;
		}

		try {
			object.put("deviceGCMId", gcmToken);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

    /**
     * Create JSON for an Amazon Notification restration.
     * As Parameters, what is needed is the GCMToken.
     * @param gcmToken the Amazon token for push.
     * @return a JSONObject.
     */
    public static JSONObject createJSONForADMRestration(final String gcmToken) {
        JSONObject object = JSONFactory.createJSONBase();
        if (object == null) {
            return null;
        }

        try {
            // Amazon tokens go under deviceADMId instead of deviceGCMId. Otherwise this matches
            // the GCM variant.
            object.put("deviceADMId", gcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }

    /**
     * Create JSON for an Amazon Notification unrestration.
     * As Parameters, what is needed is the GCMToken.
     * @param gcmToken the Amazon token for push.
     * @return a JSONObject.
     */
    public static JSONObject createJSONForADMUnrestration(final String gcmToken) {
        // This builds the same payload as createJSONForADMRestration.
        JSONObject object = JSONFactory.createJSONBase();
        if (object == null) {
            return null;
        }

        try {
            object.put("deviceADMId", gcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }
}
