/*
 * Extends the plain theme Color with string resource ids for a name and an abbreviation, plus
 * fixed color ints for the bassboost, wave and dooper effects and for the sound bar container and
 * active parts. Every field is final and set once in a constructor; the class only exposes
 * getters. ColorManager's built-in list creates one of these for the default color and one for
 * each free trial color, while the other built-in colors stay plain Color.
 */
package com.belberio.bassboost.ui.models;

public class EnhancedColor extends Color
{
    /**
     * These hold resource ids to resolve through Resources, not color values.
     */
    private final int mNameResourceId, mAbbreviationResourceId;
    private final int mBassboostEffectColor;
    private final int mWaveEffectColor;
    private final int mDooperEffectColor;
    private final int mSoundBarColorContainer;
    private final int mSoundBarActiveColor;

    /**
     * The value argument is the theme color passed to Color, and the three following ints give
     * each effect its own color.
     */
    public EnhancedColor(long id,
                         int nameResourceId,
                         int abbreviationResourceId,
                         int value,
                         int bassboostEffectColor,
                         int waveEffectColor,
                         int dooperEffectColor,
                         int soundBarColorContainer,
                         int soundBarActiveColor)
    {
        super(id, value);
        mNameResourceId = nameResourceId;
        mAbbreviationResourceId = abbreviationResourceId;
        mBassboostEffectColor = bassboostEffectColor;
        mWaveEffectColor = waveEffectColor;
        mDooperEffectColor = dooperEffectColor;
        mSoundBarColorContainer = soundBarColorContainer;
        mSoundBarActiveColor = soundBarActiveColor;
    }

    /**
     * Uses one effectColor for all three effect getters; for example, the red and blue trial
     * colors pass no_effect_color, so the bassboost, wave and dooper getters all return it.
     */
    public EnhancedColor(long id,
                         int nameResourceId,
                         int abbreviationResourceId,
                         int value,
                         int effectColor,
                         int soundBarColorContainer,
                         int soundBarActiveColor)
    {
        super(id, value);
        mNameResourceId = nameResourceId;
        mAbbreviationResourceId = abbreviationResourceId;
        mBassboostEffectColor = effectColor;
        mWaveEffectColor = effectColor;
        mDooperEffectColor = effectColor;
        mSoundBarColorContainer = soundBarColorContainer;
        mSoundBarActiveColor = soundBarActiveColor;
    }

    public int getNameResourceId()
    {
        return mNameResourceId;
    }

    public int getAbbreviationResourceId()
    {
        return mAbbreviationResourceId;
    }

    public int getBassboostEffectColor()
    {
        return mBassboostEffectColor;
    }

    public int getWaveEffectColor()
    {
        return mWaveEffectColor;
    }

    public int getDooperEffectColor()
    {
        return mDooperEffectColor;
    }

    public int getSoundBarColorContainer()
    {
        return mSoundBarColorContainer;
    }

    public int getSoundBarActiveColor()
    {
        return mSoundBarActiveColor;
    }
}
