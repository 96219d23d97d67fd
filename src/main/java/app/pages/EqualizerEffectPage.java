/*
 * Equalizer page: reuses the effect-page behaviour with the equalizer logo and effect type, and
 * colors its controls from the theme. An EnhancedColor supplies its wave effect color and
 * sound-bar colors; any other Color falls back to its accentuated and default sound-bar values.
 */
package app.pages;

import android.content.Context;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.EnhancedColor;
import com.belberio.bassboost.ui.views.effectbutton.BassboostButton;

import com.belberio.bassboost.audio.effects.EffectType;

public class EqualizerEffectPage extends AbstractEffectPage {
    /**
     * Passed to the base constructor; the power button uses the logo, and the effect type selects
     * the effect in the service, its stored level and its product lock.
     */
    public final static BassboostButton.Logo LOGO = BassboostButton.Logo.EQUALIZER;
    public final static EffectType EFFECT = EffectType.EQUALIZER;

    public EqualizerEffectPage(Context context) {
        super(context, LOGO, EFFECT);
        initViews(context);
    }

    @Override
    protected void applyThemeColor(Color themeColor) {
        // The enhanced branch uses getWaveEffectColor for the indicator, thumb and logo, and both
        // branches cache effectColor and backgroundColor for getEffectColor.
        if (themeColor instanceof EnhancedColor) {
            final EnhancedColor enhancedColor = (EnhancedColor) themeColor;

            this.progressBar.setIndicatorTextActiveColor(enhancedColor.getWaveEffectColor());
            this.progressBar.setProgressBarActiveColor(enhancedColor.getWaveEffectColor());
            this.progressBar.setThumbColor(enhancedColor.getWaveEffectColor());
            this.progressBar.setCurrentBackgroundColor(enhancedColor.getValue());

            this.soundBar.setCurrentBackgroundColor(enhancedColor.getSoundBarColorContainer());
            this.soundBar.setActiveColor(enhancedColor.getSoundBarActiveColor());

            this.powerButton.setLogoColor(enhancedColor.getWaveEffectColor());
            this.powerButton.setCurrentBackgroundColor(enhancedColor.getValue());

            this.effectColor = enhancedColor.getWaveEffectColor();
            this.backgroundColor = enhancedColor.getValue();
        } else {
            this.progressBar.setIndicatorTextActiveColor(themeColor.getAccentuatedValue());
            this.progressBar.setProgressBarActiveColor(themeColor.getAccentuatedValue());
            this.progressBar.setThumbColor(themeColor.getAccentuatedValue());
            this.progressBar.setCurrentBackgroundColor(themeColor.getValue());

            this.soundBar.setCurrentBackgroundColor(themeColor.getSoundbarBackgroundDefaultColor());
            this.soundBar.setActiveColor(themeColor.getSoundbarActiveBarDefaultColor());

            this.powerButton.setLogoColor(themeColor.getAccentuatedValue());
            this.powerButton.setCurrentBackgroundColor(themeColor.getValue());

            this.effectColor = themeColor.getAccentuatedValue();
            this.backgroundColor = themeColor.getValue();
        }
    }

    @Override
    protected void initViews(Context context) {
        // Sets a starting effect color before the views exist; applyThemeColor replaces it once
        // the page is attached.
        setEffectColor(context.getResources().getColor(R.color.d));
        super.initViews(context);
    }

}
