/*
 * An install action that also carries a push id, stored under KEY_PUSH_ID next to the inherited
 * fields. AppInstallReceiver routes it to onAppInstallFromPush unless it is a
 * TrackerActionInstallationSplash, which extends it.
 */
package com.belberio.sdk.libappli.actiontracker.action;

import com.belberio.sdk.libappli.actiontracker.TrackerConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerActionInstallationPush extends TrackerActionInstallApp
{
	protected String pushId;

	public TrackerActionInstallationPush(JSONObject json)
	{
		super(json);
		unserialize(json);
	}

	public TrackerActionInstallationPush(String action, long expirationTime, String targetPackageName, String pushId)
	{
		super(action, expirationTime, targetPackageName);
		this.pushId = pushId;
	}

	public String getPushId()
	{
		return pushId;
	}

	// SERIALIZATION

	@Override
	protected void serialize(JSONObject json)
	{
		super.serialize(json);

		try
		{
			json.put(TrackerConstants.KEY_PUSH_ID, pushId);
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
			// A missing push id leaves the field as set earlier in the constructor chain, or null.
			if (json.has(TrackerConstants.KEY_PUSH_ID))
			{
				pushId = json.getString(TrackerConstants.KEY_PUSH_ID);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
