/*
 * Builds a PUT request over HttpURLConnection and sends the parameters as a URL-encoded UTF-8
 * body. The constructor stores timeouts and parameters through the parent, then setUrl opens and
 * configures the connection. The parent's makeHttpRequest later calls doPost to write the body
 * before it reads the status.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpPutRequest extends HttpRequest {

	public HttpPutRequest(String url, List<Header> headers, List<NameValuePair> params, Object... config) {
		super(params, config);
		setUrl(url, headers, params);
	}

	@Override
	public void setUrl(String url, List<Header> headers, List<NameValuePair> params,Object... config) {
		try {
			boolean isHttpsRequest = openUrl(url);
			addHeaders(headers, isHttpsRequest);			
			// openUrl leaves the connection null on failure, so configuration stops here and the
			// later request does nothing.
			if (httpUriRequest == null) {
				return;
			}
			
			httpUriRequest.setDoInput(true);
			httpUriRequest.setDoOutput(true);
			httpUriRequest.setRequestMethod("PUT");
			httpUriRequest.setUseCaches(false);
		}
		catch (IOException e) {
			httpUriRequest = null;
			e.printStackTrace();
		}
	}
	
	@Override
	public void doPost(List<NameValuePair> params) {
		try
		{
			OutputStream os = httpUriRequest.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					
			// Pairs become name=value joined by '&', so (a, "x y") gives a=x+y.
			String paramString = URLEncodedUtils.format(params, "UTF-8");
			writer.write(paramString);
			writer.flush();
			writer.close();
			os.close();
			httpUriRequest.connect();
		}
		catch (IOException e)
		{
			httpUriRequest.disconnect();
			httpUriRequest = null;
			e.printStackTrace();
		}
	}
}
