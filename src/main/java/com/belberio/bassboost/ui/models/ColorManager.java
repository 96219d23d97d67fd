package com.belberio.bassboost.ui.models;

import android.content.Context;

import com.belberio.bassboost.R;
import com.belberio.bassboost.config.SharedPreferenceManager;
import com.belberio.bassboost.ui.receivers.ColorEventReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Color Manager is a central point for business logic involving
 * colors (e.g. retrieving colors, changing the theme color).
 */
public final class ColorManager
{
    /**
     * Matches no built-in id, so getById with it throws.
     */
    public static final long INVALID_COLOR_ID = -100;

    /**
     * Ids 1 to 3 are the only ones isColorAvailable accepts; the other built-ins use 6 and up.
     */
    public static final long DEFAULT_COLOR_ID = 1;
    public static final long FREE_TRIAL_COLOR_ID_1 = 2;
    public static final long FREE_TRIAL_COLOR_ID_2 = 3;
    private static ColorManager sInstance;
    private final Context mContext;
    private List<Color> mBuiltInColors, mColors;
    private int mNumberOfColors;

    /**
     * The first call creates the instance from the application context, so an activity context
     * passed here is not retained.
     */
    public static ColorManager getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new ColorManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private ColorManager(Context context)
    {
        mContext = context;

        initColors();
    }

    /**
     * The list holds only the built-in colors; mColors is a separate list sharing the same Color
     * objects.
     */
    private void initColors()
    {
        mNumberOfColors = 0;
        mBuiltInColors = getBuiltInColors(mContext);
        mNumberOfColors += mBuiltInColors.size();

        // Init the list of all colors.
        mColors = new ArrayList<>(mNumberOfColors);
        mColors.addAll(mBuiltInColors);
    }

    /**
     * @return The list of all available colors.
     */
    public List<Color> getColors()
    {
        // This is the live list, so changes made through it affect getById.
        return mColors;
    }

    /**
     * @return The current theme color from last saved value.
     */
    public Color getThemeColor()
    {
        return getById(SharedPreferenceManager.getThemeColor(mContext).getId());
    }

    /**
     * Set the current theme color to default value.
     *
     * @return true if default color has been chosen, false otherwise.
     */
    public boolean resetThemeColor()
    {
        // Listeners are notified only after the default color has been saved.
        if (SharedPreferenceManager.saveThemeColor(mContext, new com.belberio.bassboost.models.Color(DEFAULT_COLOR_ID, getById(DEFAULT_COLOR_ID).getValue())))
        {
            ColorEventReceiver.sendThemeColorChanged(mContext, getById(DEFAULT_COLOR_ID));
            return true;
        }
        return false;
    }

    /**
     * Set the current theme color to the given `color`.
     *
     * @param color The color to be used as theme color.
     * @return true if the color has been chosen, false otherwise.
     */
    public boolean setThemeColor(Color color)
    {
        // Pass a color from getColors. Receivers resolve the broadcast id with getById, which
        // throws for any other id, e.g. one made by Color(int).
        if (SharedPreferenceManager.saveThemeColor(mContext, new com.belberio.bassboost.models.Color(color.getId(), color.getValue())))
        {
            ColorEventReceiver.sendThemeColorChanged(mContext, color);
            return true;
        }
        return false;
    }

    /**
     * Allows the retrieve color by its id.
     *
     * @param id The id of the color object to retrieve.
     * @return The color related to the given id.
     * @throws IllegalArgumentException if the given `id` is unknown.
     */
    public Color getById(long id)
    {
        // Linear scan where the first match wins, so ids must be unique in mColors.
        for (Color color : mColors)
        {
            if (id == color.getId())
            {
                return color;
            }
        }
        throw new IllegalArgumentException("Unknown color id : " + id);
    }

    /**
     * True if the given `color` is the default color or one of the free trial colors.
     *
     * @param color The color to verify.
     * @return true if the given `color` is available.
     */
    public boolean isColorAvailable(Color color)
    {
        return color.getId() == DEFAULT_COLOR_ID
                || color.getId() == FREE_TRIAL_COLOR_ID_1
                || color.getId() == FREE_TRIAL_COLOR_ID_2;
    }

    /**
     * Build the list of default colors.
     *
     * @param context A context to retrieve colors from resources.
     * @return The list of all predefined built-in colors.
     */
    public static List<Color> getBuiltInColors(Context context)
    {
        // 18 is only the initial capacity; nine colors are added.
        List<Color> colors = new ArrayList<>(18);
        // Only the default color gets separate bassboost, wave and dooper colors; the two trial
        // colors share one effect color.
        colors.add(new EnhancedColor(DEFAULT_COLOR_ID,
                R.string.color_black,
                R.string.color_black_abbreviation,
                context.getResources().getColor(R.color.theme_free_dark_grey),
                context.getResources().getColor(R.color.effect_color_bassboost),
                context.getResources().getColor(R.color.effect_color_wave),
                context.getResources().getColor(R.color.effect_color_dooper),
                context.getResources().getColor(R.color.sound_bar_container_color_default),
                context.getResources().getColor(R.color.sound_bar_active_color_grey))
        );
        colors.add(new EnhancedColor(FREE_TRIAL_COLOR_ID_1,
                R.string.color_red,
                R.string.color_red_abbreviation,
                context.getResources().getColor(R.color.theme_free_bassboost_red),
                context.getResources().getColor(R.color.no_effect_color),
                context.getResources().getColor(R.color.sound_bar_container_color_default),
                context.getResources().getColor(R.color.sound_bar_active_color_default)));
        colors.add(new EnhancedColor(FREE_TRIAL_COLOR_ID_2,
                R.string.color_blue,
                R.string.color_blue_abbreviation,
                context.getResources().getColor(R.color.theme_free_bassboost_blue),
                context.getResources().getColor(R.color.no_effect_color),
                context.getResources().getColor(R.color.sound_bar_container_color_default),
                context.getResources().getColor(R.color.sound_bar_active_color_default)));
        // These entries are plain Color, not EnhancedColor, so they carry no name resources,
        // effect colors or sound bar colors.
        colors.add(new Color(0x6L, context.getResources().getColor(R.color.theme_pink)));
        colors.add(new Color(0x7L, context.getResources().getColor(R.color.theme_purple)));
        colors.add(new Color(0xCL, context.getResources().getColor(R.color.theme_blue_green)));
        colors.add(new Color(0xEL, context.getResources().getColor(R.color.theme_green_light)));
        colors.add(new Color(0x10L, context.getResources().getColor(R.color.theme_orange)));
        colors.add(new Color(0x11L, context.getResources().getColor(R.color.theme_gold)));
        return colors;
    }
}
