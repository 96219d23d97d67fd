/*
 * Reads and writes the app's persisted preferences in one private SharedPreferences file whose
 * name comes from a string resource. It holds per-effect warning flags and levels, the headphone
 * notification toggle, the theme color id and a JSON list of user colors. Each effect type maps to
 * its own key suffix, and getters fall back to defaults when nothing has been saved. Every setter
 * writes synchronously with commit, so a getter called afterwards sees the new value.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.belberio.bassboost.audio.effects.EffectType;
import notification.LogUtil;

public class BassBoostPrefs {

    /**
     * The explicit List<Color> type token is needed because generic types are erased at runtime,
     * and fromJson could not otherwise build Color elements.
     */
    public static final Gson gson = new Gson();
    public static final Type colorListType = new TypeToken<List<Color>>() {
    }.getType();

    // region Prefs - Unsupported
    private static final String UNSUPPORTED_MODIFICATION_KEY =
            "BassBoost.UnsupportedModificationAudioEffect_";

    /**
     * The three handled effect types default to enabled; any other type returns false without
     * reading preferences.
     */
    public static boolean isUnsupportedWarningEnabled(Context context, EffectType effectType) {
        switch (effectType) {
            case BASSBOOST:
                return getPrefs(context).getBoolean(UNSUPPORTED_MODIFICATION_KEY + "bassboost", true);
            case VIRTUALIZER:
                return getPrefs(context).getBoolean(UNSUPPORTED_MODIFICATION_KEY + "dooper", true);
            case EQUALIZER:
                return getPrefs(context).getBoolean(UNSUPPORTED_MODIFICATION_KEY + "wave", true);
            default:
                return false;
        }
    }

    /**
     * Key suffixes must match those read in isUnsupportedWarningEnabled. An unhandled effect type
     * puts nothing but still commits the empty edit.
     */
    public static void setUnsupportedWarningEnabled(
            Context context,
            EffectType effectType,
            boolean enable) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        switch (effectType) {
            case BASSBOOST:
                editor.putBoolean(UNSUPPORTED_MODIFICATION_KEY + "bassboost", enable);
                break;
            case VIRTUALIZER:
                editor.putBoolean(UNSUPPORTED_MODIFICATION_KEY + "dooper", enable);
                break;
            case EQUALIZER:
                editor.putBoolean(UNSUPPORTED_MODIFICATION_KEY + "wave", enable);
                break;
            default:
                break;
        }
        editor.commit();
        LogUtil.debug("","");
    }
    // endregion

    // region Prefs - Audio effect settings
    public static float getEffectLevel(Context context, EffectType effectType) {
        // Unhandled types fall back to the bass boost key, so they share its level. A level that
        // was never saved reads as 0.5.
        String effectKey;
        switch (effectType) {
            case BASSBOOST:
                effectKey = "BassBoost.LevelEffectBASSBOOST";
                break;
            case VIRTUALIZER:
                effectKey = "BassBoost.LevelEffectDOOPER";
                break;
            case EQUALIZER:
                effectKey = "BassBoost.LevelEffectWAVE";
                break;
            default:
                effectKey = "BassBoost.LevelEffectBASSBOOST";
                break;
        }
        return getPrefs(context).getFloat(effectKey, 0.5f);
    }

    /**
     * Uses the same key mapping as getEffectLevel; the two switches must stay in step, or saved
     * levels are written under keys the getter never reads.
     */
    public static void setEffectLevel(
            Context context,
            float effectLevel,
            EffectType effectType) {
        String effectKey;
        switch (effectType) {
            case BASSBOOST:
                effectKey = "BassBoost.LevelEffectBASSBOOST";
                break;
            case VIRTUALIZER:
                effectKey = "BassBoost.LevelEffectDOOPER";
                break;
            case EQUALIZER:
                effectKey = "BassBoost.LevelEffectWAVE";
                break;
            default:
                effectKey = "BassBoost.LevelEffectBASSBOOST";
                break;
        }
        getPrefs(context).edit().putFloat(effectKey, effectLevel).commit();
    }

    /**
     * Defaults to enabled when never set.
     */
    public static boolean isHeadphoneNotification(Context context) {
        return getPrefs(context).getBoolean("BassBoost.HeadPhoneNotification",
                true);
    }

    public static void setHeadphoneNotification(
            Context context,
            boolean headphoneNotification) {
        getPrefs(context).edit().putBoolean("BassBoost.HeadPhoneNotification",
                headphoneNotification).commit();
    }

    /**
     * Only the color id is stored. DEFAULT_COLOR_ID is looked up when none has been saved.
     */
    public static Color getThemeColor(Context context) {
        long colorID = getPrefs(context).getLong("BassBoost.Key.THEME_COLOR", ColorManager.DEFAULT_COLOR_ID);
        return ColorManager.getInstance(context).getById(colorID);
    }

    /**
     * Returns the result of commit, which is true only if the write reached storage.
     */
    public static boolean setThemeColor(Context context, Color color) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("BassBoost.Key.THEME_COLOR", color.getId());
        return editor.commit();
    }

    public static List<Color> getUserColors(Context context) {
        String data = getPrefs(context).getString("BassBoost.Key.USER_COLORS", null);
        // Nothing saved yields an empty list rather than null; otherwise the stored JSON is parsed
        // with colorListType.
        if (data == null) {
            return new ArrayList<>(0);
        } else {
            return gson.fromJson(data, colorListType);
        }
    }

    public static boolean setUserColors(
            Context context,
            List<Color> listColor) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // The whole list is serialized and replaces the previous value, so callers must pass the
        // complete list each time.
        editor.putString("BassBoost.Key.USER_COLORS", gson.toJson(listColor));
        return editor.commit();
    }
    // endregion

    private static SharedPreferences getPrefs(Context context) {
        // Every accessor opens the file by the same resource name in private mode, so all values
        // above share one file.
        return context.getSharedPreferences(context.getString(R.string.prefs_name),
                Context.MODE_PRIVATE);
    }
}
