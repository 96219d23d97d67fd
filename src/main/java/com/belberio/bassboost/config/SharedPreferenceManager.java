/*
 * Keeps the app's settings in one private SharedPreferences file whose name comes from a string
 * resource: a headset-notification flag, a per-effect flag for the unsupported-modification
 * notice, a float level per audio effect, the theme color id and a JSON list of user colors. Every
 * getter and setter reopens that file through getSharedPreferences, so callers need no setup or
 * call order. The effect-specific methods map each EffectType case to its own key with a switch.
 * The theme is stored as a color id resolved through ColorManager, and the user list is stored as
 * Gson JSON.
 */
package com.belberio.bassboost.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belberio.bassboost.R;
import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceManager {
    /**
     * Keys within the shared file; renaming one leaves values saved under the old key unread, so
     * the getters fall back to their defaults.
     */
    public static final String HEADPHONE_SHARED_PREFERENCE_KEY = "BassBoost.HeadPhoneNotification";
    public static final String UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_BB_SHARED_PREFERENCE_KEY = "BassBoost.UnsupportedModificationAudioEffect_bassboost";
    public static final String UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_DOOPER_SHARED_PREFERENCE_KEY = "BassBoost.UnsupportedModificationAudioEffect_dooper";
    public static final String UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_WAVE_SHARED_PREFERENCE_KEY = "BassBoost.UnsupportedModificationAudioEffect_wave";
    public static final String LEVEL_EFFECT_BASSBOOST_SHARED_PREFERENCE_KEY = "BassBoost.LevelEffectBASSBOOST";
    public static final String LEVEL_EFFECT_WAVE_SHARED_PREFERENCE_KEY = "BassBoost.LevelEffectWAVE";
    public static final String LEVEL_EFFECT_DOOPER_SHARED_PREFERENCE_KEY = "BassBoost.LevelEffectDOOPER";
    public static final String KEY_THEME_COLOR_ID = "BassBoost.Key.THEME_COLOR";
    public static final String KEY_USER_COLORS = "BassBoost.Key.USER_COLORS";

    public static final Gson GSON = new Gson();
    /**
     * Captures the full generic type List<Color> through an anonymous TypeToken subclass, because
     * a class literal would lose the element type to erasure and Gson could not build Color
     * objects.
     */
    public static final Type TYPE_COLOR_LIST = new TypeToken<List<Color>>() {}.getType();

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(context.getString(R.string.shared_preference_file_name), Context.MODE_PRIVATE);
    }

    public static boolean getShouldDisplayHeadsetNotification(Context context) {
        // Defaults to true, so the notification is shown until false has been saved.
        return getSharedPreferences(context).getBoolean(HEADPHONE_SHARED_PREFERENCE_KEY, true);
    }

    public static void setShouldDisplayHeadsetNotification(Context context, boolean value) {
        // commit() writes synchronously on the calling thread; its success result is dropped here.
        getSharedPreferences(context).edit().putBoolean(HEADPHONE_SHARED_PREFERENCE_KEY, value).commit();
    }

    /**
     * Returns true until the notice for that effect is turned off; EQUALIZER reads the WAVE key
     * and VIRTUALIZER the DOOPER key. An effect matching none of the three cases keeps the initial
     * false, and a null effect throws NullPointerException at the switch.
     */
    public static boolean getShouldDisplayUnsupportedModificationAudioEffectNotification(Context context, EffectType effect) {
        boolean trueIfNotificationNotDisplayedYet = false;
        switch (effect) {
            case BASSBOOST:
                trueIfNotificationNotDisplayedYet = getSharedPreferences(context).getBoolean(UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_BB_SHARED_PREFERENCE_KEY, true);
                break;
            case EQUALIZER:
                trueIfNotificationNotDisplayedYet = getSharedPreferences(context).getBoolean(UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_WAVE_SHARED_PREFERENCE_KEY, true);
                break;
            case VIRTUALIZER:
                trueIfNotificationNotDisplayedYet = getSharedPreferences(context).getBoolean(UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_DOOPER_SHARED_PREFERENCE_KEY, true);
                break;
        }
        return trueIfNotificationNotDisplayedYet;
    }

    public static void setShouldDisplayUnsupportedModificationAudioEffectNotification(Context context, EffectType effect, boolean value) {
        // One editor takes the single put chosen by the switch; an effect matching no case commits
        // an empty edit and changes nothing.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        switch (effect) {
            case BASSBOOST:
                editor.putBoolean(UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_BB_SHARED_PREFERENCE_KEY, value);
                break;
            case EQUALIZER:
                editor.putBoolean(UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_WAVE_SHARED_PREFERENCE_KEY, value);
                break;
            case VIRTUALIZER:
                editor.putBoolean(UNSUPPORTED_MODIFICATION_AUDIO_EFFECT_DOOPER_SHARED_PREFERENCE_KEY, value);
                break;
        }
        editor.commit();
        Log.d("", "");
    }

    /**
     * Returns 0.5f when no level has been saved under the effect's key.
     */
    public static float getLevelEffect(Context context, EffectType effect) {
        // Fallback key for an effect matching none of the cases; setLevelEffect uses the same
        // fallback, so such an effect shares the bass boost level.
        String currentKeyByIdEffect = LEVEL_EFFECT_BASSBOOST_SHARED_PREFERENCE_KEY;
        switch (effect) {
            case BASSBOOST:
                currentKeyByIdEffect = LEVEL_EFFECT_BASSBOOST_SHARED_PREFERENCE_KEY;
                break;
            case EQUALIZER:
                currentKeyByIdEffect = LEVEL_EFFECT_WAVE_SHARED_PREFERENCE_KEY;
                break;
            case VIRTUALIZER:
                currentKeyByIdEffect = LEVEL_EFFECT_DOOPER_SHARED_PREFERENCE_KEY;
                break;
        }
        return getSharedPreferences(context).getFloat(currentKeyByIdEffect, 0.5f);
    }

    public static void setLevelEffect(Context context, float value, EffectType effect) {
        String currentKeyByIdEffect = LEVEL_EFFECT_BASSBOOST_SHARED_PREFERENCE_KEY;
        switch (effect) {
            case BASSBOOST:
                currentKeyByIdEffect = LEVEL_EFFECT_BASSBOOST_SHARED_PREFERENCE_KEY;
                break;
            case EQUALIZER:
                currentKeyByIdEffect = LEVEL_EFFECT_WAVE_SHARED_PREFERENCE_KEY;
                break;
            case VIRTUALIZER:
                currentKeyByIdEffect = LEVEL_EFFECT_DOOPER_SHARED_PREFERENCE_KEY;
                break;
        }
        getSharedPreferences(context).edit().putFloat(currentKeyByIdEffect, value).commit();
    }

    /**
     * Get current theme color.
     *
     * @param context a context
     * @return color
     */
    public static Color getThemeColor(Context context) {
        // Only the color id is stored, and DEFAULT_COLOR_ID is used when none has been saved. ColorManager turns
        // the id into a color.
        long colorId = getSharedPreferences(context).getLong(KEY_THEME_COLOR_ID, ColorManager.DEFAULT_COLOR_ID);
        ColorManager colorManager = ColorManager.getInstance(context);
        return colorManager.getById(colorId);
    }

    /**
     * Set new theme color.
     *
     * @param context       a context
     * @param colorToSave color
     * @return true, if color successfully saved
     */
    public static boolean saveThemeColor(Context context, Color colorToSave) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Only the id is persisted and getThemeColor resolves it again through ColorManager; a
        // null color throws NullPointerException here.
        editor.putLong(KEY_THEME_COLOR_ID, colorToSave.getId());
        // commit() blocks until the write ends and returns whether it succeeded.
        return editor.commit();
    }

    /**
     * Get the user colors list.
     *
     * @param context a context
     * @return user colors list
     */
    public static List<Color> getUserColors(Context context) {
        String jsonColors = getSharedPreferences(context).getString(KEY_USER_COLORS, null);
        // With no saved list, a new empty ArrayList is returned; otherwise the stored JSON is
        // parsed into a List<Color> using TYPE_COLOR_LIST.
        return jsonColors == null ? new ArrayList<Color>(0) : GSON.<List<Color>>fromJson(jsonColors, TYPE_COLOR_LIST);
    }

    /**
     * Save user colors list.
     *
     * @param context    a context
     * @param userColors user colors to save
     * @return true, if colors successfully saved
     */
    public static boolean saveUserColors(Context context, List<Color> userColors) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // The whole list is serialized and replaces the previous JSON, so a save is a full
        // overwrite, not an append.
        editor.putString(KEY_USER_COLORS, GSON.toJson(userColors));
        return editor.commit();
    }

}
