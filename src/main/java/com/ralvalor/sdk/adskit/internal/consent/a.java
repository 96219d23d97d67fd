package com.ralvalor.sdk.adskit.internal.consent;

/**
 * What the consent screen does with its buttons: a() declines, b() accepts.
 */
interface a {
    void a();

    void b();
}
