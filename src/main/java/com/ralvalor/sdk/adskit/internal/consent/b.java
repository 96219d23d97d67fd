/*
 * Stores the consent flag under one key in a private preferences file and keeps a list of consent
 * event listeners. saveStatus writes the flag and then tells the consent wrapper, and getStatus
 * reads it back, false until something is saved. Event notification is separate from saving and
 * sends an event only to the registered listeners.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's consent in SharedPreferences and hands each change to the consent wrapper.
 */
class b implements ConsentManager {

    private static final String KEY_STATUS = "status";

    private final SharedPreferences preferences;
    private final AdsKitWrapper.ConsentWrapper consentWrapper;
    private final List<UserConsentListener> listeners = new ArrayList<>();

    b(Context context, AdsKitWrapper.ConsentWrapper consentWrapper) {
        this.preferences = context.getSharedPreferences("adskit_consent", Context.MODE_PRIVATE);
        this.consentWrapper = consentWrapper;
    }

    @Override
    public void addUserConsentListener(UserConsentListener listener) {
        // Adding a listener that is already registered, by equals, has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean getStatus() {
        return preferences.getBoolean(KEY_STATUS, false);
    }

    @Override
    public void notifyUserConsentListeners(UserConsentEvent userConsentEvent) {
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (UserConsentListener listener : new ArrayList<>(listeners)) {
            listener.onUserConsentEventReceived(userConsentEvent);
        }
    }

    @Override
    public void removeUserConsentListener(UserConsentListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void saveStatus(boolean status) {
        // apply() writes to disk later but updates the in-memory preferences at once, so getStatus
        // right after returns the new value.
        preferences.edit().putBoolean(KEY_STATUS, status).apply();
        consentWrapper.onUserConsentChanged(status);
    }
}
