/*
 * Plays the video at one path through a MediaPlayer onto this view's texture. setVideoPath and
 * onAttachedToWindow both go through openVideo: it releases any old player, builds a new one,
 * routes its callbacks into the view's own listener fields and starts asynchronous preparation.
 * onDetachedFromWindow releases the player again. The Surface is created and destroyed by the
 * texture callbacks and handed to whichever player exists, so the prepared callback and the
 * surface may arrive in either order. A start() made before preparation is remembered and carried
 * out from the prepared callback.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A TextureView that plays one video with a MediaPlayer. The player lives only while the view is
 * attached to a window: it is released on detach and prepared again on attach. It prepares
 * without a surface, and draws once the texture is available.
 */
public class TransientVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Called from the player's size callback after videoWidth and videoHeight are stored, so
     * getVideoWidth and getVideoHeight already return the new size.
     */
    public interface VideoDimensChangeListener {
        void onVideoDimensChanged(TransientVideoView changedView);
    }

    @Nullable
    private MediaPlayer player;
    @Nullable
    private Surface surface;
    @Nullable
    private String videoPath;
    /**
     * True only between the prepared callback and the next release or error; start and pause check
     * it because the MediaPlayer cannot start or pause before it is prepared.
     */
    private boolean prepared;
    /**
     * Set by a start that came before preparation, cleared by pause and by a start that plays.
     * release does not reset it, so a pending start still applies to the player that setVideoPath
     * or a reattach opens next.
     */
    private boolean startWhenPrepared;
    /**
     * Kept in the view so each new player built in openVideo gets the same setting.
     */
    private boolean looping;
    /**
     * Zero until the first size callback; release does not reset it, so the last player's size
     * stays until the new player reports its own.
     */
    private int videoWidth;
    private int videoHeight;
    @Nullable
    private MediaPlayer.OnPreparedListener onPreparedListener;
    @Nullable
    private MediaPlayer.OnCompletionListener onCompletionListener;
    @Nullable
    private MediaPlayer.OnErrorListener onErrorListener;
    @Nullable
    private VideoDimensChangeListener dimensChangeListener;

    public TransientVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TransientVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(@NonNull String path) {
        videoPath = path;
        openVideo();
    }

    private void openVideo() {
        // Releasing first leaves at most one player, and a new path stops the old video at once.
        release();
        // Also reached from onAttachedToWindow, where no path may have been set yet.
        if (videoPath == null) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the listener runs, so a listener that calls start() plays at once.
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Checked after the listener, so a pause() from the listener cancels the pending
                // start.
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                if (dimensChangeListener != null) {
                    dimensChangeListener.onVideoDimensChanged(TransientVideoView.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no listener this returns false, which per MediaPlayer makes the completion
                // callback run as well.
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        // The surface already exists when the texture became available before this player was
        // built, as after a path change; otherwise onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(videoPath);
            // Returns at once; the outcome arrives later through the prepared or error callback.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A missing or unreadable source is reported like a playback error, on the next turn
            // of the main thread, so that listeners set right after setVideoPath hear it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    /**
     * Leaves the Surface alone, since the texture callbacks own it.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void start() {
        // Example: start() right after setVideoPath finds prepared false and only sets the flag;
        // the prepared callback then calls start() again, which now plays.
        if (player != null && prepared) {
            startWhenPrepared = false;
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Changes only the current player; later players take the field in openVideo.
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setOnPreparedListener(@Nullable MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(@Nullable MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoDimensChangeListener(@Nullable VideoDimensChangeListener listener) {
        dimensChangeListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens only after a detach released the player; a player that setVideoPath built before
        // attachment is kept.
        if (player == null) {
            openVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        // The player lets go of the Surface before it is released, so it never draws into a
        // released Surface.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets TextureView release the SurfaceTexture itself after this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
