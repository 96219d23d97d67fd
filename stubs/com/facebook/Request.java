// Stand-in for the Facebook Android SDK 3.x (com.facebook.Request). There is no Graph API server:
// "me" is answered from the session's signed-in account; any other path (app requests) gets an
// answer without an object. Callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    private final Session session;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET,
                response -> callback.onCompleted((GraphUser) response.getGraphObject(), response));
    }

    public void executeAsync() {
        executeBatchAsync(this);
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            new Handler(Looper.getMainLooper()).post(() -> {
                GraphUser user = "me".equals(request.graphPath) && request.session != null ? request.session.user() : null;
                if (request.callback != null) request.callback.onCompleted(new Response(user));
            });
        }
    }
}
