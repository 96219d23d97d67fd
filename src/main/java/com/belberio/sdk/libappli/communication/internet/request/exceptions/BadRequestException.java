/*
 * Request failure carrying the fixed code 4 through RequestException, with or without a detail
 * message; no other subclass shown uses this code.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class BadRequestException  extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 4;

	/* Object fields */
	private static final long serialVersionUID = -8930570125624445362L;

	// Public API
	// ----------
	public BadRequestException() {
		super(ERROR_CODE);
	}

	public BadRequestException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
