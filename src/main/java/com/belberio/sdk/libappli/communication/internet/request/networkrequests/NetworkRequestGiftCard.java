/*
 * Sends a promo code, together with the app name and the device id, to a server endpoint and hands
 * the response to the request listener. run performs the call and records the result and
 * errorCode, so it must finish before onRequestCompletion reads them. onRequestCompletion reports
 * success only when errorCode is 0, and onRequestError forwards failures to the listener.
 */
package com.belberio.sdk.libappli.communication.internet.request.networkrequests;

import android.content.Context;

import com.belberio.sdk.libappli.communication.internet.request.CustomNameValuePair;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequest;
import com.belberio.sdk.libappli.communication.internet.request.URLFactory;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.RequestException;
import com.belberio.sdk.libappli.communication.internet.request.http.HttpRequestFactory;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.device.DeviceInformation;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Class for one request to gift cards with one transaction.
 * 
 */
public class NetworkRequestGiftCard extends NetworkRequest {

	/**
	 * codePromo is sent as the "code" parameter, and result keeps the object returned by run for
	 * onRequestCompletion to pass on.
	 */
	private String codePromo = null;
	private Object result = null;
	
	/**
	 * These defaults are always replaced by the constructor, then passed to URLFactory with
	 * endpoint index 2.
	 */
	private int protocole = 0;
	private int host = 1;
	
	/**
	 * Constructor.
	 * @param context the context
	 * @param codePromo the promo code of the gift card
	 * @param protocole the protocol index to use
	 * @param host host location
	 */
	public NetworkRequestGiftCard(final Context context, final String codePromo, int protocole, int host) {
		super();
		this.codePromo = codePromo;
		this.protocole = protocole;
		this.host = host;
	}
	
	@Override
	public void run() {
		String url = URLFactory.getUrlForApi(
				protocole,
				host,
				2);

		// Params
		final List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		nameValuePairs.add( new CustomNameValuePair( "appName", ( (IAppConfig) ( Config
				.getInstance().getConfig("libappli.IConfig") ) ).getAppName()) );
		nameValuePairs.add( new CustomNameValuePair( "deviceuid", DeviceInformation.getInstance().getDeviceid()) );
		nameValuePairs.add( new CustomNameValuePair( "code", this.codePromo) );

		
		try {
			result = HttpRequestFactory.makeRequest(0, url, nameValuePairs, null);			
			// A null response is counted as failure code 1 rather than success.
			if (result != null) {
				this.errorCode = 0;
			} else {
				this.errorCode = 1;
			}
		} catch (final RequestException e) {
			e.printStackTrace();
			// The exception's own code is kept instead of a fixed 1, so listeners can tell
			// failures apart.
			errorCode = e.getErrorCode();
		}
	}

	@Override
	public void onRequestCompletion() {
		
		// On failure nothing is sent from here; the listener hears of errors only through
		// onRequestError.
		if ( errorCode == 0 ) {
			// When the request is successful
			if ( requestListener != null ) {
				requestListener.onRequestSuccess( result );
			}
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage) {
		if ( requestListener != null ) {
			requestListener.onRequestError( errorCode, errorMessage );
		}
	}

}
