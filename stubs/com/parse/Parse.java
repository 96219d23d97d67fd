// Stand-in for the Parse Android SDK 1.x (com.parse), which the code calls with the old API
// (callbacks as abstract classes, PushService.getSubscriptions) that no served version has.
// It talks the Parse REST protocol to the server named by the system property "parse.server"
// (e.g. the local stand-in com.parse.LocalParseServer); without it every call fails with
// CONNECTION_FAILED.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Parse {

    static Context context;
    static String applicationId;
    static String clientKey;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.context = context.getApplicationContext();
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }

    public static final int LOG_LEVEL_NONE = Integer.MAX_VALUE;
    static int logLevel = LOG_LEVEL_NONE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    interface Done<T> { void done(T result, ParseException e); }

    /** The same background call as a bolts Task, for the Task-returning calls. */
    static <T> bolts.Task<T> task(final Callable<T> call) {
        final bolts.TaskCompletionSource<T> source = new bolts.TaskCompletionSource<>();
        inBackground(call, (result, e) -> {
            if (e != null) source.setError(e); else source.setResult(result);
        });
        return source.getTask();
    }

    /** Runs the call off the main thread and hands its result to done on the main thread. */
    static <T> void inBackground(final Callable<T> call, final Done<T> done) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = null;
            ParseException error = null;
            try {
                result = call.call();
            } catch (ParseException e) {
                error = e;
            } catch (Exception e) {
                error = new ParseException(ParseException.CONNECTION_FAILED, e.toString());
            }
            final T r = result;
            final ParseException err = error;
            if (done != null) main.post(() -> done.done(r, err));
        });
    }

    /** POSTs a JSON body to the server path and returns the decoded JSON answer. */
    static Object post(String path, Object body) throws Exception {
        String server = System.getProperty("parse.server");
        if (server == null) throw new ParseException(ParseException.CONNECTION_FAILED, "no Parse server set");
        HttpURLConnection c = (HttpURLConnection) new URL(server.replaceAll("/$", "") + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (applicationId != null) c.setRequestProperty("X-Parse-Application-Id", applicationId);
        if (clientKey != null) c.setRequestProperty("X-Parse-Client-Key", clientKey);
        try (OutputStream out = c.getOutputStream()) {
            out.write(String.valueOf(JSONObject.wrap(body)).getBytes("UTF-8"));
        }
        int status = c.getResponseCode();
        String text = new String(read(status < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8");
        JSONObject answer = new JSONObject(text);
        if (status >= 400) throw new ParseException(answer.optInt("code", ParseException.OTHER_CAUSE), answer.optString("error"));
        return decode(answer);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** JSON to maps, lists, Integer/Long/Double, String and ParseFile ({"__type":"File"}). */
    static Object decode(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            if ("File".equals(o.optString("__type"))) return new ParseFile(o.optString("name"), o.optString("url"));
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(decode(a.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
