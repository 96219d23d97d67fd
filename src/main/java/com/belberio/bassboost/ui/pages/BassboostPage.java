/*
 * Builds the bassboost effect page on top of AbstractEffectPage by fixing its logo and effect type
 * and supplying applyColor. For an EnhancedColor theme, the ring, thumb, indicator text and logo
 * use the theme's bassboost color, and the sound bar uses the theme's own container and active
 * colors. Any other Color falls back to its accentuated value and the default sound-bar colors.
 * Because its type is BASSBOOST, this page is the one that registers for the service's state
 * callbacks in the base class.
 */
package com.belberio.bassboost.ui.pages;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.EnhancedColor;
import com.belberio.bassboost.ui.views.effectbutton.BassboostButton;
import com.belberio.bassboostforandroidfree.R;

public class BassboostPage extends AbstractEffectPage {

    public static final BassboostButton.Logo LOGO = BassboostButton.Logo.BASSBOOST;

    public static final EffectType EFFECT_TYPE = EffectType.BASSBOOST;

    /**
     * initViews is called after super because the base constructor does not inflate the views.
     */
    public BassboostPage(@NonNull Context context) {
        super(context, LOGO, EFFECT_TYPE);
        initViews(context);
    }

    @Override
    protected void applyColor(Color color) {
        // An EnhancedColor supplies a bassboost-specific accent, while a plain Color only has one
        // accentuated value shared by all effects.
        if (color instanceof EnhancedColor) {
            final EnhancedColor enhancedColor = (EnhancedColor) color;
            progressBar.setIndicatorTextActiveColor(enhancedColor.getBassboostEffectColor());
            progressBar.setProgressBarActiveColor(enhancedColor.getBassboostEffectColor());
            progressBar.setThumbColor(enhancedColor.getBassboostEffectColor());
            // The ring and button backgrounds take the theme's base value in both branches. Only
            // the accents and sound-bar colors differ.
            progressBar.setCurrentBackgroundColor(enhancedColor.getValue());
            soundBar.setCurrentBackgroundColor(enhancedColor.getSoundBarColorContainer());
            soundBar.setActiveColor(enhancedColor.getSoundBarActiveColor());
            bassboostButton.setLogoColor(enhancedColor.getBassboostEffectColor());
            bassboostButton.setCurrentBackgroundColor(enhancedColor.getValue());
            // Keeps getEffectColor in step with the accent just applied to the views.
            setEffectColor(enhancedColor.getBassboostEffectColor());
            enhancedColor.getValue();
        } else {
            progressBar.setIndicatorTextActiveColor(color.getAccentuatedValue());
            progressBar.setProgressBarActiveColor(color.getAccentuatedValue());
            progressBar.setThumbColor(color.getAccentuatedValue());
            progressBar.setCurrentBackgroundColor(color.getValue());
            soundBar.setCurrentBackgroundColor(color.getSoundbarBackgroundDefaultColor());
            soundBar.setActiveColor(color.getSoundbarActiveBarDefaultColor());
            bassboostButton.setLogoColor(color.getAccentuatedValue());
            bassboostButton.setCurrentBackgroundColor(color.getValue());
            setEffectColor(color.getAccentuatedValue());
            color.getValue();
        }
    }

    @Override
    protected void initViews(@NonNull Context context) {
        // Sets a default accent from resources before inflating, so getEffectColor has a value
        // before the first theme color is applied on attach.
        setEffectColor(context.getResources().getColor(R.color.effect_color_bassboost));
        super.initViews(context);
    }
}
