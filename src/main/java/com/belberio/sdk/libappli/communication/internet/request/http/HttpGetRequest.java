/*
 * Prepares a GET call whose parameters travel in the query string. setUrl formats the URL, appends
 * the encoded postParams, opens it, adds the headers and sets the method and flags. doPost sends
 * nothing.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpGetRequest extends HttpRequest {

	/* User defined fields */
	// ---

	/* Object fields */
	// ---

	// Public API
	// ----------
	public HttpGetRequest(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {
		super(postParams, options);

		// Set Url and header
		//---
		if(options.length >= 3 && options[2] instanceof String) {
			setUrl(url, headersRequest, postParams, options[2]);
		}
		else
		{
			setUrl(url, headersRequest, postParams);
		}
	}

	@Override
	public void setUrl(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {

		//Param
		String enc_type = "utf-8";
		if((options.length >= 1 && options[0] instanceof String))
			enc_type = (String)options[0];
		// Format url
		url = formatUrl(url);

		// A null list adds no query. Otherwise, e.g. a=1 and b="x y" append ?a=1&b=x+y, and an
		// empty list appends a bare '?'.
		if(postParams != null) {
			//Get params
			String paramsString = URLEncodedUtils.format(postParams, enc_type);

			//Build url
			url += "?" + paramsString;
		}


		try {

			// OpenUrl
			boolean opened = openUrl(url);
			// Add Header
			addHeaders(headersRequest, opened);
			if (httpUriRequest == null) {
				return;
			}

			// Set flags
			//---
			httpUriRequest.setDoInput(true);
			httpUriRequest.setDoOutput(false);
			httpUriRequest.setRequestMethod("GET");
			httpUriRequest.setUseCaches(false);

		} catch (IOException e) {
			// An IOException leaves httpUriRequest null.
			httpUriRequest = null;
			e.printStackTrace();
		}
	}

	@Override
	public void doPost(List<NameValuePair> postParams) {
		// Do nothing
	}

	// Private API
	// -----------
}
