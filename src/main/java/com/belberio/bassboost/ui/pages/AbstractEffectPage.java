/*
 * Provides the base view for one audio-effect screen: a circular level control, a sound-bar strip
 * and an on/off button, kept in step with EffectService over a bound connection. onStart binds,
 * onServiceConnected copies the saved level and the service's enabled state into the widgets, and
 * onStop unregisters, drops the service and unbinds. User input flows back the other way. Dragging
 * the ring pushes the level to the service and saves it on release. Toggling the button passes
 * unlock, availability and output checks before the service is switched and the views animate.
 * While attached to a window, theme-color broadcasts and product changes restyle the views through
 * the subclass's applyColor.
 */
package com.belberio.bassboost.ui.pages;

import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.belberio.bassboost.audio.utils.AudioEffectStatus;
import com.belberio.bassboost.audio.utils.AudioOutputUtils;
import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.effects.visualizer.SoundBarVisualizer;
import com.belberio.bassboost.logging.Logger;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.models.ProductHandler;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.receivers.ColorEventReceiver;
import com.belberio.bassboost.service.EffectService;
import com.belberio.bassboost.settings.EffectLockHelper;
import com.belberio.bassboost.ui.dialog.DialogHelper;
import com.belberio.bassboost.ui.views.effectbutton.BassboostButton;
import com.belberio.bassboost.ui.views.effectbutton.CircularProgressBar;
import com.belberio.bassboost.ui.views.effectbutton.MultiSoundBar;
import com.belberio.bassboostforandroidfree.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEffectPage extends FrameLayout implements Page, CircularProgressBar.OnChangeLevelListener,
        CompoundButton.OnCheckedChangeListener, SoundBarVisualizer.VisualizerListener, ProductManager.OnProductChangeListener {

    protected BassboostButton.Logo logo;

    protected BassboostButton bassboostButton;

    protected MultiSoundBar soundBar;

    protected CircularProgressBar progressBar;

    protected SoundBarVisualizer visualizer;

    protected EffectType effectType;

    protected ColorEventReceiver colorReceiver;

    /**
     * Set only once onServiceConnected has finished. onCheckedChanged ignores toggles until then.
     */
    protected boolean serviceBound;
    protected EffectService effectService;

    /**
     * Holds bindService's return value, so unbindService is only called for a bind that succeeded.
     */
    private boolean bindRequested;

    protected List<OnEffectToggleListener> toggleListeners = new ArrayList<>();

    protected int effectColor;

    /**
     * Local copy of the service's enabled state. onCheckedChanged compares against it to skip
     * calls where the button already matches.
     */
    protected boolean effectEnabled = false;

    /**
     * Kept so that a new toggle can cancel an animation that is still running.
     */
    private AnimatorSet animatorSet;

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to EffectService, cast the IBinder and get the EffectService instance
            EffectService.LocalBinder binder = (EffectService.LocalBinder) service;
            effectService = binder.getService();

            // Only the bassboost page registers for effect state callbacks
            if (effectType == EffectType.BASSBOOST) {
                // Only the BASSBOOST page receives the service's state-change callback. Other
                // pages learn the state only through initializeEffect.
                effectService.registerCallback(serviceCallback);
            }

            // Update UI
            initializeEffect();

            // Flag
            serviceBound = true;


        }

        // Only logs. effectService and serviceBound keep their values until onStop.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logger.warning("AbstractEffectPage", "onServiceDisconnected" + effectService);
        }
    };

    /**
     * Re-reads effectEnabled from the service for this page's type, but animates with the value
     * passed in by the callback.
     */
    private EffectService.EffectCallback serviceCallback = new EffectService.EffectCallback() {
        @Override
        public void onEffectStateChanged(boolean enabled) {
            if (effectService != null) {
                effectEnabled = effectService.isEffectEnabled(effectType);
                animateToggle(enabled);
            }
        }
    };

    /**
     * Does not inflate anything, so subclasses must call initViews after super.
     */
    public AbstractEffectPage(@NonNull Context context, BassboostButton.Logo logo, EffectType effectType) {
        super(context);
        this.logo = logo;
        this.effectType = effectType;
    }

    /**
     * Inflates page_effect into this view itself. The button must be assigned before
     * onProductChanged runs, because that method pads its logo. The color receiver is only created
     * here and is registered later, in onAttachedToWindow.
     */
    @CallSuper
    protected void initViews(@NonNull Context context) {
        final View root = FrameLayout.inflate(context, R.layout.page_effect, this);

        this.progressBar = root.findViewById(R.id.circular_progress_bar);
        this.progressBar.setOnChangeLevelListener(this);

        this.soundBar = root.findViewById(R.id.sound_bar_container);

        this.bassboostButton = root.findViewById(R.id.bassboost_button);
        this.bassboostButton.setOnCheckedChangeListener(this);

        this.bassboostButton.setLogo(logo);

        // UPDATE NO-ADVERTISEMENT UI
        onProductChanged();

        // Register reception of new theme color
        this.colorReceiver = new ColorEventReceiver(context) {
            @Override
            public void onThemeColorChanged(Color color) {
                applyColor(color);
            }
        };
    }

    /**
     * @return the current accentuated color.
     */
    @ColorInt
    public int getEffectColor() {
        return this.effectColor;
    }

    /**
     * Returns 0 before initViews has inflated the sound bar.
     */
    public int getNbSoundBar() {
        if (soundBar != null) {
            return soundBar.getNbSoundBar();
        }
        return 0;
    }

    /**
     * Sets the effect level
     *
     * @param level the effect level
     */
    public void setEffectLevel(int level) {
        // Does nothing while no service is bound.
        if (effectService != null) {
            effectService.setEffectLevel(this.effectType, level);
        }
    }

    /*
    LIFECYCLE
     */

    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Initialize theme color
        ColorEventReceiver.register(this.colorReceiver);
        // Theme changes broadcast while the page was detached were missed, so the current theme
        // color is applied again on every attach.
        applyColor(ColorManager.getInstance(getContext()).getThemeColor());

        // Register ProductManager
        ProductManager productManager = ProductManager.getInstance(getContext().getApplicationContext());
        // Registered on attach and removed on detach, so product changes only restyle the page
        // while it is in a window.
        productManager.registerOnProductChangeListener(this);
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregister receiver
        ColorEventReceiver.unregister(this.colorReceiver);

        applyColor(ColorManager.getInstance(getContext()).getThemeColor());

        // Unregister ProductManager
        ProductManager productManager = ProductManager.getInstance(getContext().getApplicationContext());
        productManager.unregisterOnProductChangeListener(this);

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {
        // With flags 0, bindService does not create the service itself. When already bound, the
        // widgets are simply re-synced from the service.
        if (!this.serviceBound) {
            Intent intent = new Intent(this.getContext(), EffectService.class);
            this.bindRequested = this.getContext().bindService(intent, serviceConnection, 0);
        } else {
            initializeEffect();
        }
    }

    @Override
    public void onStop() {

        // The visualizer listener is removed here. setVisualizer is where it is added.
        if (this.visualizer != null) {
            this.visualizer.removeListener(this);
        }

        if (this.serviceBound) {
            // Unregister for callbacks
            if (effectType == EffectType.BASSBOOST) {
                // Mirrors the BASSBOOST-only registration done in onServiceConnected.
                effectService.unregisterCallback(serviceCallback);
            }

            // Allow GC
            this.effectService = null;

            this.serviceBound = false;
        }

        // Unbinding is tied to bindRequested rather than serviceBound, because a bind can succeed
        // without a connection ever arriving.
        if (this.bindRequested) {
            getContext().unbindService(this.serviceConnection);
            this.bindRequested = false;
        }
    }

    @Override
    public void onResume() {
        // NOTHING TO DO MOMENTARILY
    }

    @Override
    public void onProductChanged() {
        // The logo padding depends on whether the no-ads product is unlocked, using one dimension
        // with ads and another without.
        if (ProductManager.getInstance(getContext()).isProductUnlocked("productIdNoAd")) {
            bassboostButton.setPaddingLogo(getResources().getDimensionPixelSize(R.dimen.page_effect_bassboostbutton_logo_padding));
        } else {
            bassboostButton.setPaddingLogo(getResources().getDimensionPixelSize(R.dimen.page_effect_bassboostbutton_logo_padding_with_ads));
        }
    }

    public void setVisualizer(SoundBarVisualizer visualizer) {
        this.visualizer = visualizer;
        this.visualizer.addListener(this);
    }

    protected abstract void applyColor(Color color);

    @Override
    public void setLevels(float[] levels) {
        // Null or empty level arrays are ignored and never reach the sound bar.
        if (levels == null || levels.length == 0) {
            return;
        }

        soundBar.setLevel(levels);
    }

    /**
     * The ring level comes from the value saved by EffectLockHelper, not from the service. The
     * enabled state is read from the service. setCheckedWithoutAnimation runs while serviceBound
     * is still false, so if the button reports it to onCheckedChanged, that method returns at
     * once.
     */
    private void initializeEffect() {
        if (effectService != null) {
            this.progressBar.setLevel(EffectLockHelper.getEffectLevel(getContext(), this.effectType));

            // If the effect was previously enabled
            effectEnabled = effectService.isEffectEnabled(this.effectType);

            progressBar.setEnabled(effectEnabled);
            soundBar.setEnabled(effectEnabled);
            bassboostButton.setCheckedWithoutAnimation(effectEnabled);
        } else {
            Logger.debug("AbstractEffectPage", "call initializeEffect without bound Service (mEffectService == null).");
        }
    }

    /*
    ONCLICKLISTENER
     */

    @Override
    public void onProgressChanged(CircularProgressBar circularProgressBar, float progress, boolean fromUser) {
        // fromUser is not checked, so every change the bar reports is sent to the service as a
        // live level.
        if (this.effectService != null) {
            this.effectService.setLevel(this.effectType, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(CircularProgressBar circularProgressBar, float progress) {

    }

    @Override
    public void onStopTrackingTouch(CircularProgressBar circularProgressBar, float progress) {
        // The level is persisted only when a drag ends, not on each intermediate change.
        EffectLockHelper.saveEffectLevel(getContext(), progress, this.effectType);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!serviceBound) {
            return;
        }

        // Checks run in order: product unlock, effect availability, then output availability
        // (enabling only). The first failure stops the toggle, and the service is switched only if
        // all pass.
        if (effectEnabled != isChecked) {

            if (!ProductManager.getInstance(getContext()).isProductUnlocked(effectType.getProductId())) {
                // Returns after handing off to ProductHandler. effectEnabled stays as it was, and
                // the toggle listeners are not notified.
                ProductHandler.handleProductLockAccess(getContext(), effectType.getProductId());
                return;
            }

            if (!AudioEffectStatus.getInstance().isEffectAvailable(this.effectType.ordinal())) {
                DialogHelper.showEffectUnavailable(getContext());
                // Puts the button back to the last known service state. The repeat callback then
                // matches effectEnabled and skips this block.
                bassboostButton.setChecked(effectEnabled);
                return;
            }

            // The output check applies only when enabling, so an effect can still be turned off
            // with no output available.
            if (!AudioOutputUtils.isOutputAvailable(getContext()) && isChecked) {
                DialogHelper.showOutputUnavailable(getContext());
                bassboostButton.setChecked(false);
                return;
            }

            // The animation starts before the service call, and effectEnabled is updated last.
            animateToggle(isChecked);

            if (isChecked) {
                effectService.setEffectEnabled(this.effectType, true);
            } else {
                effectService.setEffectEnabled(this.effectType, false);
            }

            this.effectEnabled = isChecked;
        }

        // Listeners are notified on every bound call that gets past the early checks, including
        // calls where the state did not change, and always receive effectEnabled.
        for (OnEffectToggleListener listener : this.toggleListeners) {
            listener.onEffectToggled(this.bassboostButton, this.effectType, this.effectEnabled);
        }
    }

    private void animateToggle(boolean isChecked) {

        // Cancelling a running set first keeps an older sequence from overlapping the new one.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();

        if (isChecked) {
            animatorSet.playTogether(
                    bassboostButton.setCheckedWithAnimation(true, 400, 0),
                    bassboostButton.launchFadeStep1Animation(true, 100, 300),
                    bassboostButton.launchFadeStep2Animation(true, 100, 400),
                    soundBar.setEnabledWithAnimation(true, 200, 400),
                    progressBar.setEnabledWithAnimation(true, 300, 300)
            );
        } else {
            // The off sequence lists the same five animations in reverse order, starting with the
            // progress bar instead of the button.
            animatorSet.playTogether(
                    progressBar.setEnabledWithAnimation(false, 300, 0),
                    soundBar.setEnabledWithAnimation(false, 200, 100),
                    bassboostButton.launchFadeStep2Animation(false, 100, 100),
                    bassboostButton.launchFadeStep1Animation(false, 100, 200),
                    bassboostButton.setCheckedWithAnimation(false, 400, 200)
            );
        }

        animatorSet.start();
    }

    /**
     * The number of sound bars can change with the measured size, so the visualizer is given the
     * current count after each measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.visualizer != null) {
            this.visualizer.updateSoundBarCount(soundBar.getNbSoundBar());
        }
    }

    /**
     * Listeners are appended without a duplicate check and are never removed here.
     */
    public void addToggleListener(@NonNull OnEffectToggleListener listener) {
        this.toggleListeners.add(listener);
    }

    public void setEffectColor(int effectColor) {
        this.effectColor = effectColor;
    }

    /**
     * Callback fired from onCheckedChanged with the button view, this page's effect type and the
     * resulting enabled state.
     */
    public interface OnEffectToggleListener {

        void onEffectToggled(View view, EffectType type, boolean enabled);

    }
}
