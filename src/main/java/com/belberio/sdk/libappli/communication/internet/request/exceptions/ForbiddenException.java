/*
 * Request failure with the fixed error code 6, read back through getErrorCode; the one-argument
 * constructor also stores a detail message.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class ForbiddenException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 6;

	/* Object fields */
	// ---
	private static final long serialVersionUID = 8015612008333259361L;

	// Public API
	// ----------
	public ForbiddenException() {
		super(ERROR_CODE);
	}

	public ForbiddenException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
