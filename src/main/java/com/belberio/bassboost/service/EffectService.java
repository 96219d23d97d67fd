/*
 * Toggles and tunes the audio effects held by EffectsManager, indexed by EffectType ordinal.
 * Effect pages bind through LocalBinder, call the setters directly and register an EffectCallback
 * to hear toggles. Widgets instead start the service with an intent carrying the effect ordinal.
 * onStartCommand flips that effect, or opens the store when the effect's product is locked, and
 * for widget intents pushes the three effect states to UpdateWidgetService.
 */
package com.belberio.bassboost.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.belberio.bassboost.audio.effects.Effect;
import com.belberio.bassboost.audio.effects.EffectType;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.models.ProductHandler;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.widget.BassboostWidgetProvider;
import com.belberio.bassboost.widget.ExampleAppWidgetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the effects of EffectsManager (effect id = EffectType ordinal) for the effect pages, which
 * bind to it, and the widgets, which send it intents.
 */
public class EffectService extends Service {

	/**
	 * Extra keys shared by sendEffectIntent and onStartCommand; both sides must use the same
	 * names.
	 */
	private static final String EXTRA_EFFECT = "effect";
	private static final String EXTRA_FROM_WIDGET = "fromWidget";

	private final IBinder binder = new LocalBinder();
	/**
	 * Callbacks of bound pages; registering the same one twice keeps both entries, so it is
	 * notified twice.
	 */
	private final List<EffectCallback> callbacks = new ArrayList<>();

	public class LocalBinder extends Binder {
		public EffectService getService() {
			return EffectService.this;
		}
	}

	public interface EffectCallback {
		void onEffectStateChanged(boolean enabled);
	}

	/** Toggles the effect of the given id in the (started) service. */
	public static void sendEffectIntent(Context context, boolean fromWidget, int effect) {
		context.startService(new Intent(context, EffectService.class)
				.putExtra(EXTRA_EFFECT, effect).putExtra(EXTRA_FROM_WIDGET, fromWidget));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_EFFECT)) {
			// The extra is an EffectType ordinal: 1 selects EffectType.values()[1], and a value
			// outside the enum's range throws ArrayIndexOutOfBoundsException.
			EffectType effectType = EffectType.values()[intent.getIntExtra(EXTRA_EFFECT, 0)];
			if (!ProductManager.getInstance(this).isProductUnlocked(effectType.getProductId())) {
				ProductHandler.handleProductLockAccess(this, effectType.getProductId());
			} else {
				// The new state is the opposite of the current one. Callbacks are iterated over a
				// copy so one can unregister itself during the call.
				boolean enabled = !isEffectEnabled(effectType);
				setEffectEnabled(effectType, enabled);
				for (EffectCallback callback : new ArrayList<>(callbacks)) {
					callback.onEffectStateChanged(enabled);
				}
			}
			// Widget taps get their widgets redrawn even when the product was locked, so the
			// widget shows the unchanged states.
			if (intent.getBooleanExtra(EXTRA_FROM_WIDGET, false)) {
				// the state order of BassboostWidgetProvider: bassboost, equalizer, virtualizer
				UpdateWidgetService.enqueueUpdate(this, AppWidgetManager.getInstance(this).getAppWidgetIds(
						new ComponentName(this, BassboostWidgetProvider.class)), new boolean[] {
						isEffectEnabled(EffectType.BASSBOOST), isEffectEnabled(EffectType.EQUALIZER),
						isEffectEnabled(EffectType.VIRTUALIZER)});
			}
		}
		// If the process is killed, the service is not recreated until the next intent arrives.
		return START_NOT_STICKY;
	}

	public void registerCallback(EffectCallback callback) {
		callbacks.add(callback);
	}

	public void unregisterCallback(EffectCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isEffectEnabled(EffectType effectType) {
		return getEffect(effectType).isActive();
	}

	public void setEffectEnabled(EffectType effectType, boolean enabled) {
		getEffect(effectType).setIsActive(this, enabled);
		// Every enable or disable also refreshes the ExampleAppWidgetProvider widget, whether the
		// call came from a page or a widget.
		ExampleAppWidgetProvider.updateWidget(this);
	}

	/** Sets the level, 0..1. */
	public void setLevel(EffectType effectType, float level) {
		getEffect(effectType).setLevel(level);
	}

	/** Sets the level in percent. */
	public void setEffectLevel(EffectType effectType, int level) {
		// Percent to fraction: 75 becomes 0.75f.
		setLevel(effectType, level / 100f);
	}

	private Effect getEffect(EffectType effectType) {
		return EffectsManager.getInstance().getEffect(effectType.ordinal());
	}
}
