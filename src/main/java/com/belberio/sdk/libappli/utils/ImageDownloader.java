/*
 * Downloads one image from a URL string and decodes it into a Bitmap. It can run blocking through
 * downloadSynchrone, or as an AsyncTask whose background step calls the same method. Failures are
 * stored in errorCode and errorMessage instead of being thrown: 1 for a malformed URL, 2 for an
 * I/O error and 3 for data that did not decode. onPostExecute then reports the outcome on the UI
 * thread to the optional callback.
 */
package com.belberio.sdk.libappli.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    private ICallbackImageDownloader callback = null;
    /**
     * Zero means no failure so far; onPostExecute reads this field, not the bitmap, to pick
     * success or error.
     */
    private int errorCode = 0;
    private String errorMessage = null;

    public ImageDownloader(ICallbackImageDownloader callback) {
        this.callback = callback;
    }

    public Bitmap downloadSynchrone(String urlString) {

        Bitmap bitmap = null;

        URL url;
        try {
            url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            ucon.setDoInput(true);

            InputStream is = ucon.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

            // Free the stream
            is.close();
        } catch (MalformedURLException e) {
            errorCode = 1;
            errorMessage = e.getLocalizedMessage();
        } catch (IOException e) {
            errorCode = 2;
            errorMessage = e.getLocalizedMessage();
        }

        // If the bitmap is null
        if (bitmap == null && errorCode == 0) {
            // This is skipped after either catch, so a failed connection or bad URL keeps its own
            // code and message.
            errorCode = 3;
            errorMessage = "Image data could not be decoded";
        }

        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... urlString) {
        // Only the first URL passed to execute is downloaded; any further ones are ignored.
        return downloadSynchrone(urlString[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // A success always carries a non-null bitmap, because a null decode with no earlier error
        // sets code 3.
        if (errorCode == 0)
            onSuccess(bitmap);
        else
            onError();
    }

    private void onSuccess(Bitmap resultBitmap) {
        if (callback != null)
            callback.onSuccess(resultBitmap);
    }

    private void onError() {
        if (callback != null)
            callback.onError(errorCode, errorMessage);
    }
}
