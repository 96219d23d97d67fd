package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.model.Track;

import event.PlayerEventSource;
import event.PlayerEventSource.PlayerEventListener;
import manager.PlayerManager;

/**
 * Base of the music-player receivers: each broadcast of a player family is parsed into a
 * {@link Player}, which becomes the last player of {@link PlayerManager}.
 */
public abstract class AccountDelegateListenerImpl extends BroadcastReceiver {

    protected final String packageName;

    protected final String name;

    protected Context context;

    /**
     * The track of the last broadcast that named one.
     */
    protected Track currentTrack;

    protected AccountDelegateListenerImpl(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A broadcast without extras reads as an empty bundle: every key takes its default.
        Bundle extras = intent.getExtras();
        Player player = parsePlayer(intent.getAction(), extras != null ? extras : new Bundle());
        // null: the broadcast is left to another receiver.
        if (player != null) {
            PlayerManager.getInstance(context).setLastPlayer(player);
        }
    }

    /**
     * Reads the extras that most players send with their metachanged / playstatechanged actions:
     * "playing", "artist", "track" and "albumId". Listeners hear every playing broadcast.
     */
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d(name, "Will read data from intent");

        boolean playing = extras.getBoolean("playing");
        String artist = extras.getString("artist");
        String track = extras.getString("track");
        long albumId = extras.getLong("albumId");

        // Broadcasts without artist and track keep the previous track.
        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        if (playing) {
            PlayerManager pm = PlayerManager.getInstance(context);
            pm.updateState();
            for (PlayerEventListener l : PlayerEventSource.getInstance().getListeners()) {
                if (l != null) {
                    l.onStateChanged(pm.getState(), pm.getPreviousState(), true);
                }
            }
        }
        return new Player(currentTrack, playing, packageName);
    }
}
