/*
 * Holds one HttpURLConnection and runs a request over it, while subclasses pick the method. A
 * subclass constructor calls this constructor for timeouts and parameters, then its own setUrl,
 * which uses openUrl and addHeaders to create the connection. makeHttpRequest then sets timeouts,
 * calls the subclass doPost to send any body, reads the status and hands the body stream to an
 * HttpExtractor. A failure while opening sets the shared connection field to null, which
 * addHeaders and makeHttpRequest check before use.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import com.belberio.sdk.libappli.communication.internet.request.exceptions.InternetRequestException;
import com.belberio.sdk.libappli.communication.internet.request.http.multipart.MultipartEntity;
import com.belberio.sdk.libappli.communication.internet.request.http.multipart.OnProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class HttpRequest
{
	public static final String CONTENT_TYPE_DEFAULT = "plain/text";
	public static final String CHARSET_DEFAULT = "iso-8859-1";
	
	/**
	 * Milliseconds, 10 seconds each by default; the constructor can replace them.
	 */
	private int timeoutConnection = 10000;
	private int timeoutSocket = 10000;

	protected HttpURLConnection httpUriRequest = null;
	protected List<NameValuePair> params = null;
	protected OnProgressListener listener = null;

	/**
	 * Constructeur
	 * @param params Les paramètres de la requete
	 * @param config Configuration supplémentaire
	 */
	public HttpRequest(List<NameValuePair> params, Object... config)
	{
		// config[0] sets the connect timeout and config[1] the read timeout. A missing or
		// non-Integer entry keeps the default, so ("x", 5000) changes only the read timeout.
		if (config.length >= 1 && config[0] instanceof Integer)
			timeoutConnection = ((Integer)config[0]).intValue();
		if (config.length >= 2 && config[1] instanceof Integer)
			timeoutSocket = ((Integer)config[1]).intValue();
		
		this.params = params;
	}
	
	public void setListener(OnProgressListener listener)
	{
		this.listener = listener;
	}
	
	public void setReqEntity(MultipartEntity multipartEntity) {
		
	}
	
	abstract public void setUrl(String url, List<Header> headers, List<NameValuePair> params,Object... config);
	abstract public void doPost(List<NameValuePair> params);
	
	public JSONObject makeHttpRequestForJSON(Object... config)
	{
		return null;
	}

	protected void addHeaders(List<Header> headers, boolean isHttpsRequest) {
		// vérification des params

		if(httpUriRequest == null || headers == null) {
			return;
		}

		// ajout des headers
		for(Header h : headers) {

			// si c'est une authentification et que c'est pas une requete HTTPS
			boolean oktoadd = isHttpsRequest || !h.getName().toUpperCase().equals("AUTHORIZATION");

			if(oktoadd) {
				httpUriRequest.addRequestProperty(h.getName(), h.getValue());
			}
		}
	}
	
	public HttpURLConnection getHttpResponse()
	{
		return httpUriRequest;
	}
	
	public void  makeHttpRequest(HttpExtractor extractor) throws InternetRequestException
	{
		if(httpUriRequest != null) {

			httpUriRequest.setConnectTimeout(timeoutConnection);
			httpUriRequest.setReadTimeout(timeoutSocket);

			httpUriRequest.setRequestProperty("Connection", "keep-alive");

			// Subclasses write their body here; on failure they may set the connection to null,
			// which the next check catches.
			doPost(params);
			
			HttpURLConnection httpResponse = httpUriRequest;
			if(httpResponse != null) {

				int statusCode = -1;
				try {
					statusCode = httpResponse.getResponseCode();
				} catch (IOException e2) {
					e2.printStackTrace();
					throw new InternetRequestException();
				}

				// A 204 response has no body, so the extractor is not called and keeps whatever it
				// held before.
				if (statusCode != HttpURLConnection.HTTP_NO_CONTENT) {
					try {
						InputStream is;
						long contentLength = httpResponse.getContentLength();

						// For status codes 400 to 599 the body comes from the error stream, so the
						// extractor also receives error responses.
						if (statusCode >= 400 && statusCode < 600) {
							is = httpResponse.getErrorStream();
						}
						else {
							is = httpResponse.getInputStream();
						}

						// Errors from the extractor are only printed, not rethrown, and the
						// connection is closed either way.
						try {
							extractor.readContent(is, contentLength);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpUriRequest.disconnect();
						}

					} catch (IllegalStateException e) {
						e.printStackTrace();
						throw new InternetRequestException();
					} catch (IOException e) {
						e.printStackTrace();
						throw new InternetRequestException();
					}
				}
			}
		}
	}

	protected boolean openUrl(String url) {

		boolean isHttpsRequest = false;

		try {

			URL u = new URL(url);

			// The scheme is compared case-insensitively and true is returned only for https. A
			// malformed URL or a failed open leaves the connection null and returns false.
			if(u.getProtocol().toUpperCase().equals("HTTPS")) {
				httpUriRequest = (HttpsURLConnection) u.openConnection();
				isHttpsRequest = true;
			}
			else {
				httpUriRequest = (HttpURLConnection) u.openConnection();
			}

		}
		catch (IOException e) {
			httpUriRequest = null;
			e.printStackTrace();
		}

		return isHttpsRequest;

	}
	
	protected String formatUrl(String url)
	{
		if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0)
			url =  "http://" + url;
		
		return url;
	}
	
	protected String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
       
        // Each name and value is URL-encoded as UTF-8 and the pairs are joined with '&'; an empty
        // list gives an empty string.
        for (NameValuePair pair : params)
        {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
           
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
       
        return result.toString();
    }
}
