/*
 * Request failure with the fixed error code 8, the highest among the subclasses shown. Both
 * constructors forward the code, and the second adds a detail message.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class TooManyRequestException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 8;

	/* Object fields */
	// ---
	private static final long serialVersionUID = 3438417482890598975L;

	// Public API
	// ----------
	public TooManyRequestException() {
		super(ERROR_CODE);
	}

	public TooManyRequestException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
