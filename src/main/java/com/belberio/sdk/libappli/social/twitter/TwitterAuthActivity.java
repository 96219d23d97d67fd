/*
 * Runs the Twitter OAuth sign-in inside a WebView and returns the user's access credentials as an
 * activity result. onCreate reads the consumer key, secret and callback scheme from the app
 * config, then launchOAuthFlow fetches a request token off the UI thread and loads its
 * authentication page. When the page redirects to a URL containing the callback scheme, the
 * WebView client passes it to saveToken. saveToken exchanges the verifier for an access token,
 * sets AUTH_SUCCESS or AUTH_FAILURE and finishes. The twitter and requestToken fields carry state
 * from the first step to the second.
 */
package com.belberio.sdk.libappli.social.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuthActivity extends Activity implements
		ActivityManagedByApplicationState
{
	private WebView twitterOAuthWebView = null;

	/**
	 * Set by launchOAuthFlow and reused by saveToken, because both steps must use the same client
	 * and request token.
	 */
	private Twitter twitter = null;
	private RequestToken requestToken = null;
	private String apiKey = null;
	private String apiSecret = null;
	private String callbackScheme = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IAppConfig appConfig = (IAppConfig) Config.getInstance().getConfig(
				"libappli.IConfig");
		apiKey = appConfig.getTwitterApiKey();
		apiSecret = appConfig.getTwitterApiSecret();
		callbackScheme = appConfig.getTwitterCallbackScheme();

		setContentView(R.layout.activity_twitter_auth);

		twitterOAuthWebView = (WebView) findViewById(R.id.twitter_oauth_webview);
		twitterOAuthWebView.getSettings().setJavaScriptEnabled(true);

		// The client must be installed before launchOAuthFlow runs, so that the callback redirect
		// is intercepted instead of loaded.
		twitterOAuthWebView.setWebViewClient(new TwitterWebviewClient());
		launchOAuthFlow();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reports visibility to ApplicationState; onStop reports the matching stop.
		ApplicationState.getInstance().onStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		ApplicationState.getInstance().onStop(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private class TwitterWebviewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean urlHandled = false;

			if (url.contains(callbackScheme))
			{
				// The url is a callback from the authentication page : extract
				// oauth_verifier
				Uri uri = Uri.parse(url);
				saveToken(uri);
				urlHandled = true;
			}

			return urlHandled;
		}
	}

	void launchOAuthFlow()
	{
		// Launch oAuth
		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		confbuilder.setOAuthConsumerKey(apiKey);
		confbuilder.setOAuthConsumerSecret(apiSecret);
		Configuration conf = confbuilder.build();

		twitter = new TwitterFactory(conf).getInstance();

		// Network call has to be performed in a background thread
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The callback scheme is sent as the OAuth callback URL, so the redirect after
					// sign-in goes to a URL that shouldOverrideUrlLoading catches.
					requestToken = twitter
							.getOAuthRequestToken(callbackScheme);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any failure here, including a network error, ends the activity with
					// AUTH_FAILURE and no data.
					setResult(TwitterConstants.AUTH_FAILURE);
					finish();
					return;
				}

				if (requestToken != null)
				{
					// WebView methods must be called on the UI thread, so the load is posted there
					// from this worker thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							twitterOAuthWebView.loadUrl(requestToken
									.getAuthenticationURL());
						}
					});
				}
			}
		});

		thread.start();
	}

	private void saveToken(final Uri uri)
	{
		// Network call has to be performed in a background thread
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The verifier is the query parameter appended to the callback URL; if it is
				// absent this is null.
				String oauthVerifier = uri.getQueryParameter(TwitterConstants.OAUTH_VERIFIER);
				try
				{
					// Needs the requestToken stored by launchOAuthFlow, and it is a network call,
					// hence the background thread.
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);

					// Pass credentials to parent activity
					Intent retour = new Intent();
					retour.putExtra(TwitterConstants.TWITTER_USER_NAME, accessToken.getScreenName());
					retour.putExtra(TwitterConstants.TWITTER_TOKEN, accessToken.getToken());
					retour.putExtra(TwitterConstants.TWITTER_TOKEN_SECRET, accessToken.getTokenSecret());
					setResult(TwitterConstants.AUTH_SUCCESS, retour);
				} catch (Exception e)
				{
					e.printStackTrace();
					setResult(TwitterConstants.AUTH_FAILURE);
				}
				// Finishes on both success and failure, returning whichever result was set above.
				finish();
			}
		});

		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue = false;

		switch (keyCode)
		{
		// Back cancels the sign-in as AUTH_FAILURE and consumes the key; every other key goes to
		// the default handling.
		case KeyEvent.KEYCODE_BACK:
			setResult(TwitterConstants.AUTH_FAILURE);
			finish();
			returnValue = true;
			break;

		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
}
