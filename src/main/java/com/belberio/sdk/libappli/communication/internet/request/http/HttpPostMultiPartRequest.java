/*
 * Sends a multipart POST. setUrl opens the connection with output on, setReqEntity stores the
 * body, and doPost declares the body's length and type, picks a streaming mode and writes it.
 * setReqEntity must be called before doPost, which reads the entity's length first.
 */
package com.belberio.sdk.libappli.communication.internet.request.http;

import com.belberio.sdk.libappli.communication.internet.request.http.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class HttpPostMultiPartRequest extends HttpRequest {

    /* User defined fields */
    // ---

    /* Object fields */
    private MultipartEntity reqEntity = null;


    // Public API
    // ----------
    public HttpPostMultiPartRequest(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {
        super(postParams, options);

        // Set Url and header
        setUrl(url, headersRequest, postParams);
    }

    @Override
    public void setUrl(String url, List<Header> headersRequest, List<NameValuePair> postParams, Object... options) {

        try {

            // OpenUrl
            boolean opened = openUrl(url);

            // Add Header
            addHeaders(headersRequest, opened);
            if (httpUriRequest == null) {
                return;
            }

            // Set flags
            httpUriRequest.setDoInput(true);
            httpUriRequest.setDoOutput(true);
            httpUriRequest.setRequestMethod("POST");
            httpUriRequest.setUseCaches(false);

        } catch (IOException e) {
            // An IOException while opening or configuring leaves no connection.
            httpUriRequest = null;
            e.printStackTrace();
        }
    }

    @Override
    public void setReqEntity(MultipartEntity reqEntity) {
        this.reqEntity = reqEntity;
    }

    @Override
    public void doPost(List<NameValuePair> postParams) {

        long totalLength = reqEntity.getContentLength();

        //Set content-length and content-type
        httpUriRequest.addRequestProperty("Content-length", String.valueOf(totalLength));
        httpUriRequest.addRequestProperty("Content-Type", reqEntity.getContentType());

        // Streaming modes must be set before connect. A known length streams without buffering the
        // whole body, while an unknown, negative one falls back to chunked mode with the default
        // chunk size.
        if (totalLength >= 0) {
            httpUriRequest.setFixedLengthStreamingMode(totalLength);
        } else {
            httpUriRequest.setChunkedStreamingMode((int) totalLength);
        }

        try {
            httpUriRequest.connect();

            // Add body
            OutputStream os = httpUriRequest.getOutputStream();

            // The entity writes itself and reports through the listener inherited from
            // HttpRequest.
            reqEntity.writeTo(os, listener);

            os.close();
        } catch (IOException e) {
            // On failure the connection is closed and cleared, so later use finds no
            // httpUriRequest.
            httpUriRequest.disconnect();
            httpUriRequest = null;
            e.printStackTrace();
        }
    }

    // Private API
    // -----------
}
