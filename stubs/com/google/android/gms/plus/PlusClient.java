// Stand-in for the old Google+ PlusClient (removed from Google Play services, not served): it
// connects through the GoogleApiClient stand-in (the device's Google account) and reports through
// the GooglePlayServicesClient callbacks.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Built on the GoogleApiClient stub, so onDisconnected is never reached, because that stub never
 * reports a suspension; the library client reports a dropped connection.
 */
public class PlusClient {
    private final GoogleApiClient client;

    public static class Builder {
        private final Context context;
        private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * Scopes are ignored here, unlike the library's builder, which requests them.
         */
        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(context, callbacks, failedListener);
        }
    }

    PlusClient(Context context, final GooglePlayServicesClient.ConnectionCallbacks callbacks,
               final GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        client = new GoogleApiClient.Builder(context).addApi(Plus.API).build();
        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            public void onConnected(Bundle connectionHint) { callbacks.onConnected(connectionHint); }
            public void onConnectionSuspended(int cause) { callbacks.onDisconnected(); }
        });
        client.registerConnectionFailedListener(result -> failedListener.onConnectionFailed(result));
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public String getAccountName() {
        return Plus.AccountApi.getAccountName(client);
    }

    public Person getCurrentPerson() {
        return Plus.PeopleApi.getCurrentPerson(client);
    }
}
