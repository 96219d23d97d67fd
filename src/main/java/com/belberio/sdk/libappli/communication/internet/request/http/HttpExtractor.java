/*
 * Contract for response handlers: readContent consumes the body, extractContent returns the built
 * result, and setCallbackCancel supplies a stop check.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract  class HttpExtractor {

	public abstract void readContent(InputStream inputStream, long totalSize)  throws IOException;

	public abstract Object extractContent(HttpRequest httpRequest, HttpURLConnection httpResponse);

	public abstract void setCallbackCancel(ICancel callbackCancel);
}
