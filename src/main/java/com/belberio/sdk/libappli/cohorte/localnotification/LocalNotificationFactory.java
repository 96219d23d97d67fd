/*
 * Builds and posts the app's scheduled local notifications. Definitions come from parallel
 * resource arrays named by the drawable config, keyed by string id. getPendingIntent packs one
 * definition into a broadcast intent and serialises its action to JSON; the alarm later delivers
 * that intent to LocalNotificationBroadcastReceiver. There, verifyIntentKeys checks the extras,
 * and displayLocalNotification rebuilds the action, aims an activity intent at the configured or
 * overriding activity, and posts on one channel. actionToJson and jsonToAction must agree on the
 * JSON layout.
 */
package com.belberio.sdk.libappli.cohorte.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.AbsLocalNotificationPushMetaData;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationFactory {
	
	/**
	 * Extra names written by getPendingIntent and read by verifyIntentKeys and
	 * displayLocalNotification; changing one side alone loses the value.
	 */
	public static final String 	NOTIFICATION_ID_KEY 			= "LocalNotificationToolsNotificationIdKey";
	public static final String 	NOTIFICATION_NOTIF_ID_KEY 		= "LocalNotificationToolsNotificationNotifIdKey";	
	public static final String 	NOTIFICATION_TITLE_KEY 			= "LocalNotificationToolsNotificationTitleKey";	
	public static final String 	NOTIFICATION_TEXT_KEY 			= "LocalNotificationToolsNotificationTextKey";	
	public static final String 	NOTIFICATION_TICKER_KEY 		= "LocalNotificationToolsNotificationTickerKey";
	public static final String 	NOTIFICATION_ACTION_KEY 		= "LocalNotificationToolsNotificationActionKey";
	
	/**
	 * Action JSON layout: {"activity": suffix, "extras": [{key: value}, ...]}, with one
	 * single-entry object per extra.
	 */
	public static final String		JSON_ACTIVITY_KEY				= "activity";
	public static final String		JSON_EXTRAS_KEY					= "extras";
	
	/**
	 * Extra each loaded notification passes to the opened activity, filled from the initiator
	 * resource array.
	 */
	public static final String 		EXTRAS_KEY_OPEN_APP_INITIATOR	= "openAppInitiator";

	/**
	 * Channel id for every notification posted here; it is created on demand on Android 8.0 and
	 * later.
	 */
	private static final String		CHANNEL_LOCAL_NOTIFICATION		= "local_notification";
	
	
	/**
	 * Used both to schedule and to cancel: AlarmManager matches PendingIntents by request code and
	 * intent target, ignoring extras, so a rebuilt one cancels the alarm set earlier for the same
	 * notifId.
	 */
	public static PendingIntent getPendingIntent(Context context, LocalNotification localNotification) {
		Intent intent = new Intent(context, LocalNotificationBroadcastReceiver.class);
		intent.putExtra(NOTIFICATION_ID_KEY, localNotification.getId());
		intent.putExtra(NOTIFICATION_NOTIF_ID_KEY, localNotification.getNotifId());
		intent.putExtra(NOTIFICATION_TITLE_KEY, localNotification.getTitle());
		intent.putExtra(NOTIFICATION_TEXT_KEY, localNotification.getText());
		intent.putExtra(NOTIFICATION_TICKER_KEY, localNotification.getTicker());
		LocalNotificationAction localNotificationAction = localNotification.getLocalNotificationAction();		
		if(localNotificationAction != null)
			intent.putExtra(NOTIFICATION_ACTION_KEY, actionToJson(localNotificationAction));
			
		// The request code is notifId, so each notifId gets its own PendingIntent. An existing
		// PendingIntent for an equal intent is reused and keeps the extras it was first built with.
		return PendingIntent.getBroadcast(context, localNotification.getNotifId(), intent, PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Rereads the definitions on each call and needs the libappli.IDrawableConfig config
	 * registered. Every array must have at least as many entries as the id array, whose length
	 * sets the count.
	 */
	public static HashMap<String, LocalNotification> loadLocalNotifications(Context context) {
		IDrawableConfig drawableConfig = (IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig");
		AbsLocalNotificationPushMetaData localNotificationInfo = drawableConfig.getLocalNotificationPushMetaData();
		Resources res = context.getResources();
		
		// Load all arrays info
		String[] arrayNotificationId = res.getStringArray(localNotificationInfo.getArrayLocalNotificationId());
		String[] arrayNotificationTitle = res.getStringArray(localNotificationInfo.getArrayLocalNotificationTitle());
		String[] arrayNotificationText = res.getStringArray(localNotificationInfo.getArrayLocalNotificationText());
		String[] arrayNotificationTicker = res.getStringArray(localNotificationInfo.getArrayLocalNotificationTicker());
		int[] arrayNotificationNotifId = res.getIntArray(localNotificationInfo.getArrayLocalNotificationNotifId());
		int[] arrayNotificationHour = res.getIntArray(localNotificationInfo.getArrayLocalNotificationHour());
		int[] arrayNotificationDayOfWeek = res.getIntArray(localNotificationInfo.getArrayLocalNotificationDayOfWeek());
		int[] arrayNotificationMinDurationDays = res.getIntArray(localNotificationInfo.getArrayLocalNotificationMinDurationDays());
		String[] arrayNotificationActionInitiator = res.getStringArray(localNotificationInfo.getArrayLocalNotificationActionInitiator());
		
		// Create local notification map
		HashMap<String, LocalNotification> mapLocalNotifications = new HashMap<String, LocalNotification>();
		LocalNotification localNotification;
		LocalNotificationTriggerTime triggerTime;
		
		int numberOfNotification = arrayNotificationId.length;
		// A day of week of 0 or more gives a weekly trigger; a negative value such as -1 gives a
		// trigger that only adds minDurationDays and sets the hour.
		for (int i = 0; i < numberOfNotification; i++) {
			
			// set trigger time
			if (arrayNotificationDayOfWeek[i] >= 0)
				triggerTime = new LocalNotificationTriggerTimeWeek(arrayNotificationDayOfWeek[i], arrayNotificationMinDurationDays[i], arrayNotificationHour[i]);
			else 
				triggerTime = new LocalNotificationTriggerTime(arrayNotificationMinDurationDays[i], arrayNotificationHour[i]);
			
			// set action extras field
			HashMap<String, String> extras = new HashMap<String, String>();
			// Each loaded action has this single extra and no activity, so it serialises as
			// {"extras":[{"openAppInitiator": initiator}]} and opens the default activity.
			extras.put(EXTRAS_KEY_OPEN_APP_INITIATOR, arrayNotificationActionInitiator[i]);
			
			// set action
			LocalNotificationAction localNotificationAction = new LocalNotificationAction();
			localNotificationAction.setExtras(extras);
			
			localNotification = new LocalNotification(	triggerTime, 
														arrayNotificationId[i], 
														arrayNotificationNotifId[i], 
														arrayNotificationTitle[i], 
														arrayNotificationText[i], 
														arrayNotificationTicker[i], 
														localNotificationAction);
			// A repeated id replaces the earlier entry, so only the last definition for it is
			// scheduled.
			mapLocalNotifications.put(arrayNotificationId[i], localNotification);
		}
		
		return mapLocalNotifications;
	}
	

	/**
	 * notifId and the action are not required: a missing notifId falls back to 0 in
	 * displayLocalNotification, and a missing action means the default activity with no extras.
	 */
	public static boolean verifyIntentKeys(Intent intent) {
		if(intent.hasExtra(NOTIFICATION_ID_KEY)
				&&
			intent.hasExtra(NOTIFICATION_TITLE_KEY)
				&&
			intent.hasExtra(NOTIFICATION_TEXT_KEY)
				&&
			intent.hasExtra(NOTIFICATION_TICKER_KEY))
			return true;
		
		return false;
	}
	
	/**
	 * NotificationManager.cancelAll removes every notification this app has posted, not only local
	 * ones.
	 */
	public static void removeNotificaiton(Context context) {
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifManager.cancelAll();
	}
	
	/**
	 * Runs when the alarm fires. Only the target activity and its extras come from the action; the
	 * title, text, ticker and notifId are read straight from the intent extras.
	 */
	public static void displayLocalNotification(Context context, Intent intent) {
		// get notification info
		String title = intent.getStringExtra(NOTIFICATION_TITLE_KEY);
		String text = intent.getStringExtra(NOTIFICATION_TEXT_KEY);
		String tiker = intent.getStringExtra(NOTIFICATION_TICKER_KEY);
		int notifId = intent.getIntExtra(NOTIFICATION_NOTIF_ID_KEY, 0);
		
		// Get action
		LocalNotificationAction action = null;
		if (intent.hasExtra(NOTIFICATION_ACTION_KEY)) {
			String json = intent.getStringExtra(NOTIFICATION_ACTION_KEY);
			action = jsonToAction(json);
		}
		
		NotificationManager notif_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Create intent to open application
		Intent notificationIntent = new Intent();
		// If the target activity is already in the task, the activities above it are cleared and
		// that instance receives the intent instead of a new one starting.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Default activity to open
		IAppConfig appConfig = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
		String packageName = appConfig.getPackageNameNotification();
		// The class name is packageName followed by this value, so it and any action activity must
		// be a suffix: package com.example.app with .MainActivity gives
		// com.example.app.MainActivity.
		String activity = appConfig.getClassNameNotification();
		
		// Edit to match action parameters
		if (action != null) {
			if (action.getActivity() != null) {
				activity = action.getActivity();
			}
			
			if (action.getExtras() != null) {
				HashMap<String, String> extras = action.getExtras();
				// Each action extra becomes a string extra of the opened activity.
				for(Map.Entry<String, String> extrasEntry : extras.entrySet()) {
					notificationIntent.putExtra(extrasEntry.getKey(), extrasEntry.getValue());
				}
			}
		}
		
		// Set component
		notificationIntent.setComponent(new ComponentName(packageName, packageName + activity));
		
		// The request code is notifId, so each notifId gets its own PendingIntent, and an existing
		// one for the same notifId is updated with the current extras.
		PendingIntent intentNotification = PendingIntent.getActivity(context, notifId, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Channels exist only on Android 8.0 and later; creating one again with the same id does
		// not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notif_manager.createNotificationChannel(new NotificationChannel(CHANNEL_LOCAL_NOTIFICATION,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_LOCAL_NOTIFICATION);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(tiker);
		builder.setAutoCancel(true);
		
		// Set custom icon
		IDrawableConfig drawableConfig = (IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig");
		builder.setSmallIcon(drawableConfig.getLocalNotificationPushMetaData().getIcNotificationbar());
		builder.setContentIntent(intentNotification);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Posting with the same notifId replaces a notification still shown under that id.
		notif_manager.notify(notifId, notification);
	}
	
	/**
	 * A null activity is dropped because org.json put removes the key on null, and an empty extras
	 * map writes no extras key, so jsonToAction reads both back as null.
	 */
	public static String actionToJson(LocalNotificationAction action) {
		JSONObject jsonAction = new JSONObject();
		
		try {
			jsonAction.put(JSON_ACTIVITY_KEY, action.getActivity());
			
			JSONArray extrasArray = new JSONArray();
			
			for(Map.Entry<String, String> entry : action.getExtras().entrySet()) {
				JSONObject entryJson = new JSONObject();
				entryJson.put(entry.getKey(), entry.getValue());
				extrasArray.put(entryJson);
			}
			
			if(!action.getExtras().entrySet().isEmpty())
				jsonAction.put(JSON_EXTRAS_KEY, extrasArray);
			
		} catch (JSONException e) {}	
		
		return jsonAction.toString();
	}

	/**
	 * Inverse of actionToJson. Extras becomes an empty map only when the extras key is present
	 * with no entries; an absent key gives null.
	 */
	public static LocalNotificationAction jsonToAction(String string) {
		LocalNotificationAction localNotificationAction = new LocalNotificationAction();
		
		try {
			JSONObject jsonAction = new JSONObject(string);
			
			String activity = null;
			if(jsonAction.has(JSON_ACTIVITY_KEY))
				activity = (String)jsonAction.get(JSON_ACTIVITY_KEY);
			localNotificationAction.setActivity(activity);
			
			HashMap<String, String> extras = new HashMap<String, String>();
			if(jsonAction.has(JSON_EXTRAS_KEY)) {
				JSONArray extrasArray = (JSONArray)jsonAction.get(JSON_EXTRAS_KEY);
				
				for (int i=0; i < extrasArray.length(); i++) {
					JSONObject entryJson = extrasArray.getJSONObject(i);
					
					String key;
					String value;
					Iterator<String> iterator = entryJson.keys();
		            while(iterator.hasNext()){
		                key = iterator.next();
		                // An entry object may hold several keys; all are copied, and a key
		                // repeated across entries keeps its last value.
		                value = entryJson.getString(key);
		                extras.put(key, value);
		            }
				}
				
				localNotificationAction.setExtras(extras);
			}
			else
				localNotificationAction.setExtras(null);
			
		} catch (JSONException e) {
			// On malformed JSON, the exception is printed and the action is returned with only the
			// fields set before the failure.
			e.printStackTrace();
		}
		
		return localNotificationAction;
	}
}
