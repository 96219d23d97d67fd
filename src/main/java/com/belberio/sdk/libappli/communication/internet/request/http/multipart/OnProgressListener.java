package com.belberio.sdk.libappli.communication.internet.request.http.multipart;

/**
 * Callback to notify for progress.
 * 
 */
public interface OnProgressListener {

	/**
	 * Notifies the progress.
	 * @param progress the amount written so far.
	 * @param total the total amount to write.
	 */
	public void onProgress(final long progress, final long total);
}
