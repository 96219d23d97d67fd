/*
 * Extends Color with name and abbreviation string resource ids and per-effect colors, all fixed at
 * construction; only the inherited value can change afterwards.
 */
package com.belberio.bassboost.models;

/**
 * A {@link Color} object enhanced version. It also contains effect colors.
 */
public class EnhancedColor extends Color {

    /**
     * The color name resource id
     */
    private final int mNameResourceId;

    /**
     * The color abbreviation
     */
    private final int mAbbreviationResourceId;

    /**
     * To accentuate
     */
    private final int mAccentuedColor;

    /**
     * These hold ARGB ints as passed in; ColorManager resolves them from resources before
     * construction.
     */
    private final int mBassboostEffectColor;

    private final int mWaveEffectColor;

    private final int mDooperEffectColor;

    private final int mSoundBarColorContainer;

    private final int mSoundBarActiveColor;

    /**
     * The first parameter is the id, not a color value. The single effectColor fills the
     * accentuated color and all three effect colors, so these four always match for colors built
     * this way.
     */
    public EnhancedColor(
            long color,
            int nameResourceId,
            int abbreviationResourceId,
            int value,
            int effectColor,
            int soundBarColorContainer,
            int soundBarActiveColor) {
        this(color, nameResourceId, abbreviationResourceId, value,
                effectColor,
                effectColor,
                effectColor,
                effectColor,
                soundBarColorContainer,
                soundBarActiveColor);
    }

    public EnhancedColor(long color,
                         int nameResourceId,
                         int abbreviationResourceId,
                         int value,
                         int accentuedColor,
                         int effectColor,
                         int waveEffectColor,
                         int DooperEffectColor,
                         int soundBarColorContainer,
                         int soundBarActiveColor) {
        // The id and value go to Color; every other parameter is stored as given, with no range
        // checks.
        super(color, value);
        this.mNameResourceId = nameResourceId;
        this.mAbbreviationResourceId = abbreviationResourceId;
        this.mAccentuedColor = accentuedColor;
        this.mBassboostEffectColor = effectColor;
        this.mWaveEffectColor = waveEffectColor;
        this.mDooperEffectColor = DooperEffectColor;
        this.mSoundBarColorContainer = soundBarColorContainer;
        this.mSoundBarActiveColor = soundBarActiveColor;
    }

    public int getAbbreviationResourceId() {
        return mAbbreviationResourceId;
    }

    /**
     * Replaces Color's -1 default with the stored accentuated color, such as white for the default
     * built-in.
     */
    @Override
    public int getAccentuatedValue() {
        return mAccentuedColor;
    }

    public int getBassboostEffectColor() {
        return mBassboostEffectColor;
    }

    public int getDooperEffectColor() {
        return mDooperEffectColor;
    }

    public int getNameResourceId() {
        return mNameResourceId;
    }

    public int getSoundBarActiveColor() {
        return mSoundBarActiveColor;
    }

    public int getSoundBarColorContainer() {
        return mSoundBarColorContainer;
    }

    public int getWaveEffectColor() {
        return mWaveEffectColor;
    }
}
