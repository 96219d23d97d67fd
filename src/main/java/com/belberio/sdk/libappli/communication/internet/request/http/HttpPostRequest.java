/*
 * Sends a form POST. setUrl opens the URL with input and output on, adds the headers and sets the
 * method. doPost writes postParams as a URL-encoded UTF-8 body, then connects.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpPostRequest extends HttpRequest {

	/* User defined fields */
	// ---

	/* Object fields */
	// ---

	// Public API
	// ----------
	public HttpPostRequest(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {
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
			// Without a connection after opening, the flags are skipped.
			if (httpUriRequest == null) {
				return;
			}

			// Set flags
			httpUriRequest.setDoInput(true);
			httpUriRequest.setDoOutput(true);
			httpUriRequest.setRequestMethod("POST");
			httpUriRequest.setUseCaches(false);

		} catch (IOException e) {
			// Errors while opening or setting the method leave httpUriRequest null.
			httpUriRequest = null;
			e.printStackTrace();
		}
	}

	@Override
	public void doPost(List<NameValuePair> postParams) {
		try {
			// Add body
			OutputStream os = httpUriRequest.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// Example: name="a b" and id=3 become name=a+b&id=3; the encoding here is always
			// UTF-8, whatever options were given.
			String paramsString = URLEncodedUtils.format(postParams, "UTF-8");
			writer.write(paramsString);
			writer.flush();
			writer.close();
			os.close();
			httpUriRequest.connect();

		} catch (IOException e) {
			// Any IOException drops the connection and clears httpUriRequest.
			httpUriRequest.disconnect();
			httpUriRequest = null;
			e.printStackTrace();
		}
	}

	// Private API
	// -----------
}
