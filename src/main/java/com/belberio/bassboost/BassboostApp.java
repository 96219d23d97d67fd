/*
 * Sets up the application process. On creation it runs account, rating and SDK setup, and sends an
 * install broadcast on the first launch after install. It then registers seventeen broadcast
 * receivers, each with an IntentFilter holding the action strings of one player family. Every
 * register method follows the same steps: build a filter, add actions, and register an exported
 * receiver against the application context, so the receivers stay for the whole process.
 * isFirstLaunch flips a persisted flag on its first run, which makes the install broadcast fire
 * once per install rather than once per process start.
 */
package com.belberio.bassboost;

import app.settings.SdkInitializer;

import account.AccountDelegateListenerImpl;

import rating.RatingManager;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.belberio.player.library.logic.receiver.player.AmazonMusicReceiver;
import com.belberio.player.library.logic.receiver.player.AndroidMusicReceiver;
import com.belberio.player.library.logic.receiver.player.HtcMusicReceiver;
import com.belberio.player.library.logic.receiver.player.JrtstudioMusicReceiver;
import com.belberio.player.library.logic.receiver.player.LgMusicReceiver;
import com.belberio.player.library.logic.receiver.player.MIUIMusicReceiver;
import com.belberio.player.library.logic.receiver.player.MusicPlayerReceiver;
import com.belberio.player.library.logic.receiver.player.MusixmatchReceiver;
import com.belberio.player.library.logic.receiver.player.MyTouch4GMusicReceiver;
import com.belberio.player.library.logic.receiver.player.PlayerProReceiver;
import com.belberio.player.library.logic.receiver.player.PowerAmpReceiver;
import com.belberio.player.library.logic.receiver.player.RdioMusicReceiver;
import com.belberio.player.library.logic.receiver.player.SEMCMusicReceiver;
import com.belberio.player.library.logic.receiver.player.SamsungMusicReceiver;
import com.belberio.player.library.logic.receiver.player.ScrobbleDroidMusicReceiver;
import com.belberio.player.library.logic.receiver.player.SpotifyMusicReceiver;
import com.belberio.player.library.logic.receiver.player.WalkmanReceiver;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Application
 */
public class BassboostApp extends BassboostApplication {

    /**
     * Listens for metadata change, play-state change and playback-complete actions; most methods
     * below repeat this three-event pattern and change only the action prefix.
     */
    private void registerAmazonReceiver() {
        final IntentFilter amazonReceiver = new IntentFilter();
        amazonReceiver.addAction("com.amazon.mp3.playstatechanged");
        amazonReceiver.addAction("com.amazon.mp3.metachanged");
        amazonReceiver.addAction("com.amazon.mp3.playbackcomplete");
        // RECEIVER_EXPORTED is needed because these actions come from other apps: a non-exported
        // receiver would never see them, and newer Android versions reject a runtime registration
        // that declares neither flag. ContextCompat passes the flag on only where the platform
        // supports it.
        ContextCompat.registerReceiver(this, new AmazonMusicReceiver(), amazonReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerAndroidReceiver() {
        final IntentFilter androidReceiver = new IntentFilter();
        androidReceiver.addAction("com.android.music.metachanged");
        androidReceiver.addAction("com.android.music.playstatechanged");
        androidReceiver.addAction("com.android.music.playbackcomplete");
        // Uses exactly the same com.android.music actions as registerPowerAmpReceiver, so each
        // such broadcast reaches both AndroidMusicReceiver and PowerAmpReceiver.
        ContextCompat.registerReceiver(this, new AndroidMusicReceiver(), androidReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerHtcReceiver() {
        final IntentFilter htcReceiver = new IntentFilter();
        htcReceiver.addAction("com.htc.music.metachanged");
        htcReceiver.addAction("com.htc.music.playbackcomplete");
        htcReceiver.addAction("com.htc.music.playstatechanged");
        ContextCompat.registerReceiver(this, new HtcMusicReceiver(), htcReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Covers two action prefixes, giving six actions that all go to one JrtstudioMusicReceiver
     * instance.
     */
    private void registerJrtstudioReceiver() {
        final IntentFilter jrtstudioReceiver = new IntentFilter();
        jrtstudioReceiver.addAction("com.jrtstudio.music.metachanged");
        jrtstudioReceiver.addAction("com.jrtstudio.music.playstatechanged");
        jrtstudioReceiver.addAction("com.jrtstudio.music.playbackcomplete");
        jrtstudioReceiver.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
        jrtstudioReceiver.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        jrtstudioReceiver.addAction("com.jrtstudio.AnotherMusicPlayer.playbackcomplete");
        ContextCompat.registerReceiver(this, new JrtstudioMusicReceiver(), jrtstudioReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerLgReceiver() {
        final IntentFilter lgReceiver = new IntentFilter();
        lgReceiver.addAction("com.lge.music.metachanged");
        lgReceiver.addAction("com.lge.music.playstatechanged");
        // The completion event in this filter is endofplayback, not the playbackcomplete used by
        // most other filters.
        lgReceiver.addAction("com.lge.music.endofplayback");
        ContextCompat.registerReceiver(this, new LgMusicReceiver(), lgReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerMiuiReceiver() {
        final IntentFilter miuiReceiver = new IntentFilter();
        miuiReceiver.addAction("com.miui.player.metachanged");
        miuiReceiver.addAction("com.miui.player.playstatechanged");
        miuiReceiver.addAction("com.miui.player.playbackcomplete");
        ContextCompat.registerReceiver(this, new MIUIMusicReceiver(), miuiReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerMusicPlayerReceiver() {

        final IntentFilter musicPlayerReceiver = new IntentFilter();
        musicPlayerReceiver.addAction("media.music.musicplayer.action.STATUS_CHANGED");                 // Playback status changed.
        musicPlayerReceiver.addAction("media.music.musicplayer.action.music_changed");                 // Music changed.

        ContextCompat.registerReceiver(this, new MusicPlayerReceiver(), musicPlayerReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerMusixmatchReceiver() {
        final IntentFilter musixmatchReceiver = new IntentFilter();
        musixmatchReceiver.addAction("com.musixmatch.android.lyrify.playstatechanged");
        musixmatchReceiver.addAction("com.musixmatch.android.lyrify.metachanged");
        musixmatchReceiver.addAction("com.musixmatch.android.lyrify.playbackcomplete");
        ContextCompat.registerReceiver(this, new MusixmatchReceiver(), musixmatchReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * The prefix matched is com.real.IMP; delivery depends only on these strings, not on the
     * receiver's name.
     */
    private void registerMyTouch4GReceiver() {
        final IntentFilter myTouch4GReceiver = new IntentFilter();
        myTouch4GReceiver.addAction("com.real.IMP.metachanged");
        myTouch4GReceiver.addAction("com.real.IMP.playbackcomplete");
        myTouch4GReceiver.addAction("com.real.IMP.playstatechanged");
        ContextCompat.registerReceiver(this, new MyTouch4GMusicReceiver(), myTouch4GReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerPlayerProReceiver() {
        final IntentFilter playerProReceiver = new IntentFilter();
        // Only the playerprotrial prefix is matched, so broadcasts sent under any other prefix
        // never reach this receiver.
        playerProReceiver.addAction("com.tbig.playerprotrial.metachanged");
        playerProReceiver.addAction("com.tbig.playerprotrial.playstatechanged");
        playerProReceiver.addAction("com.tbig.playerprotrial.playbackcomplete");
        ContextCompat.registerReceiver(this, new PlayerProReceiver(), playerProReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerPowerAmpReceiver() {
        final IntentFilter powerAmpReceiver = new IntentFilter();
        powerAmpReceiver.addAction("com.android.music.playstatechanged");
        powerAmpReceiver.addAction("com.android.music.metachanged");
        powerAmpReceiver.addAction("com.android.music.playbackcomplete");
        ContextCompat.registerReceiver(this, new PowerAmpReceiver(), powerAmpReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * No completion action is registered, so this receiver only sees play-state and metadata
     * changes.
     */
    private void registerRdioReceiver() {
        final IntentFilter rdioReceiver = new IntentFilter();
        rdioReceiver.addAction("com.rdio.android.playstatechanged");
        rdioReceiver.addAction("com.rdio.android.metachanged");
        ContextCompat.registerReceiver(this, new RdioMusicReceiver(), rdioReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Fifteen actions come from five prefixes, each with metachanged, playbackcomplete and
     * playstatechanged, and all are delivered to one SamsungMusicReceiver.
     */
    private void registerSamsungReceiver() {
        final IntentFilter samsungReceiver = new IntentFilter();
        samsungReceiver.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        samsungReceiver.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
        samsungReceiver.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
        samsungReceiver.addAction("com.samsung.music.metachanged");
        samsungReceiver.addAction("com.samsung.music.playbackcomplete");
        samsungReceiver.addAction("com.samsung.music.playstatechanged");
        samsungReceiver.addAction("com.samsung.sec.metachanged");
        samsungReceiver.addAction("com.samsung.sec.playbackcomplete");
        samsungReceiver.addAction("com.samsung.sec.playstatechanged");
        samsungReceiver.addAction("com.samsung.sec.android.metachanged");
        samsungReceiver.addAction("com.samsung.sec.android.playbackcomplete");
        samsungReceiver.addAction("com.samsung.sec.android.playstatechanged");
        samsungReceiver.addAction("com.samsung.MusicPlayer.metachanged");
        samsungReceiver.addAction("com.samsung.MusicPlayer.playbackcomplete");
        samsungReceiver.addAction("com.samsung.MusicPlayer.playstatechanged");
        ContextCompat.registerReceiver(this, new SamsungMusicReceiver(), samsungReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerScrobbleDroidReceiver() {
        final IntentFilter scrobbleDroidReceiver = new IntentFilter();
        // With a single action, every event from this source arrives under the same action string.
        scrobbleDroidReceiver.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
        ContextCompat.registerReceiver(this, new ScrobbleDroidMusicReceiver(), scrobbleDroidReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Shares the com.sonyericsson.music prefix with registerWalkmanReceiver but none of its action
     * strings, so no broadcast reaches both SEMCMusicReceiver and WalkmanReceiver.
     */
    private void registerSemcReceiver() {
        final IntentFilter semcReceiver = new IntentFilter();
        semcReceiver.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
        semcReceiver.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PAUSE");
        semcReceiver.addAction("com.sonyericsson.music.metachanged");
        semcReceiver.addAction("com.sonyericsson.music.playbackcomplete");
        semcReceiver.addAction("com.sonyericsson.music.playstatechanged");
        ContextCompat.registerReceiver(this, new SEMCMusicReceiver(), semcReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerSpotifyReceiver() {
        final IntentFilter spotifyReceiver = new IntentFilter();
        // These actions are spelled metadatachanged and playbackstatechanged rather than
        // metachanged and playstatechanged, and the second prefix has no completion action.
        spotifyReceiver.addAction("com.spotify.mobile.android.metadatachanged");
        spotifyReceiver.addAction("com.spotify.mobile.android.playbackstatechanged");
        spotifyReceiver.addAction("com.spotify.mobile.android.playbackcomplete");
        spotifyReceiver.addAction("com.spotify.music.metadatachanged");
        spotifyReceiver.addAction("com.spotify.music.playbackstatechanged");
        ContextCompat.registerReceiver(this, new SpotifyMusicReceiver(), spotifyReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    private void registerWalkmanReceiver() {
        final IntentFilter walkmanReceiver = new IntentFilter();
        // Four separate events (track completed, skipped, paused, track started) replace the meta,
        // play-state and complete triple used elsewhere.
        walkmanReceiver.addAction("com.sonyericsson.music.TRACK_COMPLETED");
        walkmanReceiver.addAction("com.sonyericsson.music.playbackcontrol.ACTION_SKIPPED");
        walkmanReceiver.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
        walkmanReceiver.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        ContextCompat.registerReceiver(this, new WalkmanReceiver(), walkmanReceiver, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Returns true only on the first call for this install, because the stored flag defaults to
     * true when absent and the first call overwrites it with false. A second call in the same
     * process also returns false: apply() updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    public boolean isFirstLaunch() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstLaunch = prefs.getBoolean(Keys.KEY_1, true);
        if (firstLaunch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(Keys.KEY_1, false);
            editor.apply();
        }
        return firstLaunch;
    }

    /**
     * Sends an implicit broadcast with the package name nested in a Bundle under the bundle extra,
     * so a receiver must read getBundleExtra("bundle") and then the packageName string, not a
     * top-level extra.
     */
    public void sendInstallBroadcast() {
        Intent i = new Intent();
        i.setAction("com.belberio.sdk.libappli.action.BROADCAST_INSTALL");
        Bundle bundle = new Bundle();
        String packageName = getPackageName();
        bundle.putString("packageName", packageName);
        i.putExtra("bundle", bundle);
        sendBroadcast(i);
    }

    @Override
    public void onCreate() {
        // The log call and the DexBridge notification run before super.onCreate, ahead of all
        // other setup in this method.
        Logger.d("SafeDK|SafeDK: App> Lcom/belberio/bassboost/BassboostApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // Account and rating setup come before the first-launch check, and RatingManager receives
        // the application as its context.
        AccountDelegateListenerImpl.initialize();

        RatingManager.resetOnVersionChange(this);

        // This call consumes the flag, so any later isFirstLaunch call in this process sees false.
        boolean mIsFirstLaunch = isFirstLaunch();

        if (mIsFirstLaunch) {
            // The install broadcast goes out before SdkInitializer.init runs.
            sendInstallBroadcast();
        }

        SdkInitializer.init(this);

        // Application.onCreate runs once per process, so each receiver is registered once. Nothing
        // here unregisters them, so they stay registered until the process ends.
        registerAmazonReceiver();
        registerAndroidReceiver();
        registerHtcReceiver();
        registerJrtstudioReceiver();
        registerLgReceiver();
        registerMiuiReceiver();
        registerMyTouch4GReceiver();
        registerMusicPlayerReceiver();
        registerMusixmatchReceiver();
        registerPlayerProReceiver();
        registerPowerAmpReceiver();
        registerRdioReceiver();
        registerSamsungReceiver();
        registerScrobbleDroidReceiver();
        registerSemcReceiver();
        registerSpotifyReceiver();
        registerWalkmanReceiver();
    }

    /**
     * Interface regrouping keys used in SharedPreferences.
     */
    public interface Keys {
        /**
         * first launch key
         */
        String KEY_1 = "BassboostApp.Keys.KEY_1";
    }
}
