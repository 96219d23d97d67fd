package com.belberio.player.library.logic.model;

/**
 * A music player as its last broadcast describes it: its track, whether it plays, its package and
 * the audio session id stored for it (0 when none is).
 */
public class Player {

    private final Track track;

    private final boolean statePlayer;

    private final String playerPackageName;

    private final int sessionId;

    public Player(Track track, boolean statePlayer, String playerPackageName) {
        this(track, statePlayer, playerPackageName, 0);
    }

    public Player(Track track, boolean statePlayer, String playerPackageName, int sessionId) {
        this.track = track;
        this.statePlayer = statePlayer;
        this.playerPackageName = playerPackageName;
        this.sessionId = sessionId;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * Same as {@link #isPlaying()}: true while the player plays.
     */
    public boolean isStatePlayer() {
        return statePlayer;
    }

    public boolean isPlaying() {
        return statePlayer;
    }

    public String getPlayerPackageName() {
        return playerPackageName;
    }

    public int getSessionId() {
        return sessionId;
    }
}
