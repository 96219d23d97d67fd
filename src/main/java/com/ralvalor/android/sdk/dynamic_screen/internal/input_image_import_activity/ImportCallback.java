package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

/**
 * Told once an image import has ended, whether it succeeded or failed.
 */
public interface ImportCallback {
    void onImportFinished();
}
