/*
 * Request failure with the fixed error code 2. Like its siblings, it only forwards that code, plus
 * an optional detail message, to RequestException.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class NoInternetException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 2;

	/* Object fields */
	// ---
	private static final long serialVersionUID = -2422582234401422972L;

	// Public API
	// ----------
	public NoInternetException() {
		super(ERROR_CODE);
	}

	public NoInternetException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
