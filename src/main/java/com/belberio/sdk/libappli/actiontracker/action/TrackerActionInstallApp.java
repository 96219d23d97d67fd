/*
 * Adds the package an install action targets. An action matches only when its id and target
 * package equal the given ones and it has not expired. This is the type
 * TrackerActionManager.findActionsInstallApp filters on.
 */
package com.belberio.sdk.libappli.actiontracker.action;

import com.belberio.sdk.libappli.actiontracker.TrackerConstants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackerActionInstallApp extends TrackerAction
{
	protected String targetPackageName;

	public TrackerActionInstallApp(JSONObject json)
	{
		super(json);

		// Runs the unserialize chain again after the super constructor has run it; both passes
		// read the same keys into the same fields.
		unserialize(json);
	}

	public TrackerActionInstallApp(String action, long expirationTime, String targetPackageName)
	{
		super(action, expirationTime);
		this.targetPackageName = targetPackageName;
	}

	@Override
	public boolean isCurrentAction(String action)
	{
		return this.action.equals(action) && !isExpired();
	}

	public boolean isCurrentAction(String action, String targetPackageName)
	{
		// Expiry is checked inside the one-argument overload, so an expired action never matches
		// here.
		return isCurrentAction(action) && this.targetPackageName.equals(targetPackageName);
	}

	public String getTargetPackageName()
	{
		return targetPackageName;
	}

	// SERIALIZATION

	@Override
	protected void serialize(JSONObject json)
	{
		super.serialize(json);

		try
		{
			json.put(TrackerConstants.KEY_TARGET_PACKAGE_NAME, targetPackageName);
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
			if (json.has(TrackerConstants.KEY_TARGET_PACKAGE_NAME))
			{
				targetPackageName = json.getString(TrackerConstants.KEY_TARGET_PACKAGE_NAME);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
