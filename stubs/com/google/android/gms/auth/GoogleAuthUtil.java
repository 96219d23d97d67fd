// Stand-in for Google Play services' GoogleAuthUtil.getToken: the OAuth token that AccountManager
// holds for the Google account and the scope; without one, GoogleAuthException.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String token = accountName == null ? null
                : AccountManager.get(context).peekAuthToken(new Account(accountName, "com.google"), scope);
        if (token == null) throw new GoogleAuthException("No token for " + accountName + " and " + scope);
        return token;
    }

    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return getToken(context, accountName, scope);
    }
}
