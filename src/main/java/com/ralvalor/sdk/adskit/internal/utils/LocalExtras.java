package com.ralvalor.sdk.adskit.internal.utils;

import androidx.annotation.NonNull;

import adformat.AdFormat;

import java.util.Map;

/**
 * Stores and reads ad metadata in a shared String-keyed map under fixed keys. Each extract method
 * throws IllegalStateException if its key is missing or holds another type, so the matching add
 * method must run on the same map first.
 */
public final class LocalExtras {

    private LocalExtras() {

    }

    private static final String LOCAL_EXTRA_KEY_MEDIATION_ID = "AdsKit.MediationId";
    private static final String LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT = "AdsKit.MediationPlacement";
    private static final String LOCAL_EXTRA_KEY_META_PLACEMENT = "AdsKit.MetaPlacement";
    private static final String LOCAL_EXTRA_KEY_AD_TYPE = "AdsKit.AdType";
    private static final String LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT = "AdsKit.PersonalizedAdUserConsent";
    private static final String LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE = "AdsKit.HasMainImage";

    /**
     * Writes five entries. The main image flag is not among them and needs a separate call to
     * addNativeAdMainImageStatus. Calling this again overwrites the earlier values.
     */
    public static void addLocalExtras(
            @NonNull Map<String, Object> localExtras,
            @NonNull String adMediationId,
            @NonNull String adMediationPlacement,
            @NonNull String metaPlacement,
            @NonNull AdFormat adType,
            boolean userConsentForPersonalizedAd
    ) {
        localExtras.put(LOCAL_EXTRA_KEY_MEDIATION_ID, adMediationId);
        localExtras.put(LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT, adMediationPlacement);
        localExtras.put(LOCAL_EXTRA_KEY_META_PLACEMENT, metaPlacement);
        localExtras.put(LOCAL_EXTRA_KEY_AD_TYPE, adType);
        // The boolean is autoboxed to Boolean, which is the type extractPersonalizedAdUserConsent
        // checks with instanceof.
        localExtras.put(LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT, userConsentForPersonalizedAd);
    }

    public static void addNativeAdMainImageStatus(
            @NonNull Map<String, Object> localExtras,
            boolean hasMainImage
    ) {
        localExtras.put(LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE, hasMainImage);
    }

    @NonNull
    public static String extractAdMediationId(@NonNull Map<String, Object> localExtras) {
        // A missing key and a key mapped to null both fail the instanceof check, so both throw.
        Object o = localExtras.get(LOCAL_EXTRA_KEY_MEDIATION_ID);
        if (o instanceof String) {
            return (String) o;
        }
        else {
            throw new IllegalStateException("No ad mediation id found.");
        }
    }

    @NonNull
    public static String extractAdMediationPlacement(@NonNull Map<String, Object> localExtras) {
        Object o = localExtras.get(LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT);
        if (o instanceof String) {
            return (String) o;
        }
        else {
            throw new IllegalStateException("No ad  mediation placement found.");
        }
    }

    @NonNull
    public static AdFormat extractAdType(@NonNull Map<String, Object> localExtras) {
        Object o = localExtras.get(LOCAL_EXTRA_KEY_AD_TYPE);
        if (o instanceof AdFormat) {
            return (AdFormat) o;
        }
        else {
            throw new IllegalStateException("No ad type found.");
        }
    }

    @NonNull
    public static String extractMetaPlacement(@NonNull Map<String, Object> localExtras) {
        Object o = localExtras.get(LOCAL_EXTRA_KEY_META_PLACEMENT);
        if (o instanceof String) {
            return (String) o;
        }
        else {
            throw new IllegalStateException("No meta placement found.");
        }
    }

    /**
     * Throws rather than defaulting to false when no status was stored in this map.
     */
    public static boolean extractNativeAdMainImageStatus(@NonNull Map<String, Object> localExtras) {
        Object o = localExtras.get(LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE);
        if (o instanceof Boolean) {
            return (boolean) o;
        }
        else {
            throw new IllegalStateException("No main image status found.");
        }
    }

    public static boolean extractPersonalizedAdUserConsent(@NonNull Map<String, Object> localExtras) {
        Object o = localExtras.get(LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT);
        if (o instanceof Boolean) {
            return (boolean) o;
        }
        else {
            throw new IllegalStateException("No personalized ad user consent found.");
        }
    }
}
