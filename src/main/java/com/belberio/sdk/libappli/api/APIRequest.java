/*
 * Base for API calls. A subclass stores the HTTP method, URL and parameters with initRequest, then
 * calls fetchData to run the request through HttpRequestFactory and get the JSON reply. fetchData
 * catches each listed request exception and returns null, so callers must treat null as failure.
 * formatGetParam percent-encodes a query value in UTF-8.
 */
package com.belberio.sdk.libappli.api;

import com.belberio.sdk.libappli.communication.internet.request.exceptions.BadHttpMethodException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.BadRequestException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.ForbiddenException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.InternetRequestException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.NotFoundException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.TooManyRequestException;
import com.belberio.sdk.libappli.communication.internet.request.exceptions.UnsupportedContentException;
import com.belberio.sdk.libappli.communication.internet.request.http.HttpRequestFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class APIRequest
{
    protected static final String API_EDJING_URL = "https://api.service.example/v1";

    protected String  url    = null;
    /**
     * -1 means no method has been set yet; initRequest must run before fetchData.
     */
    protected int     method = -1;
    protected List<NameValuePair>   params = null;


    protected int error = 0;


    protected void initRequest(int method, String url, List<NameValuePair> params)
    {
        this.method = method;
        this.url    = url;
        this.params = params;
    }

    protected JSONObject fetchData()
    {
        try {
            // The reply is cast to JSONObject; a reply of another type raises ClassCastException,
            // which none of the catch blocks below handle.
            JSONObject jSonobj = (JSONObject) HttpRequestFactory.makeRequest(method, url, params, null);

            return jSonobj;
        }
        catch (BadHttpMethodException e) {
            e.printStackTrace();
        }
        catch (InternetRequestException e) {
            e.printStackTrace();
        }
        catch (BadRequestException e) {
            e.printStackTrace();
        }
        catch (UnsupportedContentException e) {
            e.printStackTrace();
        }
        catch (ForbiddenException e) {
            e.printStackTrace();
        }
        catch (NotFoundException e) {
            e.printStackTrace();
        }
        catch (TooManyRequestException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected String formatGetParam(String param, String defaultValue)
    {
        // The default is returned only when the encoding call throws UnsupportedEncodingException.
        String finalParamValue = defaultValue;
        try
        {
            // URLEncoder turns each space into '+', the form-encoding style. Replacing every '+'
            // with "%20" gives URL-style spaces, so "a b" becomes "a%20b". A literal plus is
            // already encoded as "%2B" and is left alone.
            finalParamValue = URLEncoder.encode(param, "utf-8").replaceAll("\\+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return finalParamValue;
    }
}
