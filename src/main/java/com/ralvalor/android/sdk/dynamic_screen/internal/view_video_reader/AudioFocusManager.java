package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

/**
 * Holds the audio focus while a video plays.
 */
public interface AudioFocusManager {
    void requestFocus();

    void abandonFocus();
}
