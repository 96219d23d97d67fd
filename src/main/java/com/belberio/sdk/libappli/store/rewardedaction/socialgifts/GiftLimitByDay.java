package com.belberio.sdk.libappli.store.rewardedaction.socialgifts;

import android.content.Context;
import android.content.SharedPreferences;

import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.model.Gift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class stores information about the gifts received by a user.
 */
public class GiftLimitByDay
{
	/**
	 * All gifts are stored as one JSON array string under GIFTS_KEY in this private preferences
	 * file.
	 */
	private static final String	SHARED_PREFERENCES_NAME		= "net.example.givepointsfacebook.gifts";
	private static final String	GIFTS_KEY					= "gifts";
	
	private static final String	JSON_KEY_SENDER				= "sender";
	private static final String	JSON_KEY_SENDER_ID			= "senderId";
	private static final String	JSON_KEY_TIMESTAMP			= "timestamp";
	private static final String	JSON_KEY_POINTS				= "points";
	
	public static final int		GIFT_LIMIT_BY_DAY			= 5;
	
	/**
	 * Returns true if the sender already sent a stored gift.
	 * 
	 * @param context
	 * @param senderId
	 * @return
	 */
	public static boolean userAlreadyReceivedPointsFromThisPerson(Context context, String senderId)
	{
		// Reads the stored list on every call; an empty or unreadable store gives false.
		List<Gift> gifts = getGifts(context);
		boolean alreadyReceived = false;
		for (Gift gift : gifts)
		{
			if (gift.getSenderId().equals(senderId))
			{
				alreadyReceived = true;
				break;
			}
		}
		
		return alreadyReceived;
	}
	
	/**
	 * Add a gift in the shared preference to limit the number of points gift by day.
	 * 
	 * @param context
	 * @param gift
	 */
	public static void addGift(Context context, Gift gift)
	{
		// Read, append and write back: the whole array is rewritten each time, and duplicate gifts
		// are not filtered out.
		List<Gift> gifts = getGifts(context);
		gifts.add(gift);
		
		setGifts(gifts, context);
	}
	
	/**
	 * Set the array of gift in the shared preferences of the user
	 * 
	 * @param gifts
	 *            the list of the received gifts
	 * @param context
	 *            the application context
	 */
	private static void setGifts(List<Gift> gifts, Context context)
	{
		try
		{
			JSONArray array = new JSONArray();
			
			for (Gift gift : gifts)
			{
				JSONObject o = new JSONObject();
				o.put(JSON_KEY_SENDER, gift.getSender());
				o.put(JSON_KEY_SENDER_ID, gift.getSenderId());
				o.put(JSON_KEY_TIMESTAMP, gift.getTimestamp());
				o.put(JSON_KEY_POINTS, gift.getPoints());
				
				array.put(o);
			}
			
			String json = array.toString();
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(GIFTS_KEY, json);
			// commit writes synchronously, so a getGifts call that follows sees the new list.
			editor.commit();
		}
		catch (JSONException e)
		{
			// On a JSON error nothing is written and the stored list stays as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the array of gift in the shared preferences of the user.
	 * 
	 * @param context
	 *            the application context
	 * @return the list of the received gifts
	 */
	private static List<Gift> getGifts(Context context)
	{
		try
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			String json = sharedPreferences.getString(GIFTS_KEY, null);
			
			List<Gift> gifts = new ArrayList<Gift>();
			// With no saved value yet, an empty list is returned.
			if (json != null)
			{
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject jsonGift = array.getJSONObject(i);
					
					// Each entry needs all four keys; one missing or mistyped key fails the whole
					// read.
					String sender = jsonGift.getString(JSON_KEY_SENDER);
					String senderId = jsonGift.getString(JSON_KEY_SENDER_ID);
					long timestamp = jsonGift.getLong(JSON_KEY_TIMESTAMP);
					int points = jsonGift.getInt(JSON_KEY_POINTS);
					
					gifts.add(new Gift(sender, senderId, timestamp, points));
				}
			}
			return gifts;
		}
		catch (JSONException e)
		{
			// Any parse error discards every stored gift, returning an empty list rather than a
			// partial one.
			e.printStackTrace();
			
			return new ArrayList<Gift>();
		}
	}
}
