/*
 * Notified each time a RequestManager worker pass ends.
 */
package com.belberio.sdk.libappli.communication.internet.request;

public interface OnRequestsProceeded {

	public void onRequestsProceeded();
}
