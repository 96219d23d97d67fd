/*
 * Copies a picked image into app storage as a downscaled WEBP file and records its path in the
 * InputManager under the input's id. importImage hands the work to Platform.postToBackground,
 * where saveScaledImage decodes the Uri, computeTargetSize fits the bitmap within the metadata's
 * max width and height, and the result is written to a file named after the id. The outcome is
 * then posted to the Scheduler, which shows a toast, stores the path or null, and invokes the
 * callback. cancel stores null for the id.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import notification.Preconditions2;
import app.input.InputManager;
import app.threading.Scheduler;
import input_image.InputImageImportMetadata;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileImageImporter implements ImageImporter {
    /**
     * Holds the Android calls the importer needs, so FileImageImporter itself deals only with
     * files, the InputManager and the Scheduler.
     */
    interface Platform {
        void showToast(String message);
        void postToBackground(Runnable r);
        Bitmap decodeBitmap(Uri uri) throws IOException;
        void launchActivity(InputImageImportMetadata metadata);
    }

    @VisibleForTesting
    static class ImageSize {
        private final int width;
        private final int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    private final InputManager metadataStore;
    private final Scheduler mainHandler;
    private final File outputDir;
    private final Platform platform;

    FileImageImporter(File outputDir, InputManager metadataStore, Scheduler mainHandler, Platform platform) {
        Preconditions2.checkNotNull(outputDir);
        Preconditions2.checkNotNull(metadataStore);
        Preconditions2.checkNotNull(mainHandler);
        Preconditions2.checkNotNull(platform);
        this.outputDir = outputDir;
        this.metadataStore = metadataStore;
        this.mainHandler = mainHandler;
        this.platform = platform;
    }

    /**
     * Creates the output directory on first use; since the file name is the metadata id, importing
     * again for the same input reuses the same path.
     */
    private File outputFileFor(InputImageImportMetadata metadata) {
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        return new File(outputDir, metadata.getId());
    }

    @VisibleForTesting
    static ImageSize computeTargetSize(int bitmapWidth, int bitmapHeight, InputImageImportMetadata metadata) {
        final int maxWidth = metadata.getMaxWidth();
        final int maxHeight = metadata.getMaxHeight();

        final int width;
        final int height;
        if (bitmapWidth > maxWidth) {
            width = maxWidth;
            height = bitmapHeight * width / bitmapWidth;
        } else {
            width = bitmapWidth;
            height = bitmapHeight;
        }

        if (height > maxHeight) {
            int newHeight = maxHeight;
            int newWidth = bitmapWidth * newHeight / bitmapHeight;
            return new ImageSize(newWidth, newHeight);
        } else {
            return new ImageSize(width, height);
        }
    }

    @Nullable
    private File saveScaledImage(InputImageImportMetadata metadata, Uri uri) {
        File outputFile = outputFileFor(metadata);
        FileOutputStream fos = null;
        Bitmap bitmap;
        try {
            bitmap = platform.decodeBitmap(uri);
        } catch (IOException e) {
            logFailure("Fail to decode bitmap. Uri: " + uri + ". Output path:" + outputFile.getAbsolutePath(), e);
            return null;
        }

        // Clean the file if needed
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try {
            fos = new FileOutputStream(outputFile);

            ImageSize size = computeTargetSize(bitmap.getWidth(), bitmap.getHeight(), metadata);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), false);
            // Quality 90 of 100; the finally block closes the stream however this block exits.
            scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
        } catch (FileNotFoundException e) {
            logError(e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    logError(e);
                }
            }
        }
        return outputFile;
    }

    private void logFailure(String info, Throwable exception) {
        Log.e("SolleVik", "ImageImport failed: " + info, exception);
    }

    private void logError(Throwable exception) {
        Log.e("SolleVik", "ImageImport failed", exception);
    }

    @Override
    public void launch(final InputImageImportMetadata metadata) {
        platform.launchActivity(metadata);
    }

    @Override
    public void importImage(final InputImageImportMetadata metadata, final Uri uri, final ImportCallback callback) {
        // Decoding and writing run on the platform's background thread, not the caller's; the
        // continuation is then posted to the Scheduler, so the toast, store update and callback
        // run there.
        platform.postToBackground(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    file = saveScaledImage(metadata, uri);
                } catch (OutOfMemoryError e) {
                    logError(e);
                    file = null;
                }

                final File finalFile = file;
                final Runnable cont;
                if (file == null) {
                    cont = new Runnable() {
                        @Override
                        public void run() {
                            platform.showToast("Failed to import image");
                            // Failure clears the stored value for the id with null, as cancel
                            // does.
                            metadataStore.putImage(metadata.getId(), null);
                            callback.onImportFinished();
                        }
                    };
                } else {
                    cont = new Runnable() {
                        @Override
                        public void run() {
                            platform.showToast("Import succeeded");
                            metadataStore.putImage(metadata.getId(), finalFile.getAbsolutePath());
                            callback.onImportFinished();
                        }
                    };
                }
                // One continuation is posted whether saving returned a file or null, so
                // onImportFinished runs in both cases.
                mainHandler.post(cont);
            }
        });
    }

    @Override
    public void cancel(InputImageImportMetadata metadata) {
        metadataStore.putImage(metadata.getId(), null);
    }
}
