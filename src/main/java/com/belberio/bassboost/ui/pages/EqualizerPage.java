/*
 * Builds the equalizer effect page on AbstractEffectPage with the equalizer logo and effect type.
 * Its applyColor takes the wave color from an EnhancedColor theme for the ring, thumb, indicator
 * text and logo, or the accentuated value from a plain Color. The sound bar uses the theme's
 * container and active colors, or the default sound-bar colors for a plain Color. Since its type
 * is not BASSBOOST, it gets no service state callbacks and reads the enabled state only through
 * initializeEffect in onStart.
 */
package com.belberio.bassboost.ui.pages;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.EnhancedColor;
import com.belberio.bassboost.ui.views.effectbutton.BassboostButton;
import com.belberio.bassboostforandroidfree.R;

public class EqualizerPage extends AbstractEffectPage {


    public static final BassboostButton.Logo LOGO = BassboostButton.Logo.EQUALIZER;

    public static final EffectType EFFECT_TYPE = EffectType.EQUALIZER;

    /**
     * initViews must follow super, since the base constructor inflates nothing.
     */
    public EqualizerPage(@NonNull Context context) {
        super(context, LOGO, EFFECT_TYPE);
        initViews(context);
    }

    @Override
    protected void applyColor(Color color) {
        // The EnhancedColor branch uses the wave color as the accent. Plain colors fall back to
        // their single accentuated value.
        if (color instanceof EnhancedColor) {
            final EnhancedColor enhancedColor = (EnhancedColor) color;
            progressBar.setIndicatorTextActiveColor(enhancedColor.getWaveEffectColor());
            progressBar.setProgressBarActiveColor(enhancedColor.getWaveEffectColor());
            progressBar.setThumbColor(enhancedColor.getWaveEffectColor());
            // The ring and button backgrounds use the theme's base value in both branches.
            progressBar.setCurrentBackgroundColor(enhancedColor.getValue());
            soundBar.setCurrentBackgroundColor(enhancedColor.getSoundBarColorContainer());
            soundBar.setActiveColor(enhancedColor.getSoundBarActiveColor());
            bassboostButton.setLogoColor(enhancedColor.getWaveEffectColor());
            bassboostButton.setCurrentBackgroundColor(enhancedColor.getValue());
            // Updates the accent that getEffectColor reports so it matches the restyled views.
            setEffectColor(enhancedColor.getWaveEffectColor());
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
        // Sets the wave effect color from resources as the default accent before the views are
        // inflated and the theme color is applied.
        setEffectColor(context.getResources().getColor(R.color.effect_color_wave));
        super.initViews(context);
    }

}
