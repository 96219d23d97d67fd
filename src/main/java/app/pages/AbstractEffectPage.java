/*
 * A FrameLayout page that controls one audio effect through a circular level control, a power
 * button and a sound-bar visualizer, all wired to a bound EffectService. onStart binds the
 * service; once it connects, the page copies the stored level and the service's enabled flag into
 * the views. onStop removes the listeners, clears the service reference and unbinds. A
 * power-button toggle must pass product-lock, availability and ad checks before the effect is
 * switched in the service and the views animate. Subclasses supply the theme colors and must call
 * initViews before the page is attached, because the theme observer is created there.
 */
package app.pages;

import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.models.ProductHandler;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.service.EffectService;
import com.belberio.bassboost.ui.views.effectbutton.BassboostButton;
import com.belberio.bassboost.ui.views.effectbutton.CircularProgressBar;
import com.belberio.bassboost.ui.views.effectbutton.MultiSoundBar;

import app.audio.AudioSpectrumRetriever;
import app.dialog.GeneralDialog;
import com.belberio.bassboost.audio.effects.EffectType;
import app.manager.AdHelper;
import app.manager.EffectStateManager;
import app.settings.BassBoostPrefs;
import app.theme.ThemeColorListener;
import notification.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The page is its own listener for the progress bar, the power button, the spectrum source and
 * product changes; serviceConnection writes effectService and bound, and the control callbacks
 * read them.
 */
public abstract class AbstractEffectPage extends FrameLayout implements Page, CircularProgressBar.OnChangeLevelListener, CompoundButton.OnCheckedChangeListener, AudioSpectrumRetriever.SpectrumListener, ProductManager.OnProductChangeListener {
    protected CircularProgressBar progressBar;
    protected BassboostButton powerButton;
    protected MultiSoundBar soundBar;

    protected EffectService effectService;
    protected AudioSpectrumRetriever visualizer;

    protected BassboostButton.Logo logo;
    protected EffectType effect;

    protected ThemeColorListener colorObserver;
    protected int effectColor, backgroundColor;
    protected boolean enabled = false;
    /**
     * True only from onServiceConnected until onStop; onCheckedChanged tests this flag, while the
     * level callbacks test effectService for null instead.
     */
    protected boolean bound;

    /**
     * Set as soon as bindService is called, so another onStart before the connection arrives does
     * not bind a second time; onStop clears it after unbindService so the next onStart binds
     * again.
     */
    private boolean bindRequested;

    protected List<EffectToggleListener> listeners = new ArrayList<>();

    /**
     * The toggle animation last started, kept so a new toggle can cancel it before building its
     * own.
     */
    private AnimatorSet animator;

    public AbstractEffectPage(Context context, BassboostButton.Logo logo, EffectType effectType) {
        super(context);
        this.logo = logo;
        this.effect = effectType;
    }

    /**
     * Takes the level from BassBoostPrefs, which onStopTrackingTouch writes, and the enabled flag
     * from the service, then sets the views without animation so reconnecting does not replay the
     * switch.
     */
    private void initializeEffect() {
        if (effectService != null) {

            progressBar.setLevel(BassBoostPrefs.getEffectLevel(getContext(), effect));
            enabled = effectService.isEffectEnabled(effect);
            progressBar.setEnabled(enabled);
            soundBar.setEnabled(enabled);
            powerButton.setCheckedWithoutAnimation(enabled);
        } else {
            LogUtil.info("AbstractEffectPage", "call initializeEffect without bound Service (mEffectService == null).");
        }
    }

    private void animateSwitch(boolean newChecked) {
        // Cancelling first stops two animator sets from driving the same views toward opposite
        // states.
        if (animator != null && animator.isRunning())
            animator.cancel();

        animator = new AnimatorSet();
        // Enabling plays the power button first, then its fade steps, then the sound bar and
        // progress bar; disabling runs the same views in roughly the reverse order.
        if (newChecked) {
            animator.playTogether(
                powerButton.setCheckedWithAnimation(true, 400, 0),
                powerButton.launchFadeStep1Animation(true, 100, 300),
                powerButton.launchFadeStep2Animation(true, 100, 400),
                soundBar.setEnabledWithAnimation(true, 200, 400),
                progressBar.setEnabledWithAnimation(true, 300, 300)
            );
        } else {
            animator.playTogether(
                progressBar.setEnabledWithAnimation(false, 300, 0),
                soundBar.setEnabledWithAnimation(false, 200, 100),
                powerButton.launchFadeStep2Animation(false, 100, 100),
                powerButton.launchFadeStep1Animation(false, 100, 200),
                powerButton.setCheckedWithAnimation(false, 400, 200)
            );
        }
        animator.start();

    }

    @Override
    public void onSpectrumUpdate(float[] spectrum) {
        // Null or empty spectra are ignored, so the bars keep their last levels.
        if (spectrum != null && spectrum.length != 0) {
            soundBar.setLevel(spectrum);
        }
    }

    /**
     * @param listener a listener for changes onto the power button
     */
    public void addListener(EffectToggleListener listener) {
        listeners.add(listener);
    }

    protected abstract void applyThemeColor(Color color);

    protected void initViews(Context context) {
        // Inflates into this FrameLayout, so the view returned is the page itself and the finds
        // search its children.
        final View view = View.inflate(context, R.layout.m, this);
        progressBar = (CircularProgressBar) view.findViewById(R.id.H);
        progressBar.setOnChangeLevelListener(this);

        soundBar = (MultiSoundBar) view.findViewById(R.id.u0);

        powerButton = (BassboostButton) view.findViewById(R.id.G);
        powerButton.setOnCheckedChangeListener(this);
        powerButton.setLogo(logo);

        // Must run after powerButton is assigned, because it sets the button's logo padding.
        onProductChanged();

        // Created here but registered only in onAttachedToWindow, so initViews has to run first;
        // subclasses call it from their constructors.
        colorObserver = new ThemeColorListener(context) {
            @Override
            public void onColorChanged(Color themeColor) {
                applyThemeColor(themeColor);
            }

        };
    }

    public int getEffectColor() {
        return effectColor;
    }

    public int getNbSoundBar() {
        // Returns 0 before initViews has found the sound bar.
        if (soundBar != null)
            return soundBar.getNbSoundBar();
        else
            return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setEffectLevel(int levelPercent) {
        // Does nothing while no service is bound, and the value is not stored in preferences.
        if (effectService != null)
            effectService.setEffectLevel(effect, levelPercent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current theme color is applied right away, because registering the observer alone
        // does not deliver it.
        ThemeColorListener.register(colorObserver);
        applyThemeColor(ColorManager.getInstance(getContext()).getThemeColor());
        ProductManager.getInstance(getContext().getApplicationContext()).registerOnProductChangeListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // check if the effect service is bound
        if (bound) {
            // check if the state have changed
            if (enabled != isChecked) {

                // A locked product returns before any animation, service call or listener
                // notification, and enabled keeps its old value.
                final ProductManager productManager = ProductManager.getInstance(getContext());
                if (!productManager.isProductUnlocked(effect.getProductId())) {
                    ProductHandler.handleProductLockAccess(getContext(), effect.getProductId());
                    return;
                }

                final EffectStateManager effectStateManager = EffectStateManager.getInstance();
                if (!effectStateManager.isEffectAvailable(effect.ordinal())) {
                    GeneralDialog.showNotice(getContext());
                    return;
                }

                // Only the switch to on is blocked here; for example, with enabled false and
                // isChecked true, the button is forced back off and nothing reaches the service.
                if (!AdHelper.canEnable(getContext()) && isChecked) {
                    GeneralDialog.showMusicPlayerDialog(getContext());
                    // If the button reports this change, the method runs again with isChecked
                    // false; enabled is already false, so that call only notifies the listeners.
                    powerButton.setChecked(false);
                    return;
                }

                // play animation
                animateSwitch(isChecked);

                // apply change
                if (isChecked) {
                    effectService.setEffectEnabled(effect, true);
                } else {
                    effectService.setEffectEnabled(effect, false);
                }

                // Recorded after the service call, so the next toggle is compared against the
                // state the service was given.
                enabled = isChecked;
            }

            // notify listeners
            for (EffectToggleListener listener : listeners) {
                listener.onEffectToggled(powerButton, effect, enabled);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeColorListener.unregister(colorObserver);
        applyThemeColor(ColorManager.getInstance(getContext()).getThemeColor());
        // Unregistering matches the registration in onAttachedToWindow, which also used the
        // application context.
        ProductManager.getInstance(getContext().getApplicationContext()).unregisterOnProductChangeListener(this);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (visualizer != null) {
            // Once layout is measured, the visualizer's band count is matched to the number of
            // bars on screen.
            visualizer.setBandCount(soundBar.getNbSoundBar());
        }
    }

    @Override
    public void onProductChanged() {
        final ProductManager productManager = ProductManager.getInstance(getContext());
        // The logo padding depends on whether that product is unlocked, and onProductChanged runs
        // again on every product change while the page is attached.
        if (productManager.isProductUnlocked("productIdNoAd")) {
            powerButton.setPaddingLogo(getResources().getDimensionPixelSize(R.dimen.b));
        } else {
            powerButton.setPaddingLogo(getResources().getDimensionPixelSize(R.dimen.c));
        }
    }

    @Override
    public void onProgressChanged(CircularProgressBar progressBar, float level, boolean fromUser) {
        // Sends the strength to the service on every change without storing it;
        // onStopTrackingTouch stores the final level.
        if (effectService != null)
            effectService.setEffectStrength(effect, level);
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onStart() {
        // Flags of 0 omit BIND_AUTO_CREATE, so the connection arrives only while the service is
        // already running; a page that is already bound just refreshes its views.
        if (!bound) {
            if (!bindRequested) {
                getContext().bindService(new Intent(getContext(), EffectService.class), serviceConnection, 0);
                bindRequested = true;
            }
        } else {
            initializeEffect();
        }
    }

    @Override
    public void onStartTrackingTouch(CircularProgressBar progressBar, float level) {
        // no need
    }

    @Override
    public void onStop() {
        if (visualizer != null)
            visualizer.removeListener(this);

        if (bound) {
            // Only the bass boost page registers stateListener in onServiceConnected, so only it
            // unregisters it here.
            if (effect == EffectType.BASSBOOST)
                effectService.unregisterListener(stateListener);
            effectService = null;
            bound = false;
        }
        if (bindRequested) {
            getContext().unbindService(serviceConnection);
            bindRequested = false;
        }
    }

    @Override
    public void onStopTrackingTouch(CircularProgressBar progressBar, float level) {
        // Stores the level so initializeEffect can restore it after the next connection.
        BassBoostPrefs.setEffectLevel(getContext(), level, effect);
    }

    public void setEffectColor(int effectColor) {
        this.effectColor = effectColor;
    }

    public void setVisualizer(AudioSpectrumRetriever visualizer) {
        this.visualizer = visualizer;
        // Subscribes immediately, so the argument must not be null; onStop removes the listener.
        visualizer.addListener(this);
    }

    protected ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EffectService.LocalBinder binder = (EffectService.LocalBinder) service;
            // The cast to LocalBinder works only for this service's local binder.
            effectService = binder.getService();
            if (effect == EffectType.BASSBOOST)
                effectService.registerListener(stateListener);
            initializeEffect();
            // Set only after initializeEffect, so a toggle caused by restoring the button state
            // without animation is ignored by onCheckedChanged.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug("AbstractEffectPage", "onServiceDisconnected" + effectService);
        }

    };

    /**
     * Keeps the page in step with enable changes that start elsewhere; the field is re-read from
     * the service, while the animation follows the callback's own argument.
     */
    private EffectService.EffectListener stateListener = new EffectService.EffectListener() {

        @Override
        public void onEffectEnabledChanged(boolean enabled) {
            if (effectService != null) {
                AbstractEffectPage.this.enabled = effectService.isEffectEnabled(effect);
                animateSwitch(enabled);
            }
        }
    };

    public interface EffectToggleListener {
        void onEffectToggled(View originView, EffectType effectType, boolean isEnabled);
    }

}
