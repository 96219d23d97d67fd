/*
 * Wildcard token for URI pattern parts, plus an id placeholder string.
 */
package com.belberio.android.sdk.deeplink.utils;

public class Constants {

    public static final String ALL_PATTERN = "*";

    public static final String API_MODEL_ID = "{id}";

}
