// Stand-in for the Facebook Android SDK 3.x (com.facebook.Session). Signing in goes through the
// device's accounts: openActiveSession starts the account chooser for Facebook accounts
// (ACCOUNT_TYPE) for a result; onActivityResult opens the session on the chosen account with the
// access token that AccountManager holds for it, or closes it (cancelled, or no token). State
// changes reach the callbacks on the main thread.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    /** The token type asked of AccountManager. */
    public static final String TOKEN_TYPE = "public_profile";
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile SessionState state = SessionState.CREATED;
    private Account account;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** A new active session, opening: the chooser asks for the account (without login UI it fails). */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        session.addCallback(callback);
        setActiveSession(session);
        session.setState(SessionState.OPENING, null);
        if (allowLoginUI) {
            activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                    new String[] {ACCOUNT_TYPE}, null, null, null, null), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        } else {
            session.setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login UI not allowed"));
        }
        return session;
    }

    /** The stand-in's active session outlives its activity: there is nothing to put in the bundle. */
    public static void saveSession(Session session, Bundle bundle) {
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) return false;
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != Activity.RESULT_OK || name == null) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt was cancelled"));
            return true;
        }
        Account chosen = new Account(name, ACCOUNT_TYPE);
        String token = AccountManager.get(context).peekAuthToken(chosen, TOKEN_TYPE);
        if (token == null) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No access token for " + name));
        } else {
            account = chosen;
            accessToken = token;
            setState(SessionState.OPENED, null);
        }
        return true;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The signed-in user, from the account (its name is the id and the user name); null unless open. */
    GraphUser user() {
        if (!isOpened()) return null;
        final String name = account.name;
        return new GraphUser() {
            public String getId() { return name; }
            public String getUsername() { return name; }
            public Object getProperty(String property) {
                return "id".equals(property) || "username".equals(property) ? name : null;
            }
        };
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (StatusCallback callback : callbacks) callback.call(this, newState, exception);
        });
    }
}
