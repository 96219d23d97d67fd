/*
 * Immutable value with a track's title, artist and album id, as parsed from a music player's
 * broadcast; each field is set once by the constructor and never changed.
 */
package com.belberio.player.library.logic.model;

/**
 * A track as a music player's broadcast names it.
 */
public class Track {

    private final String track;

    private final String artist;

    private final long albumId;

    public Track(String track, String artist, long albumId) {
        this.track = track;
        this.artist = artist;
        this.albumId = albumId;
    }

    public String getTrack() {
        return track;
    }

    public String getArtist() {
        return artist;
    }

    public long getAlbumId() {
        return albumId;
    }
}
