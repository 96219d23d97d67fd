/*
 * Builds and sends one HTTPS GET request. The stored parameters become a query string appended to
 * the base URL, any added headers are set, and the response code and body text are returned. The
 * stream and connection are released in a finally block whether the request succeeds or throws.
 */
package app.http;

import app.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    private final String baseUrl;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpGetRequest(String baseUrl, Map<String, String> params) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Keys are written as given and only values are URL-encoded as UTF-8; a null value yields
     * "key=". For example, {q: "a b"} gives "q=a+b". Pair order follows the map's iteration order.
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
        if (!entries.hasNext()) {
            return "";
        }

        Map.Entry<String, String> entry = entries.next();
        result.append(entry.getKey());
        result.append("=");
        result.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");

        while (entries.hasNext()) {
            entry = entries.next();
            result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        }

        return result.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        final String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return url + (!url.endsWith("&") ? "&" + query : query);
        }
        return url + "?" + query;
    }

    private String readStream(InputStream stream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] rawBuffer = new char[8192];
        StringBuilder buffer = new StringBuilder();
        for (int readSize; (readSize = reader.read(rawBuffer)) != -1; ) {
            buffer.append(rawBuffer, 0, readSize);
        }
        return buffer.toString();
    }

    public HttpResponse execute() throws IOException {
        InputStream in = null;
        HttpsURLConnection urlConnection = null;
        String body = null;
        try {
            String url = appendQuery(baseUrl, params);
            AppLogger.getLogger().i("GET Request URL: " + url);
            // The cast requires an https URL. A plain http URL opens a connection that is not an
            // HttpsURLConnection, so the cast throws ClassCastException.
            urlConnection = (HttpsURLConnection) new URL(url).openConnection();
            // The read and connect timeouts are each 10 seconds.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("GET");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            in = responseCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            // For codes of 400 and above the error stream is read, and it can be null, in which
            // case the body stays null.
            if (in != null) {
                body = readStream(in);
            }

            return new HttpResponse(responseCode, body);
        } finally {
            if (in != null) {
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public HttpGetRequest addHeader(String key, String value) {
        // Adding a key twice keeps only the last value, because headers are held in a map.
        this.headers.put(key, value);
        return this;
    }
}
