/*
 * Declares an empty final class with no members or behavior.
 */
package com.ralvalor.sdk.adskit;

public final class AdsKitHolder {
}
