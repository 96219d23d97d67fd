package com.belberio.sdk.libappli.push;

import android.os.Bundle;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.push.data.Push;
import com.belberio.sdk.utils.config.Config;

import org.json.JSONObject;

/**
 * Builds the Push of a received Parse push: its JSON data ("com.parse.Data") gives the type "k",
 * the index of the push class in the app config.
 */
public class PushFactory
{
	private static final String EXTRA_DATA = "com.parse.Data";
	private static final String KEY_TYPE = "k";

	public static Push createPush(Bundle extras)
	{
		if (extras == null || extras.getString(EXTRA_DATA) == null)
		{
			return null;
		}
		try
		{
			JSONObject data = new JSONObject(extras.getString(EXTRA_DATA));
			IAppConfig config = (IAppConfig) Config.getInstance().getConfig(IAppConfig.ID);
			return config.getPushClasses()[data.getInt(KEY_TYPE)].getConstructor(JSONObject.class).newInstance(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
