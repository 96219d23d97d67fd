/*
 * Tests the file-based image importer under Robolectric without its activity. setUp builds the
 * SharedPreferences-backed InputManager by reflection. It gives the importer a Platform that
 * records toasts, runs background work inline, decodes through the content resolver and launches
 * nothing. importPicked calls importImage and then drains the main looper, so results posted
 * through the main-thread scheduler arrive before the assertions. The tests check the saved file,
 * the stored input path, the finish-callback count and the toast text.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import app.input.InputManager;
import app.threading.MainThreadSchedulerProvider;
import input_image.InputImageImportMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Image import through FileImageImporter, the importer that the SDK builds: the
 * picked image is scaled and saved under filesDir/dynamic_screen_input_images, and the input takes
 * its path. The platform half (picker activity, decoder thread) is the test's, as the importer's
 * Platform interface allows; InputImageImportActivity itself waits for SolleVikSdk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageImportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Toast messages in the order the importer shows them; the tests read the first one.
     */
    private final List<String> toasts = new ArrayList<>();
    /**
     * Input named avatar with two size bounds of 100. The saved file takes the input's name, and a
     * 400x200 pick comes out as 100x50.
     */
    private final InputImageImportMetadata metadata = new InputImageImportMetadata("avatar", 100, 100);
    private File folder;
    private InputManager inputs;
    private FileImageImporter importer;
    /**
     * Counts calls of the finish callback passed to importImage; each test expects exactly one.
     */
    private int finished;

    @Before
    public void setUp() throws Exception {
        folder = new File(context.getFilesDir(), "dynamic_screen_input_images");
        // The class is loaded by name and its constructor made accessible because the test cannot
        // call it directly. A rename breaks setup at runtime, not at compile time.
        Constructor<?> prefsInputs = Class.forName("app.input.SharedPreferencesInputManager")
                .getDeclaredConstructor(SharedPreferences.class);
        prefsInputs.setAccessible(true);
        inputs = (InputManager) prefsInputs.newInstance(context.getSharedPreferences("inputs", 0));
        // The Platform hooks replace the activity's. Work runs inline, and the main-thread
        // scheduler posts results to the main looper.
        importer = new FileImageImporter(folder, inputs, new MainThreadSchedulerProvider().create(),
                new FileImageImporter.Platform() {
                    @Override
                    public void showToast(String message) {
                        toasts.add(message);
                    }

                    @Override
                    public void postToBackground(Runnable r) {
                        // Running inline keeps the import synchronous up to the main-thread post,
                        // so a single idle finishes it.
                        r.run();
                    }

                    @Override
                    public Bitmap decodeBitmap(Uri uri) throws IOException {
                        // openInputStream throws for a file that does not exist. This is how the
                        // unreadable-pick test makes the import fail.
                        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                            return BitmapFactory.decodeStream(in);
                        }
                    }

                    @Override
                    public void launchActivity(InputImageImportMetadata m) {
                    }
                });
    }

    private void importPicked(File picked) {
        importer.importImage(metadata, Uri.fromFile(picked), () -> finished++);
        // Idling the main looper runs the posted result, including the toast and the finish
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedImageIsSavedScaledUnderTheSdkFolder() throws Exception {
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 400x200 PNG fitted into the 100 by 100 bounds scales by 1/4, to 100x50, as
            // asserted below.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        importPicked(picked);

        File saved = new File(folder, "avatar");
        assertTrue(saved.isFile());
        // The input stores the absolute path of the saved file.
        assertEquals(saved.getAbsolutePath(), inputs.getImage("avatar"));
        assertEquals(1, finished);
        assertEquals("Import succeeded", toasts.get(0));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size of the saved image, without loading its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(50, bounds.outHeight);
    }

    @Test
    public void cancelledOrUnreadablePickClearsTheInput() {
        // Storing an earlier value first shows that cancel clears the input instead of merely
        // leaving it unset.
        inputs.putImage("avatar", "/old.webp");
        importer.cancel(metadata);
        assertNull(inputs.getImage("avatar"));

        inputs.putImage("avatar", "/old.webp");
        // This picked file was never written, so the decode fails. The input is cleared and
        // nothing is saved, but the callback still runs once and a failure toast is shown. The
        // cancel above added no finish call.
        importPicked(new File(context.getCacheDir(), "gone.png"));
        assertNull(inputs.getImage("avatar"));
        assertFalse(new File(folder, "avatar").exists());
        assertEquals(1, finished);
        assertEquals("Failed to import image", toasts.get(0));
    }
}
