/*
 * Request failure with the fixed error code 5, stored by RequestException. The detail-message
 * constructor also makes the text available through getMessage.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class UnsupportedContentException extends RequestException {

	/* User defined fields */
	public static final int ERROR_CODE = 5;

	/* Object fields */
	// ---
	private static final long serialVersionUID = 5861012535003119640L;

	// Public API
	// ----------
	public UnsupportedContentException() {
		super(ERROR_CODE);
	}

	public UnsupportedContentException(String detailMessage) {
		super(ERROR_CODE, detailMessage);
	}

	// Private API
	// -----------
}
