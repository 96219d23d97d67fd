/*
 * Base type for queued network work. Each new instance takes the next value of a static counter as
 * its id. run performs the request and may record a failure through setError. RequestManager then
 * calls onRequestCompletion while the error code is still 0, or onRequestError with the stored
 * code and message otherwise.
 */
package com.belberio.sdk.libappli.communication.internet.request;

public abstract class NetworkRequest {

	/* User defined fields */
	// ---

	/* Object fields */
	// Error
	protected int errorCode = 0;
	protected String errorMessage = null;
	// Request Id
	private static int uniqueAppId = 0;
	protected int id = 0;

	// Events
	protected NetworkRequestListener requestListener = null;

	protected boolean needToPostExecuteOnUIThread = true;

	// Public API
	// ----------
	public NetworkRequest() {
		// Request ID
		id = uniqueAppId;
		uniqueAppId += 1;
	}

	public abstract void run();

	/**
	 * RequestManager calls this instead of run when offline, and the default does nothing.
	 */
	public void onNoInternetConnection() {

	}

	public int getId() {
		return id;
	}

	public void setError(int errCode, String errMessage) {
		errorCode = errCode;
		errorMessage = errMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public abstract void onRequestCompletion();

	public abstract void onRequestError(int errorCode, String errorMessage);

	public NetworkRequestListener getRequestListener() {
		return requestListener;
	}

	public void setRequestListener(NetworkRequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public boolean isNeedToPostExecuteOnUIThread() {
		return needToPostExecuteOnUIThread;
	}

	// Private API
	// -----------
}
