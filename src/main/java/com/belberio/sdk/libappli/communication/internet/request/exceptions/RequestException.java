/*
 * Checked exception that holds an integer error code beside the message. Subclasses supply fixed
 * codes, while the no-argument constructor leaves the code at 0, the value RequestManager treats
 * as success for a NetworkRequest.
 */
package com.belberio.sdk.libappli.communication.internet.request.exceptions;

public class RequestException extends Exception {

	/* User defined fields */
	// ---

	/* Object fields */
	private static final long serialVersionUID = 6518130711252519520L;
	//Code
	private int errorCode;

	// Public API
	// ----------
	public RequestException() {
		super();
	}

	public RequestException(int errCode) {
		super();
		errorCode = errCode;
	}

	public RequestException(int errCode, String detailMessage) {
		super(detailMessage);
		errorCode = errCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	// Private API
	// -----------
}
