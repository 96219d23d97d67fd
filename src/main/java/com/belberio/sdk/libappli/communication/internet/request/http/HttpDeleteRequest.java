/*
 * Prepares a DELETE call. The constructor runs setUrl, which opens the URL, adds the headers and
 * sets the method, with input on, output off and caching off. postParams never reach the URL or a
 * body, because setUrl ignores them and doPost writes nothing.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class HttpDeleteRequest extends HttpRequest {

	/* User defined fields */
	// ---

	/* Object fields */
	// ---

	// Public API
	// ----------
	public HttpDeleteRequest(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {
		super(postParams, options);

		// Set Url and header
		setUrl(url, headersRequest, postParams);
	}

	@Override
	public void setUrl(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {

		try {

			// OpenUrl
			boolean opened = openUrl(url);
			// Add Header
			addHeaders(headersRequest, opened);
			if (httpUriRequest == null) {
				return;
			}

			// Set flags
			httpUriRequest.setDoInput(true);
			httpUriRequest.setDoOutput(false);
			httpUriRequest.setRequestMethod("DELETE");
			httpUriRequest.setUseCaches(false);

		} catch (IOException e) {
			// An IOException, including a ProtocolException from setRequestMethod, leaves no
			// connection behind.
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
