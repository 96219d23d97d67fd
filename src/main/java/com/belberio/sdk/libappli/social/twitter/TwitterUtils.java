/*
 * Static helpers around the Twitter account flow: they start the auth activity, persist the
 * credentials it returns to the default shared preferences, check whether credentials are stored,
 * build an authenticated client and post a tweet. The expected order is launchTwitterAuth, then
 * saveTwitterCredentials with the result Intent. After that, isConnected returns true and
 * createTwitterClient returns a client that shareTweet can use. The consumer key and secret come
 * from the app config registered as libappli.IConfig.
 */
package com.belberio.sdk.libappli.social.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils
{
	/**
	 * Launch twitter authorization activity
	 * 
	 * @param activity
	 *            calling activity
	 * @param requestCode
	 *            request code for activity result
	 */
	public static void launchTwitterAuth(Activity activity, int requestCode)
	{
		Intent twitterAuthActivity = new Intent(activity,
				TwitterAuthActivity.class);

		// Under this requestCode, the caller's onActivityResult receives AUTH_SUCCESS with
		// credential extras, or AUTH_FAILURE.
		activity.startActivityForResult(twitterAuthActivity, requestCode);
	}

	/**
	 * Detect if user has connected his Twitter account or not
	 * 
	 * @param context
	 * @return true if an access token and secret is stored in default shared
	 *         preferences
	 */
	public static boolean isConnected(Context context)
	{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		return isConnected(preferences);
	}

	public static boolean isConnected(SharedPreferences preferences)
	{
		// Both the token and the secret must be present; the user name is not checked.
		return preferences.contains(TwitterConstants.TWITTER_TOKEN)
				&& preferences
						.contains(TwitterConstants.TWITTER_TOKEN_SECRET);
	}

	public static Twitter createTwitterClient(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return createTwitterClient(prefs);
	}

	public static Twitter createTwitterClient(SharedPreferences prefs)
	{
		String accessToken = prefs.getString(TwitterConstants.TWITTER_TOKEN, null);
		String accessTokenSecret = prefs.getString(TwitterConstants.TWITTER_TOKEN_SECRET, null);

		// Returns null when either value is missing, for example before the first successful
		// sign-in.
		return (accessToken != null && accessTokenSecret != null) ? createTwitterClient(accessToken, accessTokenSecret) : null;
	}

	public static Twitter createTwitterClient(String accessToken, String accessTokenSecret)
	{
		Twitter twitter = null;
		// A null in either argument yields null instead of a client.
		if(accessToken != null && accessTokenSecret != null)
		{
			IAppConfig appConf = (IAppConfig) Config.getInstance()
					.getConfig("libappli.IConfig");

			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			confbuilder.setOAuthConsumerKey(appConf.getTwitterApiKey());
			confbuilder.setOAuthConsumerSecret(appConf.getTwitterApiSecret());
			// Combines the app's consumer credentials with the user's access token, so that calls
			// act as that user.
			confbuilder.setOAuthAccessToken(accessToken);
			confbuilder.setOAuthAccessTokenSecret(accessTokenSecret);
			Configuration conf = confbuilder.build();

			twitter = new TwitterFactory(conf).getInstance();
		}

		return twitter;
	}

	/**
	 * Send a tweet
	 * 
	 * @param twitterClient
	 *            Twitter client
	 * @param message
	 *            message to publish
	 * @param action
	 *            action to perform on server response
	 */
	public static void shareTweet(final Twitter twitterClient,
			final String message, final TwitterActionListener action)
	{
		// The post runs on a new thread, and the listener is called on that same thread, not the
		// UI thread; callers must switch to the UI thread themselves before touching views.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Give this background thread a Looper
					Looper.prepare();
				} catch (Exception e)
				{
					//Looper has already been prepared
				}
				try
				{
					// Only TwitterException is mapped to onShareTweetFailed, with
					// SHARE_ERROR_TWITTER; a null listener simply gets no callback.
					twitterClient.updateStatus(message);
					if (action != null)
					{
						action.onShareTweetSuccess();
					}
				} catch (TwitterException e)
				{
					e.printStackTrace();
					if (action != null)
					{
						action.onShareTweetFailed(TwitterConstants.SHARE_ERROR_TWITTER);
					}
				}
			}
		});

		thread.start();
	}

    public static void saveTwitterCredentials(final Context context,
                                              final Intent intent)
    {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = settings.edit();
        // Only the extras present in the Intent are written, so a failure Intent with no extras
        // leaves the stored values unchanged.
        if (intent.hasExtra(TwitterConstants.TWITTER_TOKEN))
        {
            editor.putString(TwitterConstants.TWITTER_TOKEN,
                    intent.getStringExtra(TwitterConstants.TWITTER_TOKEN));
        }
        if (intent.hasExtra(TwitterConstants.TWITTER_TOKEN_SECRET))
        {
            editor.putString(TwitterConstants.TWITTER_TOKEN_SECRET,
                    intent.getStringExtra(TwitterConstants.TWITTER_TOKEN_SECRET));
        }
        if (intent.hasExtra(TwitterConstants.TWITTER_USER_NAME))
        {
            editor.putString(TwitterConstants.TWITTER_USER_NAME,
                    intent.getStringExtra(TwitterConstants.TWITTER_USER_NAME));
        }

        // commit writes synchronously, so isConnected sees the new values as soon as this method
        // returns.
        editor.commit();
    }
}
