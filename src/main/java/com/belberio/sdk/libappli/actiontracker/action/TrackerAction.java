/*
 * Base of all tracked actions: an action id plus an absolute expiry in epoch milliseconds, written
 * to and read from a flat JSON object. Subclasses extend serialize(JSONObject) and unserialize by
 * calling super first. One object therefore holds the fields of every level plus the class's
 * simple name, which TrackerActionManager uses to rebuild the right type.
 */
package com.belberio.sdk.libappli.actiontracker.action;

import com.belberio.sdk.libappli.actiontracker.TrackerConstants;
import com.belberio.sdk.libappli.serialization.ISerializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackerAction implements ISerializable
{
	protected String action;
	protected long expirationTime;

	public TrackerAction(JSONObject json)
	{
		// This call dispatches to the most-derived unserialize before the subclass constructors
		// run; subclass fields have no initializers, so the values read here are not overwritten
		// afterwards.
		unserialize(json);
	}

	public TrackerAction(String action, long expirationTime)
	{
		this.action = action;
		this.expirationTime = expirationTime;
	}

	public boolean isExpired()
	{
		return System.currentTimeMillis() > expirationTime;
	}

	public abstract boolean isCurrentAction(String action);

	public String getAction()
	{
		return action;
	}

	// SERIALIZATION

	@Override
	public String getSerializationId()
	{
		// Returns null; actions are stored only as entries inside the manager's actions array.
		return null;
	}

	protected void serialize(JSONObject json)
	{
		try
		{
			json.put(TrackerConstants.KEY_CLASS_NAME, this.getClass().getSimpleName());

			json.put(TrackerConstants.KEY_ACTION, action);
			json.put(TrackerConstants.KEY_EXPIRATION_TIME, expirationTime);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject serialize()
	{
		JSONObject json = new JSONObject();
		serialize(json);
		return json;
	}

	@Override
	public void unserialize(JSONObject json)
	{
		try
		{
			if (json.has(TrackerConstants.KEY_ACTION))
			{
				action = json.getString(TrackerConstants.KEY_ACTION);
			}

			if (json.has(TrackerConstants.KEY_EXPIRATION_TIME))
			{
				expirationTime = json.getLong(TrackerConstants.KEY_EXPIRATION_TIME);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
