package rating;

import com.belberio.bassboost.ui.dialog.RatingDialogFragment;

import notification.LogUtil;
import notification.Preconditions2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Decides when a rating dialog may appear and keeps its state in the default shared preferences. A
 * per-version display counter is cleared by resetOnVersionChange when the installed version code
 * exceeds the last stored one. showRatingDialog bumps the counter after each dialog it opens.
 * shouldShowRating allows a dialog only while the user has not answered and fewer than three have
 * been shown. Separate flags record whether display is allowed and whether a triggering action,
 * with its PopupAction kind, has happened. All writes use apply, so they are saved asynchronously.
 */
public class RatingManager {
    private static void incrementDisplayCount(Context context) {
        Preconditions2.checkNotNull(context);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so the first display stores 1.
        int displayCount = defaultSharedPreferences.getInt("RatingManager.key.RATING_NUMBER_DISPLAYED_BY_VERSION", 0);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putInt("RatingManager.key.RATING_NUMBER_DISPLAYED_BY_VERSION", displayCount + 1);
        edit.apply();
    }

    public static boolean canBeDisplayed(Context context) {
        // This reads false until setCanBeDisplayed stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RatingManager.key.KEY_PREFERENCES_RATING_CAN_BE_DISPLAYED", false);
    }

    public static void setActionDone(Context context, boolean actionDone, PopupAction popupAction) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("RatingManager.key.KEY_PREFERENCES_ACTION_DONE_TO_DISPLAY_POPUP", actionDone);
        if (popupAction != null) {
            // The kind is stored under a key with a different RatingPreferencesManager prefix, and
            // only the enum ordinal is saved. A null popupAction leaves any earlier kind in place.
            edit.putInt("RatingPreferencesManager.key.KEY_PREFERENCES_ACTION_DONE_TO_DISPLAY_POPUP_KIND", popupAction.ordinal());
        }
        edit.apply();
    }

    public static boolean shouldShowRating(Context context) {
        Preconditions2.checkNotNull(context);
        // Example: not answered with a count of 2 gives true. A third display raises the count to
        // 3, and later calls give false until the next version reset.
        return !hasAlreadyAnswered(context) && getDisplayCount(context) < 3;
    }

    public static void resetOnVersionChange(Context context) {
        Preconditions2.checkNotNull(context);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // The stored value defaults to 0, so the first run with any positive version code also
            // resets the counter. An equal or lower code leaves the counter unchanged.
            if (defaultSharedPreferences.getInt("RatingManager.key.RATING_LAST_VERSION_RESET_NUMBER", 0) < versionCode) {
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putInt("RatingManager.key.RATING_LAST_VERSION_RESET_NUMBER", versionCode);
                edit.putInt("RatingManager.key.RATING_NUMBER_DISPLAYED_BY_VERSION", 0);
                edit.apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the counter is left as it is and the error is only
            // logged.
            LogUtil.error("RatingManager", "CheckVersionApp error : ", e);
        }
    }

    public static boolean showRatingDialog(FragmentActivity fragmentActivity) {
        Preconditions2.checkNotNull(fragmentActivity);
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        // If a fragment is already added under this tag, no second dialog is shown and the counter
        // is not raised.
        if (supportFragmentManager.findFragmentByTag("RatingDialogFragment") != null) {
            return false;
        }
        RatingDialogFragment.newInstance().show(supportFragmentManager, "RatingDialogFragment");
        // The count rises as soon as show is called, before the user has seen or answered the
        // dialog.
        incrementDisplayCount(fragmentActivity.getApplicationContext());
        return true;
    }

    public static void setCanBeDisplayed(Context context, boolean canBeDisplayed) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("RatingManager.key.KEY_PREFERENCES_RATING_CAN_BE_DISPLAYED", canBeDisplayed);
        edit.apply();
    }

    public static boolean isActionDone(Context context) {
        // This defaults to false and is written only by setActionDone.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RatingManager.key.KEY_PREFERENCES_ACTION_DONE_TO_DISPLAY_POPUP", false);
    }

    private static boolean hasAlreadyAnswered(Context context) {
        Preconditions2.checkNotNull(context);
        // Nothing in this class clears this flag once setAlreadyAnswered stores true, so
        // shouldShowRating then stays false across version resets.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RatingManager.key.RATING_HAS_ALREADY_ANSWERED", false);
    }

    private static int getDisplayCount(Context context) {
        Preconditions2.checkNotNull(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("RatingManager.key.RATING_NUMBER_DISPLAYED_BY_VERSION", 0);
    }

    public static void setAlreadyAnswered(Context context) {
        Preconditions2.checkNotNull(context);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("RatingManager.key.RATING_HAS_ALREADY_ANSWERED", true);
        edit.apply();
    }
}
