/*
 * Callbacks for an asynchronous tweet post; a failure passes a TwitterConstants SHARE_ code.
 */
package com.belberio.sdk.libappli.social.twitter;

public interface TwitterActionListener
{
	void onShareTweetSuccess();
	void onShareTweetFailed(int shareError);
}
