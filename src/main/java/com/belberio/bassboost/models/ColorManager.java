/*
 * Keeps one process-wide list of theme colors: sixteen built-in EnhancedColor entries with ids 1
 * to 16, followed by user colors loaded from and saved to BassBoostPrefs. Add, delete and edit
 * change the in-memory lists first, then persist the whole user list and send ColorEventReceiver
 * broadcasts for deletions and theme changes. The theme color is read from and written to
 * preferences on each call, not cached. Ids 1, 2 and 3 are always available; every other color
 * depends on a product check.
 */
package com.belberio.bassboost.models;

import app.settings.BassBoostPrefs;

import com.belberio.bassboost.receivers.ColorEventReceiver;

import android.content.Context;
import android.content.res.Resources;

import com.belberio.bassboost.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage colors.
 */
public final class ColorManager {

    /**
     * Matches none of the built-in ids, which run from 1 to 16.
     */
    public static final long INVALID_COLOR_ID = -100;

    /**
     * The default color, always available.
     */
    public static final long DEFAULT_COLOR_ID = 1;

    /**
     * A color available to the trial user.
     */
    public static final long FREE_TRIAL_COLOR_ID_1 = 2;

    /**
     * A color available to the trial user.
     */
    public static final long FREE_TRIAL_COLOR_ID_2 = 3;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static ColorManager sInstance;

    private final Context mContext;

    /**
     * mColors holds the built-ins followed by the user colors, so mUserColors and mColors must be
     * changed together to stay in step. mNumberOfColors only sets the initial capacity in
     * initColors and is not updated afterwards.
     */
    private List<Color> mBuiltInColors;
    private List<Color> mUserColors;
    private List<Color> mColors;
    private int mNumberOfColors;

    private ColorManager(Context context) {
        mContext = context;
        initColors();
    }

    /**
     * Builds new objects on each call, so they are not the instances the manager holds. Color does
     * not override equals, so contains and remove in this class compare by identity and would not
     * match these copies.
     */
    public static List<Color> getBuiltInColors(Context context) {

        List<Color> builtInColors = new ArrayList<>(16);

        Resources resources = context.getResources();

        // The default color is the only one built with the ten-argument constructor. After the id
        // and the two string ids, the arguments map by position to value, accentuated, bassboost
        // effect, wave, Dooper, sound bar container and sound bar active colors; for example, the
        // white resource becomes the accentuated value.
        builtInColors.add(new EnhancedColor(DEFAULT_COLOR_ID, R.string.color_cyan1,
                R.string.color_cyan1_short, resources.getColor(R.color.colorCyan1), resources
                .getColor(android.R.color.white),
                resources.getColor(R.color.color_cyan1_sound_bar_container_background),
                resources.getColor(R.color.color_cyan1_sound_bar_container_active_bar),
                resources.getColor(R.color.color_cyan1_sound_bar_container_active_accent),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_cyan1_bass_boost_seek_bar_progress)));

        // The remaining entries use the seven-argument constructor, where the fifth argument fills
        // the accentuated color and all three effect colors. Ids 2 and 3 pass identical effect and
        // sound bar resources and differ only in their main value and names.
        builtInColors.add(new EnhancedColor(FREE_TRIAL_COLOR_ID_1, R.string.color_orchid3,
                R.string.color_orchid3_short, resources.getColor(R.color.colorOrchid3),
                resources.getColor(R.color.color_orchid3_1_sound_bar_active_bar),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(FREE_TRIAL_COLOR_ID_2, R.string.color_orchid2,
                R.string.color_orchid2_short, resources.getColor(R.color.colorOrchid2),
                resources.getColor(R.color.color_orchid3_1_sound_bar_active_bar),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(4, R.string.artboard_title,
                R.string.artboard_abbreviation, resources.getColor(R.color.artboard_background),
                resources.getColor(R.color.artboard_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(5, R.string.iskver_title,
                R.string.iskver_abbreviation, resources.getColor(R.color.iskver_background),
                resources.getColor(R.color.iskver_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(6, R.string.piano_black_title,
                R.string.piano_black_abbreviation, resources.getColor(R.color.piano_black_background),
                resources.getColor(R.color.piano_black_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(7, R.string.carbon_title,
                R.string.carbon_abbreviation, resources.getColor(R.color.carbon_background),
                resources.getColor(R.color.carbon_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(8, R.string.erus_title,
                R.string.erus_abbreviation, resources.getColor(R.color.erus_background),
                resources.getColor(R.color.erus_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(9, R.string.aventador_title,
                R.string.aventador_abbreviation, resources.getColor(R.color.aventador_background),
                resources.getColor(R.color.aventador_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(10, R.string.sahara_title,
                R.string.sahara_abbreviation, resources.getColor(R.color.sahara_background),
                resources.getColor(R.color.sahara_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(11, R.string.blue_one_title,
                R.string.blue_one_abbreviation, resources.getColor(R.color.blue_one_background),
                resources.getColor(R.color.blue_one_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(12, R.string.postern_title,
                R.string.postern_abbreviation, resources.getColor(R.color.postern_background),
                resources.getColor(R.color.postern_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(13, R.string.parkinglot_green_title,
                R.string.parkinglot_green_abbreviation, resources.getColor(R.color.parkinglot_green_background),
                resources.getColor(R.color.parkinglot_green_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        builtInColors.add(new EnhancedColor(14, R.string.bright_yellow_title,
                R.string.bright_yellow_abbreviation, resources.getColor(R.color.brightYellow_background),
                resources.getColor(R.color.brightYellow_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_orchid3_1_bass_boost_seek_bar_progress)));

        // Id 15 ends with colorOrchid and id 16 with the cyan seek bar progress color, where ids 4
        // to 14 pass the orchid progress color.
        builtInColors.add(new EnhancedColor(15, R.string.blue_morphine_title,
                R.string.blue_morphine_abbreviation, resources.getColor(R.color.blue_morphine_background),
                resources.getColor(R.color.blue_morphine_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.colorOrchid)));

        builtInColors.add(new EnhancedColor(16, R.string.orange_drank_title,
                R.string.orange_drank_abbreviation, resources.getColor(R.color.orange_drank_background),
                resources.getColor(R.color.orange_drank_background_2),
                resources.getColor(R.color.color_cyan1_equalizer_fft),
                resources.getColor(R.color.color_cyan1_bass_boost_seek_bar_progress)));

        return builtInColors;
    }

    /**
     * Later calls return the same instance and ignore their context argument. Only the application
     * context is stored, so the singleton never keeps an activity.
     */
    public static ColorManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ColorManager(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Built-ins are added before user colors, so getById, which returns the first match, prefers a
     * built-in if a user color ever carries the same id.
     */
    private void initColors() {
        mNumberOfColors = 0;

        mBuiltInColors = getBuiltInColors(mContext);
        mNumberOfColors += mBuiltInColors.size();

        mUserColors = BassBoostPrefs.getUserColors(mContext);
        mNumberOfColors += mUserColors.size();

        this.mColors = new ArrayList<>(mNumberOfColors);
        mColors.addAll(mBuiltInColors);
        mColors.addAll(mUserColors);
    }

    /**
     * Duplicates are not checked, and both lists change before saving. If setUserColors returns
     * false, the color still stays in memory.
     */
    public boolean addUserColor(Color color) {
        mUserColors.add(color);
        mColors.add(color);
        return BassBoostPrefs.setUserColors(mContext, mUserColors);
    }

    /**
     * Returns false without any change when this exact object is not a user color. Built-ins can
     * never be deleted here because they are not in mUserColors.
     */
    public boolean deleteUserColor(Color color) {
        if (!mUserColors.contains(color)) {
            return false;
        }

        mUserColors.remove(color);
        mColors.remove(color);

        // The deleted-color broadcast is sent only when saving succeeds. On failure the color is
        // already gone from both in-memory lists.
        if (BassBoostPrefs.setUserColors(mContext, mUserColors)) {
            ColorEventReceiver.sendColorDeletedBroadcast(mContext, color);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects the caller to have changed the color object already, for example with setValue; this
     * method only saves the whole user list and notifies listeners.
     */
    public boolean editUserColor(Color color) {
        if (mUserColors.contains(color)) {
            boolean success = BassBoostPrefs.setUserColors(mContext, mUserColors);
            // Reference comparison: the theme broadcast is sent only if the preferences return
            // this same object, and it is sent whether or not the save succeeded.
            if (color == getThemeColor()) {
                ColorEventReceiver.sendThemeColorChangedBroadcast(mContext, color);
            }
            return success;
        } else {
            return false;
        }
    }

    /**
     * Searches built-ins first, then user colors. An id with no match, such as INVALID_COLOR_ID,
     * throws instead of returning null.
     */
    public Color getById(long id) {
        for (Color color : mColors) {
            if (id == color.getId()) {
                return color;
            }
        }

        throw new IllegalArgumentException("Unknown color id : " + id);
    }

    /**
     * Returns the live internal list, so changes made through it skip persistence and leave
     * mUserColors untouched.
     */
    public List<Color> getColors() {
        return mColors;
    }

    public Color getThemeColor() {
        return BassBoostPrefs.getThemeColor(mContext);
    }

    /**
     * Ids 1, 2 and 3 equal DEFAULT_COLOR_ID and the two free trial ids. Any other color, built-in
     * or user, is available only when the product check passes, and that check is made on every
     * call.
     */
    public boolean isColorAvailable(Color color) {
        return ProductManager.getInstance(mContext).isProductUnlocked("productIdTemplate") || color.getId() == 1 || color.getId() == 2 || color
                .getId() == 3;
    }

    public boolean isUserColor(Color color) {
        return mUserColors.contains(color);
    }

    public boolean resetThemeColor() {
        // Looks up the default color twice; both lookups yield the same object because getById
        // returns the first match. Nothing is broadcast when saving fails.
        if (BassBoostPrefs.setThemeColor(mContext, getById(DEFAULT_COLOR_ID))) {
            ColorEventReceiver.sendThemeColorChangedBroadcast(mContext, getById(DEFAULT_COLOR_ID));
            return true;
        } else {
            return false;
        }
    }

    public boolean setThemeColor(Color color) {
        // Availability is not checked here, and the broadcast follows only a successful save.
        if (BassBoostPrefs.setThemeColor(mContext, color)) {
            ColorEventReceiver.sendThemeColorChangedBroadcast(mContext, color);
            return true;
        } else {
            return false;
        }
    }
}
