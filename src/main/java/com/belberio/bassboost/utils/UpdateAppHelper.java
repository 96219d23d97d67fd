/*
 * Decides whether the installed app is current, should update or must update, and shows a matching
 * dialog. checkAppVersion compares the installed versionCode against two thresholds and returns
 * one of three int codes. showPopup takes that code and shows either a non-dismissable dialog for
 * a required update or a dismissable one for an optional update. In both dialogs the positive
 * button opens the given store URL, and callers run the check first and pass its result into
 * showPopup.
 */
package com.belberio.bassboost.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.belberio.bassboost.ui.dialog.ConfirmationDialogFragment;

public class UpdateAppHelper {

    /**
     * Result codes of checkAppVersion, which are also the values showPopup expects as checkRes.
     */
    public static final int UP_TO_DATE = 0;
    public static final int MUST_UPDATE = 1;
    public static final int SHOULD_UPDATE = 2;


    /**
     * check if a app is up2date, need update or must update
     *
     * @param context        activity context
     * @param minVersionCode minimun versionCode required
     * @return {@link #UP_TO_DATE}, {@link #MUST_UPDATE} or {@link #SHOULD_UPDATE}
     */
    public static int checkAppVersion(Context context, int minVersionCode, int currentVersionCode) {
        // The result stays UP_TO_DATE if the package lookup fails, so a lookup error never leads
        // to an update prompt.
        int result = UP_TO_DATE;
        // some precondition
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        } else if (minVersionCode <= 0) {
            throw new IllegalArgumentException("minVersion can't be less than 0");
        } else if (currentVersionCode <= 0) {
            throw new IllegalArgumentException("currentVersion can't be less than 0");
        }
        // proccess version
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int verionCode = packageInfo.versionCode;
            // The minimum is tested first, so being below both thresholds gives MUST_UPDATE.
            // Example: with min 7 and current 10, an installed version of 5 gives MUST_UPDATE, 8
            // gives SHOULD_UPDATE, and 10 gives UP_TO_DATE.
            if (verionCode < minVersionCode) {
                result = MUST_UPDATE;
            } else if (verionCode < currentVersionCode) {
                result = SHOULD_UPDATE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when a dialog was shown. UP_TO_DATE, a code other than the three
     * constants, or an exception while building or showing the dialog all return false.
     */
    public static boolean showPopup(final AppCompatActivity activity,
                                    int message,
                                    int buttonPositive,
                                    int buttonNegative,
                                    final String storeUrl,
                                    int checkRes) {
        // some precondition
        if (activity == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (checkRes != UP_TO_DATE) {
            try {
                ConfirmationDialogFragment confirmationDialogFragment = null;
                if (checkRes == MUST_UPDATE) {
                    // build forced update dialog
                    confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
                            0,
                            message,
                            buttonPositive,
                            null,
                            null);
                    confirmationDialogFragment.setCancelable(false);
                } else if (checkRes == SHOULD_UPDATE) {
                    // build optional update dialog
                    confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
                            0,
                            message,
                            buttonPositive,
                            buttonNegative,
                            null);
                    confirmationDialogFragment.setCancelable(true);
                }

                if (confirmationDialogFragment != null) {
                    // set callbackInstance
                    ConfirmationDialogFragment.ConfirmationCallback callbackInstance = new ConfirmationDialogFragment.ConfirmationCallback() {
                        @Override
                        public void onConfirmationDialogFragmentPositiveButtonClick(int requestCode, Bundle extra) {
                            Intent intentUpdateApp = new Intent(Intent.ACTION_VIEW);
                            intentUpdateApp.setData(Uri.parse(storeUrl));
                            activity.startActivity(intentUpdateApp);
                        }

                        @Override
                        public void onConfirmationDialogFragmentNegativeButtonClick(int requestCode, Bundle extra) {
                        }

                        @Override
                        public void onConfirmationDialogFragmentNeutralButtonClick(int requestCode, Bundle extra) {
                        }
                    };
                    confirmationDialogFragment.setCallback(callbackInstance);
                    //
                    // and fire
                    confirmationDialogFragment.show(activity.getSupportFragmentManager(), "");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


}
