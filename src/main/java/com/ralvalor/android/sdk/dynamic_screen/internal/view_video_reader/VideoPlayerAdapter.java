/*
 * Lets callers drive playback through one interface, whichever of two view types it was given.
 * setView stores a VideoView or a TransientVideoView, clears the other field and drops any cached
 * MediaPlayer. Each call then goes to whichever view is stored. On the VideoView path, size and
 * looping go through the MediaPlayer, which is captured only once the video is prepared. Until
 * then the sizes read 0 and setLooping has no effect. Size changes from either path reach the
 * single VideoDimensListener, and each callback reads the field when it fires, so the listener may
 * be set before or after setView.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Adapter that exposes either a VideoView or a TransientVideoView through the single VideoPlayer API.
 */
public class VideoPlayerAdapter<T extends View>
    implements VideoPlayer {

    /**
     * After a setView with a supported type, exactly one of this field and transientVideoView is
     * non-null; before any setView both are null.
     */
    @Nullable
    private VideoView videoView = null;
    /**
     * Captured in the onPrepared callback that setView installs, and reset to null by every
     * setView, so it never refers to a player from a previously set view.
     */
    @Nullable
    private MediaPlayer mediaPlayer = null;
    @Nullable
    private TransientVideoView transientVideoView = null;

    @Nullable
    private VideoPlayer.VideoDimensListener listener;

    @Override
    public int getVideoHeight() {
        // The VideoView path prefers the prepared MediaPlayer; with no player yet and no transient
        // view, the result is 0.
        if (null != mediaPlayer) {
            return mediaPlayer.getVideoHeight();
        } else if (null != transientVideoView) {
            return transientVideoView.getVideoHeight();
        }
        return 0;
    }

    @Override
    @Nullable
    public T getView() {
        // The fields are copied into locals before the null check, and the casts to T are
        // unchecked. A mismatch between T and the stored view only shows up where the caller uses
        // the result.
        VideoView localVideoView = videoView;
        if (null != localVideoView) {
            return (T) localVideoView;
        }
        TransientVideoView localTransientVideoView = transientVideoView;
        if (null != localTransientVideoView) {
            return (T) localTransientVideoView;
        }
        return null;
    }

    @Override
    public int getVideoWidth() {
        // Follows the same order as getVideoHeight: 0 until a VideoView's player is prepared or
        // while no view is set.
        if (null != mediaPlayer) {
            return mediaPlayer.getVideoWidth();
        } else if (null != transientVideoView) {
            return transientVideoView.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void pause() {
        // The two-sided check makes every playback call a no-op while no view is set; setView
        // keeps the two fields exclusive, so at most one branch can apply.
        if ((null != videoView) && (null == transientVideoView)) {
            videoView.pause();
        } else if ((null == videoView) && (null != transientVideoView)) {
            transientVideoView.pause();
        }
    }

    @Override
    public void setLooping(boolean loop) {
        // Looping reaches a VideoView only through its prepared MediaPlayer, so a call made before
        // preparation is dropped rather than queued.
        if (null != mediaPlayer) {
            mediaPlayer.setLooping(loop);
        } else if (null != transientVideoView) {
            transientVideoView.setLooping(loop);
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if ((null != videoView) && (null == transientVideoView)) {
            videoView.setOnCompletionListener(onCompletionListener);
        } else if ((null == videoView) && (null != transientVideoView)) {
            transientVideoView.setOnCompletionListener(onCompletionListener);
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if ((null != videoView) && (null == transientVideoView)) {
            videoView.setOnErrorListener(onErrorListener);
        } else if ((null == videoView) && (null != transientVideoView)) {
            transientVideoView.setOnErrorListener(onErrorListener);
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if ((null != videoView) && (null == transientVideoView)) {
            videoView.setOnPreparedListener(onPreparedListener);
        } else if ((null == videoView) && (null != transientVideoView)) {
            transientVideoView.setOnPreparedListener(onPreparedListener);
        }
    }

    @Override
    public void setDimensChangeListener(@Nullable VideoDimensListener dimensListener) {
        // Passing null stops forwarding of size changes; setView's callbacks check for null at the
        // time they fire.
        this.listener = dimensListener;
    }

    @Override
    public void setVideoPath(@NonNull String videoPath) {
        if ((null != videoView) && (null == transientVideoView)) {
            videoView.setVideoPath(videoPath);
        } else if ((null == videoView) && (null != transientVideoView)) {
            transientVideoView.setVideoPath(videoPath);
        }
    }

    /**
     * A view of neither type leaves all earlier state untouched, including any previously stored
     * view.
     */
    public void setView(@NonNull T view) {
        if (view instanceof VideoView) {
            videoView = (VideoView) view;
            transientVideoView = null;
            mediaPlayer = null;

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Storing the player before notifying lets the listener read real sizes
                    // through getVideoWidth and getVideoHeight from inside the callback.
                    mediaPlayer = mp;
                    if (null != listener) {
                        listener.onVideoDimensChanged(VideoPlayerAdapter.this);
                    }
                }
            });
        } else if (view instanceof TransientVideoView) {
            transientVideoView = (TransientVideoView) view;
            videoView = null;
            mediaPlayer = null;

            // The transient view reports sizes itself, so no player is cached on this path; the
            // listener receives the adapter, not the raw view.
            transientVideoView.setVideoDimensChangeListener(new TransientVideoView.VideoDimensChangeListener() {
                @Override
                public void onVideoDimensChanged(TransientVideoView changedView) {
                    if (null != listener) {
                        listener.onVideoDimensChanged(VideoPlayerAdapter.this);
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        if ((null != videoView) && (null == transientVideoView)) {
            videoView.start();
        } else if ((null == videoView) && (null != transientVideoView)) {
            transientVideoView.start();
        }
    }

}
