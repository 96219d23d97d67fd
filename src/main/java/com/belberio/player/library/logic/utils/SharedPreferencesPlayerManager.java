package com.belberio.player.library.logic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.model.Track;

/**
 * Handle a {@link com.belberio.player.library.logic.model.Player} data information in SharedPreferences.
 */
public class SharedPreferencesPlayerManager {

    /**
     * SharedPreferencesSessionIdManager uses a different file, so its keys with the same names
     * hold separate values.
     */
    private final static String MY_PREFERENCES_NAME = "djit.player.library.sharedPreferences";

    private final static String PLAYER_TRACK_TITLE_KEY = "TrackTitle";
    private final static String PLAYER_TRACK_ARTIST_KEY = "TrackArtist";
    private final static String PLAYER_TRACK_ALBUM_ID_KEY = "TrackAlbumId";
    private final static String PLAYER_PACKAGE_NAME_KEY = "PlayerPackageName";
    private final static String STATE_PLAYER_KEY = "StatePlayer";

    /**
     * Backup slot written by clearSessionIdData and read back by restoreSessionIdData.
     */
    private final static String OLD_SESSION_ID_PACKAGE_NAME_KEY = "OLD_PlayerPackageNameSessionId";
    private final static String OLD_SESSION_ID_KEY = "OLD_PlayerSessionId";

    private final static String SESSION_ID_PACKAGE_NAME_KEY = "PlayerPackageNameSessionId";
    private final static String SESSION_ID_KEY = "PlayerSessionId";


    private static SharedPreferencesPlayerManager mInstance;

    private SharedPreferences mSharedPreferences;

    // SINGLETON ---------------------------------------------------------------------------------->
    public static SharedPreferencesPlayerManager getInstance(Context context) {
        // The instance keeps the Context from the first call; contexts passed later are ignored.
        if (mInstance == null) {
            mInstance = new SharedPreferencesPlayerManager(context);
        }

        return mInstance;
    }

    private SharedPreferencesPlayerManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(MY_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    // <-------------------------------------------------------------------------------- SINGLETON

    // PLAYER DATA -------------------------------------------------------------------------------->

    /**
     * Save Player Data.
     * @param player The {@link Player} containing the data to save.
     */
    public void savePlayerData(Player player) {
        // A null player wipes the whole file, including the current and old session id data.
        if (player == null) {
            clearPlayerData();
        } else {
            SharedPreferences.Editor editor = mSharedPreferences.edit();

            editor.putString(PLAYER_PACKAGE_NAME_KEY, player.getPlayerPackageName());
            editor.putBoolean(STATE_PLAYER_KEY, player.isStatePlayer());

            Track track = player.getTrack();
            if (track != null) {
                editor.putString(PLAYER_TRACK_TITLE_KEY, track.getTrack());
                editor.putString(PLAYER_TRACK_ARTIST_KEY, track.getArtist());
                editor.putLong(PLAYER_TRACK_ALBUM_ID_KEY, track.getAlbumId());
            } else {
                editor.remove(PLAYER_TRACK_TITLE_KEY);
                editor.remove(PLAYER_TRACK_ARTIST_KEY);
                editor.remove(PLAYER_TRACK_ALBUM_ID_KEY);
            }

            // commit writes synchronously before returning, and all puts above are applied
            // together.
            editor.commit();
        }
    }

    /**
     * Clear the saved Player Data stored in Shared Preferences.
     */
    public void clearPlayerData() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear(); //clears every stored value, session id data included.
        editor.commit();
    }

    /**
     * @return The {@link Player} stored in Shared Preferences.
     * Return null if no player is stored.
     */
    public Player getPlayerData() {
        Player player = null;

        // Either a saved player or a saved session package name is enough to rebuild a Player.
        // With neither, null is returned.
        if (mSharedPreferences.contains(PLAYER_PACKAGE_NAME_KEY) || mSharedPreferences.contains(SESSION_ID_PACKAGE_NAME_KEY)) {
            // restore player package name and his data.
            int sessionID = mSharedPreferences.getInt(SESSION_ID_KEY, 0);
            // The session's package name takes precedence over the one saved with the player data.
            String playerPackageName = mSharedPreferences.getString(SESSION_ID_PACKAGE_NAME_KEY, null);
            if (playerPackageName == null) {
                playerPackageName = mSharedPreferences.getString(PLAYER_PACKAGE_NAME_KEY, null);
            }
            // Missing values fall back to defaults: state false, album id 0, session id 0.
            boolean statePlayer = mSharedPreferences.getBoolean(STATE_PLAYER_KEY, false);
            String playerTrackTitle = mSharedPreferences.getString(PLAYER_TRACK_TITLE_KEY, null);
            String playerTrackArtist = mSharedPreferences.getString(PLAYER_TRACK_ARTIST_KEY, null);
            Long playerAlbumId = mSharedPreferences.getLong(PLAYER_TRACK_ALBUM_ID_KEY, 0L);

            Track track = null;
            // A track is rebuilt when a title or an artist was saved; an album id alone is not
            // enough.
            if (playerTrackTitle != null || playerTrackArtist != null) {
                track = new Track(playerTrackTitle, playerTrackArtist, playerAlbumId.longValue());
            }

            //Create the player
            player = new Player(track, statePlayer, playerPackageName, sessionID);
        }

        return player;

    }
    // <-------------------------------------------------------------------------------- PLAYER DATA

    // SESSION ID DATA ---------------------------------------------------------------------------->

    /**
     * Save a SessionId data.
     * @param playerPackageName The Player's Package name associated of the Session Id.
     * @param sessionId The SessionId.
     */
    public void saveSessionIdData(String playerPackageName, int sessionId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putString(SESSION_ID_PACKAGE_NAME_KEY, playerPackageName);
        editor.putInt(SESSION_ID_KEY, sessionId);

        editor.commit();
    }

    /**
     * Clear the saved SessionId Data stored in Shared Preferences.
     */
    public void clearSessionIdData() {
        //keep the current session id data as the old one.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // mSharedPreferences still returns the current values here, because editor changes apply
        // only at commit. Calling this twice without restoreSessionIdData overwrites the old slot
        // with null and 0.
        editor.putString(OLD_SESSION_ID_PACKAGE_NAME_KEY, mSharedPreferences.getString(SESSION_ID_PACKAGE_NAME_KEY, null));
        editor.putInt(OLD_SESSION_ID_KEY, mSharedPreferences.getInt(SESSION_ID_KEY, 0));

        //reset the current session id data.
        editor.putString(SESSION_ID_PACKAGE_NAME_KEY, null);
        // Putting null for the package name removes that key, so getPlayerData falls back to
        // PLAYER_PACKAGE_NAME_KEY.
        editor.putInt(SESSION_ID_KEY, 0);

        editor.commit();
    }

    /**
     * Restore a SessionId Data which has been cleared.
     */
    public void restoreSessionIdData() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // If nothing was ever backed up, this writes null and 0, which removes the current session
        // package name.
        editor.putString(SESSION_ID_PACKAGE_NAME_KEY, mSharedPreferences.getString(OLD_SESSION_ID_PACKAGE_NAME_KEY, null));
        editor.putInt(SESSION_ID_KEY, mSharedPreferences.getInt(OLD_SESSION_ID_KEY, 0));

        editor.commit();
    }

    /**
     * @return The stored SessionId Package Name.
     */
    public String getSessionIdPackageName() {
        return mSharedPreferences.getString(SESSION_ID_PACKAGE_NAME_KEY, null);
    }

    /**
     * @return The stored SessionId.
     */
    public int getSessionId() {
        // 0 is returned when no session id is stored.
        return mSharedPreferences.getInt(SESSION_ID_KEY, 0);
    }
    // <--------------------------------------------------------------------------- SESSION ID DATA
}
