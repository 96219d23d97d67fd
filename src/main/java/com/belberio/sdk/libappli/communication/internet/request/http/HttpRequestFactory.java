/*
 * Maps an integer request type to an HttpRequest subclass and runs it from start to finish. The
 * short makeRequest and makeRequestMultiPart overloads read default headers from the application
 * config, create a fresh HttpTextExtractor and call the full overloads. Those give the cancel
 * callback to the extractor, build the request and call makeHttpRequest, which feeds the body into
 * the extractor. They then ask the extractor to turn that body and the connection into the
 * returned object.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import com.belberio.sdk.libappli.communication.internet.request.exceptions.BadHttpMethodException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.BadRequestException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.ForbiddenException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.InternetRequestException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.NotFoundException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.TooManyRequestException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.UnsupportedContentException;
import com.belberio.sdk.libappli.communication.internet.request.http.multipart.MultipartEntity;
import com.belberio.sdk.libappli.communication.internet.request.http.multipart.OnProgressListener;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class HttpRequestFactory
{
	/**
	 * Type codes accepted by createHttpRequest; UNKNOWN and any other value build no request.
	 */
	public static final int UNKNOWN = -1;
	public static final int POST = 0;
	public static final int GET = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	public static final int POST_MULTIPART = 4;

	/**
	 * Each case constructs the subclass with the URL, headers and parameters, which opens and
	 * configures the connection at once. An unmatched type, such as UNKNOWN, leaves null.
	 */
	private static HttpRequest createHttpRequest(int typeRequest, String url, List<Header> headers,List<NameValuePair> params)
	{
		HttpRequest httpRequest = null;

		switch (typeRequest)
		{
			case POST:
			{
				httpRequest = new HttpPostRequest(url,headers,params);
			}
			break;

			case GET:
			{
				httpRequest = new HttpGetRequest(url,headers,params);
			}
			break;

			case POST_MULTIPART:
			{
				httpRequest = new HttpPostMultiPartRequest(url,headers,params);
			}
			break;

			case PUT:
			{
				httpRequest = new HttpPutRequest(url, headers, params);
			} break;

			case DELETE:
			{
				httpRequest = new HttpDeleteRequest(url, headers, params);
			} break;
		}

		return httpRequest;
	}

	/**
	 * Fonction d'effectuation d'une requete http
	 * @param typeRequest Le type de requête à effectuer
	 * 	<ul>
	 * 		<li>{@link HttpRequestFactory#POST}</li>
	 * 		<li>{@link HttpRequestFactory#GET}</li>
	 * 		<li>{@link HttpRequestFactory#POST_MULTIPART}</li>
	 * 	</ul>
	 * @param url L'url de la requete
	 * @param params Les paramètres de la requête
	 * @return L'objet de retour
	 * @throws BadHttpMethodException
	 * @throws InternetRequestException
	 * @throws BadRequestException
	 * @throws UnsupportedContentException
	 * @throws ForbiddenException
	 * @throws NotFoundException
	 * @throws TooManyRequestException
	 */
	public static Object makeRequest(int typeRequest, String url,
									 List<NameValuePair> params, ICancel callbackCancel) throws BadHttpMethodException,
																				   InternetRequestException,
																				   BadRequestException,
																				   UnsupportedContentException,
																				   ForbiddenException,
																				   NotFoundException,
																				   TooManyRequestException
	{
		// Headers come from the config object registered under "libappli.IConfig", cast to
		// IAppConfig, so these overloads need that entry to be set before the call.
		IAppConfig appConfig	 = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

		List<Header> headers = appConfig.getHeadersRequest();

		// Each call gets a new HttpTextExtractor, so bytes held in it never carry over between
		// requests.
		return  makeRequest(typeRequest,url,headers,params, new HttpTextExtractor(),callbackCancel);
	}
	
	/**
	 * Fonction d'effectuation d'une requete http
	 * @param typeRequest Le type de requête à effectuer
	 * 	<ul>
	 * 		<li>{@link HttpRequestFactory#POST}</li>
	 * 		<li>{@link HttpRequestFactory#GET}</li>
	 * 		<li>{@link HttpRequestFactory#POST_MULTIPART}</li>
	 * 	</ul>
	 * @param url L'url de la requete
	 * @param params Les paramètres de la requête
	 * @param httpExtractor L'extractor de données
	 * @return L'objet de retour
	 * @throws BadHttpMethodException
	 * @throws InternetRequestException
	 * @throws BadRequestException
	 * @throws UnsupportedContentException
	 * @throws ForbiddenException
	 * @throws NotFoundException
	 * @throws TooManyRequestException 
	 */
	
	public static Object makeRequest(int typeRequest, String url,List<Header> headers,
									 List<NameValuePair> params, HttpExtractor httpExtractor, ICancel callbackCancel) throws BadHttpMethodException,
																							 InternetRequestException,
																							 BadRequestException,
																							 UnsupportedContentException,
																							 ForbiddenException,
																							 NotFoundException,
																		 TooManyRequestException
	{
		// The cancel callback is set before the request runs because reading the body happens
		// inside makeHttpRequest.
		httpExtractor.setCallbackCancel(callbackCancel);
		HttpRequest httpRequest = createHttpRequest(typeRequest,url,headers, params);

		if(httpRequest== null)
		{
			// A null request means the type code matched no case, for example UNKNOWN or 5.
			throw new BadHttpMethodException();
		}
		else
		{
			// If the connection could not be opened, this call does nothing and throws no
			// exception.
			httpRequest.makeHttpRequest(httpExtractor);
			
			HttpURLConnection response = httpRequest.getHttpResponse();

			// The connection is passed on so the extractor can read response metadata such as the
			// content type; it is null when opening failed.
			return httpExtractor.extractContent(httpRequest,response);
		}
	}
	
	public static Object makeRequestMultiPart(int typeRequest, String url,MultipartEntity mpe,
												OnProgressListener listener, ICancel cancel) throws BadHttpMethodException,
																	   InternetRequestException,
																	   BadRequestException,
																	   UnsupportedContentException, 
																	   ForbiddenException, 
																	   NotFoundException,
																		 TooManyRequestException
	{
        IAppConfig appConfig    = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        
        List<Header> headers = appConfig.getHeadersRequest();        

		return makeRequestMultiPart(typeRequest,url,headers,mpe, new HttpTextExtractor(),listener,cancel);
	}
	
	public static Object makeRequestMultiPart(int typeRequest, String url, List<Header> headers, MultipartEntity mpe,
												HttpExtractor httpExtractor, OnProgressListener listener, ICancel cancel)
																						throws BadHttpMethodException,
																							   InternetRequestException,
																							   BadRequestException,
																							   UnsupportedContentException,
																							   ForbiddenException,
																							   NotFoundException,
																						       TooManyRequestException
	{	
		httpExtractor.setCallbackCancel(cancel);
		// No parameter list is passed, so the multipart entity given to setReqEntity below is the
		// only payload handed to the request.
		HttpRequest httpRequest = createHttpRequest(typeRequest,url,headers,null);
			
		if(httpRequest == null)
		{
			throw new BadHttpMethodException();
		}
		else
		{
			// The listener and entity are set before makeHttpRequest because the body is written
			// inside that call.
			httpRequest.setListener(listener);

			// On associe l'entité à la requete
			httpRequest.setReqEntity(mpe);
			
			// On effectue la requete
			httpRequest.makeHttpRequest(httpExtractor);

			// on extraie la réponse
			HttpURLConnection response = httpRequest.getHttpResponse();
			// As in makeRequest, the extractor builds the result from the bytes it read and from
			// the connection.
			return httpExtractor.extractContent(httpRequest,response);
		}
	}
}
