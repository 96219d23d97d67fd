/*
 * Simulates a media button press, a key down followed by a key up, and sends it through the system
 * audio service; it can also report whether music is playing. broadcastMediaIntent maps the enum
 * value to a media keycode and builds a down/up pair that shares one uptime timestamp. On KitKat
 * and later it dispatches the pair through AudioManager; before that it reaches the hidden audio
 * service by reflection. Any failure during dispatch is printed and swallowed, so callers get no
 * signal that it failed.
 */
package com.belberio.player.library.logic.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Remote player utility class.
 * Contains the function to control a distant player with a media intent.
 */
public final class RemotePlayerUtils {

    /**
     * broadcastMediaIntent maps NEXT, PLAY_PAUSE and PREVIOUS to KEYCODE_MEDIA_NEXT,
     * KEYCODE_MEDIA_PLAY_PAUSE and KEYCODE_MEDIA_PREVIOUS.
     */
    public enum MediaIntent {
        NEXT,
        PLAY_PAUSE,
        PREVIOUS
    }

    /**
     * Private constructor.
     */
    private RemotePlayerUtils() {}

    /**
     * Send a new media intent as a media key press (down and up events).
     * @param context {@link android.content.Context}.
     * @param intentType The type of the intent to send.
     */
    public static void broadcastMediaIntent(Context context, MediaIntent intentType) {
        KeyEvent downEvent = null;
        KeyEvent upEvent = null;

        // Both events use this one uptime as their down time and event time, so together they read
        // as a single instant press with repeat count 0.
        long eventtime = SystemClock.uptimeMillis();
        // A null intentType throws NullPointerException here, before the try block can catch it.
        switch (intentType) {
            case NEXT:
                downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                break;

            case PLAY_PAUSE:
                downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                break;

            case PREVIOUS:
                downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                break;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Use AudioManager directly.
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The down event must be sent before the up event for the pair to form one
                // complete press.
                am.dispatchMediaKeyEvent(downEvent);
                am.dispatchMediaKeyEvent(upEvent);
            } else { // Use by Reflection.
                // Before KitKat, the audio service binder is fetched from the hidden
                // ServiceManager and wrapped by the IAudioService stub, so its
                // dispatchMediaKeyEvent can be invoked reflectively.
                IBinder iBinder = (IBinder) Class.forName("android.os.ServiceManager")
                        .getDeclaredMethod("checkService", String.class)
                        .invoke(null, Context.AUDIO_SERVICE);

                Object audioService = Class.forName("android.media.IAudioService$Stub")
                        .getDeclaredMethod("asInterface", IBinder.class)
                        .invoke(null, iBinder);

                Class.forName("android.media.IAudioService")
                        .getDeclaredMethod("dispatchMediaKeyEvent", KeyEvent.class)
                        .invoke(audioService, downEvent);

                Class.forName("android.media.IAudioService")
                        .getDeclaredMethod("dispatchMediaKeyEvent", KeyEvent.class)
                        .invoke(audioService, upEvent);
            }
        } catch (Exception e) {
            // Exceptions from either path, reflection lookups included, are only printed, and the
            // method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Check if there is an active player.
     * @param context {@link android.content.Context}.
     */
    public static boolean isPlayerActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // isMusicActive tells whether music is playing, not which app is playing it.
        return audioManager.isMusicActive();
    }
}
