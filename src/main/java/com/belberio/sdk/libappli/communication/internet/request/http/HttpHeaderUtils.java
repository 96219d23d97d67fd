package com.belberio.sdk.libappli.communication.internet.request.http;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

public class HttpHeaderUtils {

	/**
	 *
	 * @param headersRequest header à injecter
	 * @param username username
	 * @param password password
	 */
	public static void addAuthorization(List<Header> headersRequest, String username, String password) {
		// Removes at most one existing Authorization header. The break right after remove stops
		// iteration before the list changes under it.
		for (Header pair : headersRequest) {
			if (pair.getName().equals("Authorization")) {
				headersRequest.remove(pair);
				break;
			}
		}

		// Authorization: Basic <base64 credentials>
		headersRequest.add(BasicScheme.authenticate(
				new UsernamePasswordCredentials(username, password),
				"UTF-8", false));
	}

}
