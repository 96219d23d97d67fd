/*
 * Collects a response body into a byte array, then turns it into a JSONObject or a String
 * according to the Content-Type. readContent must run first: it stores the bytes in a field that
 * extractContent reads. On cancel it leaves that field null, which makes extractContent return
 * null. Media types other than JSON and the three text types also give null.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Extracteur de données au format texte de l'internet
 */
public class HttpTextExtractor extends HttpExtractor
{
	private byte[] byteResult = null;
	private ICancel callbackCancel = null;


	@Override
	public void setCallbackCancel(ICancel callbackCancel)
	{
		this.callbackCancel = callbackCancel;
	}

	@Override
	public void readContent(InputStream is, long contentLength) throws IOException
	{
		ByteArrayOutputStream bOutputStream = null;
		
		if (contentLength > 0)
		{
			// A positive length presizes the buffer; the connection reports -1 when the length is
			// unknown, which takes the default size.
			bOutputStream = new ByteArrayOutputStream((int)contentLength);
		}
		else
		{
			bOutputStream = new ByteArrayOutputStream();
		}
		
		byte[] buffer = new byte[512];

		int size = 0;
		
		while ((size = is.read(buffer)) > 0)
		{
			bOutputStream.write(buffer, 0, size);

			// Cancellation is checked after each chunk of up to 512 bytes. On cancel the partial
			// data is dropped and byteResult stays null.
			if(callbackCancel != null) {
				if(callbackCancel.needCancel()) {
					byteResult = null;
					is.close();
					return;
				}
			}
		}
		
		is.close();
		byteResult = bOutputStream.toByteArray();
	}
	
	@Override
	public Object extractContent(HttpRequest request,HttpURLConnection uConnexion)
	{
		Object extractedContent = null;
		
		if (null != byteResult)
		{
			String encodingOfContent = null;
			String format = uConnexion.getContentType();
			
			if (format == null)
				format = HttpRequest.CONTENT_TYPE_DEFAULT;

			// For "application/json; charset=UTF-8" the format becomes "application/json" and the
			// charset "UTF-8"; without a ';' no charset is known.
			int paramStart = format.indexOf(';');
			if (paramStart >= 0)
			{
				encodingOfContent = charsetOf(format.substring(paramStart + 1));
				format = format.substring(0, paramStart).trim();
			}

			// Exact match on the media type, once its parameters are removed.
			if (format.equals("application/json"))
			{
				try
				{
					// The charset of the Content-Type is used. Without it, the
					// platform default charset decodes.
					if(encodingOfContent != null)
						extractedContent =  new JSONObject(new String(byteResult,encodingOfContent));
					else
						extractedContent =  new JSONObject(new String(byteResult));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (format.equals("plain/text") || format.equals("text/plain") || 
					 format.equals("application/x-www-form-urlencoded"))
			{
				// An unsupported charset name leaves the result null instead of falling back to
				// the default charset.
				if(encodingOfContent != null) {
					try {
						extractedContent = new String(byteResult,encodingOfContent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else
					extractedContent = new String(byteResult);
			}
		}
		
		return extractedContent;
	}

	private static String charsetOf(String parameters)
	{
		// The parameter name is matched case-insensitively and quotes are removed, so '
		// Charset="utf-8"' yields utf-8; no charset parameter gives null.
		for (String parameter : parameters.split(";"))
		{
			String[] pair = parameter.split("=", 2);
			if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset"))
				return pair[1].trim().replace("\"", "");
		}
		return null;
	}
}
