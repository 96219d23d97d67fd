/*
 * Request failure tagged with error code 3. Both constructors hand that code to RequestException,
 * and the second also keeps a detail message for getMessage.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class BadHttpMethodException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 3;

	/* Object fields */
	// ---
	private static final long serialVersionUID = 6385202697213544842L;

	// Public API
	// ----------
	public BadHttpMethodException() {
		super(ERROR_CODE);
	}

	public BadHttpMethodException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
