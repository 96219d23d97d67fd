// Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.WebDialog) and its app-requests
// dialog: a plain dialog with the request's message; Send completes with a new request id, Cancel
// with FacebookOperationCanceledException. Nothing is sent anywhere.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

/**
 * Unlike the SDK's dialog, which loads Facebook's page in a web view, this is a plain alert, and
 * the builder's session is ignored.
 */
public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(Context context, String message, final OnCompleteListener listener) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "Send", (dialog, which) -> {
            Bundle values = new Bundle();
            values.putString("request", UUID.randomUUID().toString());
            if (listener != null) listener.onComplete(values, null);
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
            if (listener != null) listener.onComplete(new Bundle(), new FacebookOperationCanceledException("User canceled request"));
        });
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, parameters == null ? null : parameters.getString("message"), listener);
        }
    }
}
