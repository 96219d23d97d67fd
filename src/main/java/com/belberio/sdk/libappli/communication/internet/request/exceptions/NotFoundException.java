/*
 * Request failure with the fixed error code 7. getErrorCode returns 7 whichever constructor is
 * used, and only the second sets a message.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class NotFoundException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 7;

	/* Object fields */
	// ---
	private static final long serialVersionUID = 3438417482890598975L;

	// Public API
	// ----------
	public NotFoundException() {
		super(ERROR_CODE);
	}

	public NotFoundException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
