/*
 * Builds the production FileImageImporter. Output goes to a fixed subdirectory of the app's files
 * directory, and the InputManager and Scheduler come from SolleVikSdk. The Platform is backed by a
 * newly started HandlerThread, Toasts, the content resolver and InputImageImportActivity. Each
 * createImporter call builds a fresh importer with its own background thread.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import app.sdk2.SolleVikSdk;
import app.input.InputManager;
import app.threading.Scheduler;
import input_image.InputImageImportMetadata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Create implementations of {@link ImageImporter}
 */
public class ImageImporterFactory {
    /**
     * Each platform starts its own background thread. postToBackground queues work there, so
     * decoding and file writes stay off the main thread.
     */
    private FileImageImporter.Platform createPlatform() {
        // The thread must be started before getLooper is called. The Handler bound to that looper
        // is what postToBackground posts to, so all background jobs of one importer run in order
        // on this single thread.
        final HandlerThread thread = new HandlerThread("ds-input-image-import");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());

        return new FileImageImporter.Platform() {
            @Override
            public void showToast(String message) {
                Toast.makeText(SolleVikSdk.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void postToBackground(Runnable r) {
                handler.post(r);
            }

            @Override
            public Bitmap decodeBitmap(Uri uri) throws IOException {
                Context appContext = SolleVikSdk.getContext();
                // API levels above 28 decode through ImageDecoder from a content-resolver source,
                // and older levels use MediaStore.Images.Media.getBitmap. An IOException from
                // either goes back to saveScaledImage, which logs it and returns null.
                if (Build.VERSION.SDK_INT > 28) {
                    ImageDecoder.Source source = ImageDecoder.createSource(appContext.getContentResolver(), uri);
                    return ImageDecoder.decodeBitmap(source);
                } else {
                    return MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), uri);
                }
            }

            @Override
            public void launchActivity(InputImageImportMetadata metadata) {
                InputImageImportActivity.start(metadata);
            }
        };
    }
    public ImageImporter createImporter() {
        final File outputDir = new File(SolleVikSdk.getContext().getFilesDir(), "dynamic_screen_input_images");

        final InputManager metadataStore= SolleVikSdk.getInputManager();
        final Scheduler mainHandler = SolleVikSdk.getScheduler();

        FileImageImporter.Platform platform = createPlatform();
        return new FileImageImporter(outputDir, metadataStore, mainHandler, platform);
    }
}
