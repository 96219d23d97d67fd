/*
 * Receives download progress, the saved file's path when finished, or an error code.
 */
package com.belberio.sdk.libappli.communication.internet.request;

public interface OnDownloadFileListener {

	public void onDownloadFinished(String filePath);

	public void onDownloadProgression(float progression);

	public void onDownloadError(int errorCode);
}
