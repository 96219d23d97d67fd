package com.belberio.sdk.libappli.communication.internet.request.networkrequests;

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
import org.json.JSONObject;

/**
 * Class to check server response telling if the feature is available or not.
 * 
 */
public class NetworkRequestCheckFeatureAvailability extends NetworkRequest {

	/**
	 * Parameter name to get the knowledge if feature is available from the
	 * server.
	 */
	private static final String IS_AVAILABLE = "isAvailable";

	/**
	 * Index of API url for the api call of availability of the feature.
	 */
	private int featureUrlIndex = 0;

	/** States if feature is available or not. */
	private Boolean isAvailable = false;

	/**
	 * Constructor
	 * @param featureUrlIndex Index of API url for the api call of availability
	 *            of the feature.
	 */
	public NetworkRequestCheckFeatureAvailability(final int featureUrlIndex) {
		this.featureUrlIndex = featureUrlIndex;
	}

	@Override
	public void run() {

		// related URL
		String url = URLFactory.getUrlForApi(
				0,
				1,
				this.featureUrlIndex );

		// get
		// parameters
		final List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		// The app name comes from the shared app configuration and the country from the device.
		// Both are sent as request parameters.
		nameValuePairs.add( new CustomNameValuePair( "appName", ( (IAppConfig) ( Config
				.getInstance().getConfig("libappli.IConfig") ) )
				.getAppName() ) );
		nameValuePairs.add( new CustomNameValuePair( "country", DeviceInformation.getInstance()
				.getDeviceCountry() ) );

		// Every failure maps to error code 1: a request error, a response that fails the cast, or
		// a missing field. Code 0 means isAvailable was read from the response.
		try {

			// call http service of server
			JSONObject object = (JSONObject) HttpRequestFactory.makeRequest(1, url, nameValuePairs, null);

			// get response
			if (object != null) {
				// getBoolean throws when the key is missing or not a boolean. The generic catch
				// below then sets error code 1 and leaves isAvailable unchanged.
				this.isAvailable = object.getBoolean(IS_AVAILABLE);
				this.errorCode = 0;
			} else {
				this.errorCode = 1;
			}
		} catch (final RequestException e) {
			e.printStackTrace();
			errorCode = 1;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 1;
		}

	}

	@Override
	public void onRequestCompletion() {
		// The listener is called here only on success, with the Boolean read from the response.
		// Errors reach it through onRequestError.
		if ( errorCode == 0 ) {
			// When the request is successful
			if ( requestListener != null ) {
				requestListener.onRequestSuccess( this.isAvailable );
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
