/*
 * Common playback contract, so callers drive any video view the same way: set a path, looping and
 * listeners, then call start or pause. The dimension listener gets the player itself back, and its
 * getVideoWidth and getVideoHeight give the new size.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.media.MediaPlayer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One video player API over the views that can play a video (VideoView, TransientVideoView).
 */
public interface VideoPlayer {

    interface VideoDimensListener {
        void onVideoDimensChanged(VideoPlayer videoPlayer);
    }

    int getVideoWidth();

    int getVideoHeight();

    @Nullable
    View getView();

    void setVideoPath(@NonNull String videoPath);

    void setLooping(boolean loop);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);

    void setDimensChangeListener(@Nullable VideoDimensListener dimensListener);

    void start();

    void pause();
}
