/*
 * Callback that receives either the downloaded Bitmap or an error code and message.
 */
package com.belberio.sdk.libappli.utils;

import android.graphics.Bitmap;

public interface ICallbackImageDownloader {
    public void onSuccess(Bitmap bitmap);
    public void onError(int error, String errorMessage);
}
