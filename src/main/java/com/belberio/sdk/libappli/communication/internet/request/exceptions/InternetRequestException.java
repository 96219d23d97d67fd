/*
 * Request failure with the fixed error code 1, the lowest among the subclasses shown. The
 * constructors pass that code to RequestException, with or without a detail message.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class InternetRequestException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 1;

	/* Object fields */
	// ---
	private static final long serialVersionUID = 1652823643873435714L;

	// Public API
	// ----------
	public InternetRequestException() {
		super(ERROR_CODE);
	}

	public InternetRequestException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
