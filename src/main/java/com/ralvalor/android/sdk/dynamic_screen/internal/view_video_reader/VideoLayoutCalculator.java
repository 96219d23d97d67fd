package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.graphics.PointF;

/**
 * Size of a video view that covers its parent while keeping the video's ratio (the overflow is
 * cropped by the parent). While the video size is unknown the view takes the parent's size.
 */
public final class VideoLayoutCalculator {

    private VideoLayoutCalculator() {
    }

    public static void calculate(int parentWidth, int parentHeight, int videoWidth, int videoHeight, PointF out) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            out.set(parentWidth, parentHeight);
            return;
        }
        final float scale = Math.max((float) parentWidth / videoWidth, (float) parentHeight / videoHeight);
        out.set(videoWidth * scale, videoHeight * scale);
    }
}
