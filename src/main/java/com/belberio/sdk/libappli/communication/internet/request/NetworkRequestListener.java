/*
 * Receives a request's content on success, or its error code and message.
 */
package com.belberio.sdk.libappli.communication.internet.request;

public interface NetworkRequestListener {

	public void onRequestSuccess(Object content);

	public void onRequestError(int errorCode, String errorMessage);
}
