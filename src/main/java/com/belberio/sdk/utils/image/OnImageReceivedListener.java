/*
 * Receives a loaded bitmap with a thread flag, or the failing key.
 */
package com.belberio.sdk.utils.image;

import android.graphics.Bitmap;

public interface OnImageReceivedListener {
	public void onImageReceived(Bitmap image,boolean originalThread);
	
	public void onImageFailed(String uri);
}
