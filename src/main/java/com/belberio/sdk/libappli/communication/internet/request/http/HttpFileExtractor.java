/*
 * Streams a response body into a file and returns that file's path as the extracted content, or
 * null after a cancel or a read error. The path is fixed in the constructor, and progress goes to
 * the optional listener.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import android.content.Context;

import com.belberio.sdk.libappli.communication.internet.request.OnDownloadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpFileExtractor extends HttpExtractor {

	/* User defined fields */
	private static final int BUFFER_SIZE = 1024;

	/* Object fields */
	private String filePath = null;
	private OnDownloadFileListener listener = null;
	private ICancel callbackCancel = null;

	// Public API
	// ----------
	public HttpFileExtractor(Context context, String folderName, String fileName, OnDownloadFileListener listener) {

		File storageDirectory = null;

		// A name containing '/' is used as a directory path and created if missing; a plain name
		// maps to an app-private directory from Context.getDir.
		if(folderName.contains("/"))
		{
			storageDirectory = new File(folderName);
			if(!storageDirectory.exists())
				storageDirectory.mkdirs();
		}
		else
		{
			storageDirectory = context.getDir(folderName, Context.MODE_PRIVATE);
		}

		filePath = storageDirectory.getAbsoluteFile() + "/" + fileName;

		this.listener = listener;
	}

	@Override
	public void readContent(InputStream inputStream, long totalSize) throws IOException  {

		int bytesRead = -1;
		int totalBytesRead = 0;
		byte[] buffer = new byte[BUFFER_SIZE];

		FileOutputStream fileStream = null;

		try
		{
			//Init file
			fileStream = new FileOutputStream(filePath);

			while ((bytesRead = inputStream.read(buffer)) > 0) {
				fileStream.write(buffer, 0, bytesRead);
				totalBytesRead += bytesRead;

				// The chunk just read is already written when the cancel is seen. Clearing
				// filePath makes extractContent return null.
				if(callbackCancel != null && callbackCancel.needCancel()) {
					filePath = null;
					break;
				}
				if(listener != null) {
					// Reports a ratio when the size is known, e.g. 1024 of 4096 bytes gives 0.25;
					// otherwise it reports the raw byte count, such as 1024.0.
					listener.onDownloadProgression(totalSize > 0 ? (float)totalBytesRead / totalSize : totalBytesRead);
				}
			}
		}
		catch(IOException e)
		{
			filePath = null;
			e.printStackTrace();
		}
		finally
		{
			// An IOException from read or write is swallowed above, but one thrown by these close
			// calls reaches the caller.
			if(inputStream != null)
				inputStream.close();

			if(fileStream != null)
				fileStream.close();
		}
	}

	@Override
	public Object extractContent(HttpRequest httpRequest, HttpURLConnection httpResponse) {
		return filePath;
	}

	@Override
	public void setCallbackCancel(ICancel callbackCancel) {
		this.callbackCancel = callbackCancel;
	}
	// Private API
	// -----------

}
