package com.belberio.sdk.libappli.communication.internet.request;

import org.apache.http.NameValuePair;

/**
 * One request parameter (name and value), as the network requests hand them to HttpRequestFactory.
 */
public class CustomNameValuePair implements NameValuePair {

	private final String name;
	private final String value;

	public CustomNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
