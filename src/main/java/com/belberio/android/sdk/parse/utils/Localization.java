package com.belberio.android.sdk.parse.utils;

import java.util.Locale;

/**
 * Utility class used to retrieve the current device localization.
 */
public final class Localization {

    /**
     * Get the device language.
     *
     * @return The device language, in lowercase. (e.g: "fr" or "en")
     */
    public static String getLanguage() {
        final String originalLanguage = Locale.getDefault().getLanguage();
        final String language = originalLanguage.toLowerCase(Locale.getDefault());
        // Cut to two characters, so a three-letter code such as "fil" is reported as "fi".
        return (language.length() > 2) ? language.substring(0, 2) : language;
    }

    /**
     * Get the country.
     *
     * @return The country, in lowercase. (e.g: "fr" or "us")
     */
    public static String getCountry() {
        final String originalCountry = Locale.getDefault().getCountry();
        final String country = originalCountry.toLowerCase(Locale.getDefault());
        // The same cut applies to numeric region codes: "419" becomes "41".
        return (country.length() > 2) ? country.substring(0, 2) : country;
    }

    private Localization() {
        // Utility class constructor
    }
}
