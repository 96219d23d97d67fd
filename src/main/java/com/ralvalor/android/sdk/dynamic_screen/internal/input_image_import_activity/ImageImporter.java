package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import android.net.Uri;

import input_image.InputImageImportMetadata;

/**
 * Responsible to import an image asynchronously
 */
public interface ImageImporter {
    /**
     * Launch a process that will ask the user to pick a photo
     * @param metadata received info
     */
    void launch(final InputImageImportMetadata metadata);

    /**
     * Import an image asynchronously.
     *
     * @param metadata Metadata of the input being imported
     * @param imageUri The Uri that points to the image
     * @param callback The callback that is going to be called when the image import is finished
     */
    void importImage(final InputImageImportMetadata metadata, final Uri imageUri, final ImportCallback callback);

    /**
     * Cancel an image import process. It clears the image path stored in
     * {@link app.input.InputManager} for this input.
     *
     * @param metadata Metadata of the input being imported
     */
    void cancel(InputImageImportMetadata metadata);
}
