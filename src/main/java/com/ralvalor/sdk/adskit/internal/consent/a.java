package com.ralvalor.sdk.adskit.internal.consent;

/**
 * What the consent screen does with its buttons: decline() or accept().
 */
interface a {
    void decline();

    void accept();
}
