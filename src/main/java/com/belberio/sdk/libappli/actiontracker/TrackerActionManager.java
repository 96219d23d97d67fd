/*
 * Keeps the process-wide list of pending tracker actions and persists it as JSON through
 * SerializationManager under SERIALIZATION_ID. Actions enter through addAction and leave either
 * when they expire or when findActionsInstallApp hands them out; both of those methods save after
 * changing the list. init must run with a Context before either method, because it creates the
 * serialization store when none exists and loads the saved actions. broadcastInstall builds the
 * intent that AppInstallReceiver consumes.
 */
package com.belberio.sdk.libappli.actiontracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belberio.sdk.libappli.actiontracker.action.TrackerAction;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallApp;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationPush;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationSplash;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.utils.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerActionManager implements ISerializable
{
	private static final String SERIALIZATION_ID = "ActionTrackerManager";

	private static TrackerActionManager instance = null;

	/**
	 * Lazily created; the constructor loads saved state only if SerializationManager already
	 * exists, otherwise init does it.
	 */
	public static TrackerActionManager getInstance()
	{
		if (instance == null)
		{
			instance = new TrackerActionManager();
		}

		return instance;
	}

	private List<TrackerAction> actions = null;

	private TrackerActionManager()
	{
		actions = new ArrayList<TrackerAction>();

		// When the store already exists, saved actions are read and this instance is registered at
		// once; otherwise the list stays empty until init loads it.
		if (SerializationManager.hasInstance())
		{
			JSONObject object = SerializationManager.getInstance().load(SERIALIZATION_ID);
			unserialize(object);

			SerializationManager.getInstance().register(this);
		}

		removeExpiredActions();
	}

	public void init(Context context)
	{
		if (!SerializationManager.hasInstance())
		{
			IAppConfig config = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
			if (config != null)
			{
				SerializationManager.getInstance().init(context, config.getPackageName());
			}
		}
		// Loading appends to the list, so it runs only while the list is empty; loading into a
		// filled list would duplicate entries.
		if (actions.isEmpty())
		{
			JSONObject object = SerializationManager.getInstance().load(SERIALIZATION_ID);
			unserialize(object);
		}

		SerializationManager.getInstance().register(this);
	}

	public void release()
	{
		SerializationManager.getInstance().unregister(this);
	}

	public void broadcastInstall(Context context, String packageName)
	{
		Intent i = new Intent();
		i.setAction(TrackerConstants.ACTION_BROADCAST_INSTALL);

		// The package name goes into a Bundle stored under KEY_BUNDLE, which is the layout
		// AppInstallReceiver.onReceive unpacks.
		Bundle bundle = new Bundle();
		bundle.putString(TrackerConstants.KEY_PACKAGE_NAME, packageName);

		i.putExtra(TrackerConstants.KEY_BUNDLE, bundle);

		context.sendBroadcast(i);
	}

	private void removeExpiredActions()
	{
		// Builds a new list rather than removing in place, which keeps the order; an action is
		// dropped once the current time is strictly past its expirationTime.
		List<TrackerAction> newList = new ArrayList<TrackerAction>();
		for (TrackerAction action : actions)
		{
			if (!action.isExpired())
			{
				newList.add(action);
			}
		}

		actions = newList;
	}

	public void addAction(TrackerAction action)
	{
		// Pruning before the save keeps expired entries out of the stored JSON.
		removeExpiredActions();

		actions.add(action);

		// The save passes only SERIALIZATION_ID, the same id getSerializationId reports for the
		// registered instance.
		SerializationManager.getInstance().save(SERIALIZATION_ID);
	}

	/**
	 * Matching, non-expired install actions are returned and dropped from memory. All others,
	 * including expired ones, stay. The shorter list is saved when anything was dropped.
	 */
	public List<TrackerAction> findActionsInstallApp(String actionId, String targetPackageName)
	{
		List<TrackerAction> result = new ArrayList<TrackerAction>();
		List<TrackerAction> newList = new ArrayList<TrackerAction>();

		for (TrackerAction action : actions)
		{
			if (action instanceof TrackerActionInstallApp)
			{
				TrackerActionInstallApp tracker = (TrackerActionInstallApp) action;

				// Compares the action id and target package by exact string equality; a
				// non-install action always goes to newList.
				if (tracker.isCurrentAction(actionId, targetPackageName))
				{
					result.add(action);
				}
				else
				{
					newList.add(action);
				}
			}
			else
			{
				newList.add(action);
			}
		}

		actions = newList;

		if (!result.isEmpty())
		{
			SerializationManager.getInstance().save(SERIALIZATION_ID);
		}

		return result;
	}

	// SERIALIZATION

	@Override
	public String getSerializationId()
	{
		return SERIALIZATION_ID;
	}

	@Override
	public JSONObject serialize()
	{
		JSONObject json = new JSONObject();

		JSONArray jsonActions = new JSONArray();

		for (TrackerAction action : actions)
		{
			JSONObject jsonAction = action.serialize();
			// Null entries are skipped, so the array can be shorter than the list.
			if (jsonAction != null)
			{
				jsonActions.put(jsonAction);
			}
		}

		try
		{
			// If the put fails, the error is printed and an object without the actions key is
			// returned.
			json.put(TrackerConstants.KEY_ACTIONS, jsonActions);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void unserialize(JSONObject json)
	{
		// A null object, or one lacking the actions key, adds nothing; expired entries are still
		// pruned below.
		if (json != null && json.has(TrackerConstants.KEY_ACTIONS))
		{
			try
			{
				JSONArray jsonActions = json.getJSONArray(TrackerConstants.KEY_ACTIONS);

				final int size = jsonActions.length();
				for (int i = 0; i < size; i++)
				{
					JSONObject jsonAction = jsonActions.getJSONObject(i);

					if (jsonAction.has(TrackerConstants.KEY_CLASS_NAME))
					{
						String className = jsonAction.getString(TrackerConstants.KEY_CLASS_NAME);

						TrackerAction tracker = null;
						// Only simple names equal to the splash or push class name are rebuilt;
						// any other name is skipped, as is an entry without a className.
						if (className.equals(TrackerActionInstallationSplash.class.getSimpleName()))
						{
							tracker = new TrackerActionInstallationSplash(jsonAction);
						}
						else if (className.equals(TrackerActionInstallationPush.class.getSimpleName()))
						{
							tracker = new TrackerActionInstallationPush(jsonAction);
						}

						if (tracker != null)
						{
							actions.add(tracker);
						}
					}
				}
			}
			catch (JSONException e)
			{
				// A malformed entry ends the loop; entries read before it stay in the list.
				e.printStackTrace();
			}
		}

		removeExpiredActions();
	}
}
