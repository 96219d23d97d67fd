/*
 * Static entry point for the SDK: init forwards host-supplied collaborators to the service
 * locator, registerListener adds an event listener to two registries, and isInitialized reports
 * the locator's readiness. It also lazily creates and caches a default Config and a shared
 * Metadata on first request.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.config.Config;
import com.ralvalor.android.sdk.dynamic_screen.config.ConfigBuilder;
import com.ralvalor.android.sdk.dynamic_screen.core.locator.ListenerRegistry;
import com.ralvalor.android.sdk.dynamic_screen.core.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class SolleVik {
	
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
	 */
	public final static long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

	@Nullable
	private static Config defaultConfig;

	@NonNull
    public static Config getDefaultConfig() {
		// Built on the first call; later calls return that same instance.
		if(defaultConfig == null){
			defaultConfig = new ConfigBuilder().build();
		}
		return defaultConfig;
	}

	@Nullable
	private static Metadata sharedMetadata;

	@NonNull
	public static Metadata getMetadata() {
		// Same lazy pattern as the default config: one Metadata is built on first use and then
		// shared.
		if (sharedMetadata == null) {
			sharedMetadata = new MetadataBuilder().build();
		}
		return sharedMetadata;
	}


	public interface ScreenListener {

		void onEvent(Event event);
	}

	public static void init(@NonNull Context context, //
                            @NonNull String env, //
                            @NonNull String version, //
                            @NonNull String apiKey, //
                            @NonNull String uid, //
                            @NonNull Tracker tracker, //
                            @NonNull ScreenCallbacks screenListener, //
                            @NonNull Router router, //
                            @NonNull Preferences preferences, //
                            @NonNull Actions actions, //
                            @Nullable ViewStyle viewStyle, //
                            @Nullable SkuResolver skuResolver) {
        // Passed to the locator as a new empty list on each init call.
        ArrayList<String> noViewDS = new ArrayList<>();
		// A missing resolver is replaced by one that throws IllegalStateException naming the
		// product id, so every SKU lookup through it fails with that id in the message.
		if (skuResolver == null) {
			skuResolver = new SkuResolver() {
				@Override
				public Sku resolve(@NonNull String productId) {
					throw new IllegalStateException("Sku not supported: " + productId);
				}
			};
		}
		ServiceLocator.init(context, env, version, apiKey, uid, tracker, viewStyle, noViewDS,
				skuResolver, screenListener, router, preferences, actions);
	}

	/**
	 * The same listener is added both to the static ListenerRegistry and to the locator's
	 * registry, so both hold it.
	 */
	public static void registerListener(@NonNull ScreenListener screenListener) {
		ListenerRegistry.register(screenListener);
		ServiceLocator.getRegistry().register(screenListener);
	}

	@Keep
	public static boolean isInitialized(){
		return ServiceLocator.isReady();
	}
}
