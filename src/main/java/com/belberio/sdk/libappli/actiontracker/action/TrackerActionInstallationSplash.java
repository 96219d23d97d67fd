/*
 * An install action carrying both a splash id and the inherited push id; serialize writes the
 * splash id after all parent fields into one JSON object. Because it extends
 * TrackerActionInstallationPush, every instanceof Push test is also true for it, so callers
 * separating the two must test for this class first.
 */
package com.belberio.sdk.libappli.actiontracker.action;

import com.belberio.sdk.libappli.actiontracker.TrackerConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerActionInstallationSplash extends TrackerActionInstallationPush
{
	protected String splashId;

	public TrackerActionInstallationSplash(JSONObject json)
	{
		super(json);
		unserialize(json);
	}

	public TrackerActionInstallationSplash(String action, long expirationTime, String targetPackageName,
			String splashId, String pushId)
	{
		// pushId comes last in this constructor's parameters but is handed to the parent; only
		// splashId is kept here.
		super(action, expirationTime, targetPackageName, pushId);
		this.splashId = splashId;
	}

	public String getSplashId()
	{
		return splashId;
	}

	// SERIALIZATION

	@Override
	protected void serialize(JSONObject json)
	{
		super.serialize(json);

		try
		{
			json.put(TrackerConstants.KEY_SPLASH_ID, splashId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void unserialize(JSONObject json)
	{
		super.unserialize(json);

		try
		{
			if (json.has(TrackerConstants.KEY_SPLASH_ID))
			{
				splashId = json.getString(TrackerConstants.KEY_SPLASH_ID);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
