package com.ralvalor.sdk.adskit.consent;

/**
 * A consent event: 1 form shown, 2 granted, 3 refused, 4 obtained earlier, 5 not needed.
 */
public class UserConsentEvent {

    private final int status;

    public UserConsentEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
