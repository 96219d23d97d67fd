// Stand-in for Google UMP's UserMessagingPlatform. Consent is required until the user has answered
// the form; the form is a dialog with Accept and Refuse that writes IABTCF_PurposeConsents (eleven
// purposes, '1' granted or '0' refused) into the default SharedPreferences, as a TCF CMP does.
// Information updates and form loads answer at once.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unlike UMP, which asks its servers and writes a full TCF record with IABTCF_TCString among other
 * keys, the stub stores only the purpose string, with one answer for every purpose.
 */
public class UserMessagingPlatform {
    static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static final int PURPOSES = 11;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static boolean answered(Context context) {
        return preferences(context).contains(PURPOSE_CONSENTS);
    }

    public static ConsentInformation getConsentInformation(final Context context) {
        final Context app = context.getApplicationContext();
        return new ConsentInformation() {
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                onSuccess.onConsentInfoUpdateSuccess();
            }

            public int getConsentStatus() {
                return answered(app) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }

            // Always REQUIRED here, whatever the answer; the library takes this from the server's
            // reply.
            public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
                return PrivacyOptionsRequirementStatus.REQUIRED;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        onSuccess.onConsentFormLoadSuccess(UserMessagingPlatform::showForm);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    private static void showForm(final Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Allow personalised ads and measurement?")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> answer(activity, '1', listener))
                .setNegativeButton("Refuse", (dialog, which) -> answer(activity, '0', listener))
                .show();
    }

    private static void answer(Context context, char purpose, ConsentForm.OnConsentFormDismissedListener listener) {
        StringBuilder consents = new StringBuilder();
        // Refuse, for instance, stores eleven zeros, so every purpose is granted or refused
        // together.
        for (int i = 0; i < PURPOSES; i++) consents.append(purpose);
        preferences(context).edit().putString(PURPOSE_CONSENTS, consents.toString()).apply();
        listener.onConsentFormDismissed(null);
    }
}
