package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import app.sdk2.SolleVikSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import input_image.InputImageImportMetadata;

/**
 * Short-lived activity that opens the system image picker and passes the picked Uri to the SDK
 * importer. Every result path either cancels or starts an import, then finishes.
 */
public class InputImageImportActivity extends AppCompatActivity {
    /**
     * This is the SDK metadata for the current import. It's needed when the import is cancelled and
     * input values must be updated.
     */
    InputImageImportMetadata metadata;

    /**
     * Parse and read metadata from the Intent that launched this
     * @return A valid {@link InputImageImportMetadata} containing all the mandatory information or
     * {@code null} if the metadata could not be parsen or do not exists
     */
    @Nullable
    private InputImageImportMetadata readMetadataFromIntent() {
        final Intent intent = this.getIntent();
        if (intent == null) {
            return null;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }

        if (!extras.containsKey("INPUT_IMAGE_IMPORT_METADATA")) {
            return null;
        }

        String stringMetadata = extras.getString("INPUT_IMAGE_IMPORT_METADATA");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(stringMetadata);
        } catch (JSONException e) {
            return null;
        }
        return InputImageImportMetadata.fromJson(jsonObject);
    }

    /**
     * Use this function to launch the import process
     *
     * @param metadata The metadata that is going to be passed to this activity
     */
    public static void start(InputImageImportMetadata metadata) {
        String serialized = InputImageImportMetadata.toJson(metadata).toString();
        Context ctx = SolleVikSdk.getContext();

        final Intent intent = new Intent(ctx, InputImageImportActivity.class);
        intent.putExtra("INPUT_IMAGE_IMPORT_METADATA", serialized);

        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK; without
        // it startActivity throws.
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        safedk_Context_startActivity(ctx, intent);
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 8765 must match the request code checked in onActivityResult, or every pick is treated
        // as a cancel.
        safedk_ComponentActivity_startActivityForResult(this, intent, 8765);
    }

    /**
     * Logs the call through SafeDK, then starts the activity for a result
     */
    public static void safedk_ComponentActivity_startActivityForResult(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is logged and then dropped without error.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs the call through SafeDK, then starts the activity
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final ImageImporter importer = SolleVikSdk.Companion.getImageImporter();

        // A foreign request code, a cancelled picker or an empty result clears the stored image
        // through cancel, so no stale path remains for this input.
        if (requestCode != 8765 || resultCode != RESULT_OK || data == null) {
            importer.cancel(metadata);
            this.finish();
            return;
        }

        Uri uri = data.getData();
        if (uri == null) {
            importer.cancel(metadata);
            this.finish();
            return;
        }

        String packageName = this.getPackageName();
        Context appContext = this.getApplicationContext();
        // Grants read access on the picked Uri so the background decode can open it. The import
        // callback revokes it once the import ends, whether it succeeded or failed.
        appContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        importer.importImage(metadata, uri, new ImportCallback() {
            @Override
            public void onImportFinished() {
                appContext.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        });
        // The activity finishes right away while the import continues on the importer's thread.
        // The callback only holds the application context, which outlives this activity.
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputImageImportMetadata parsed = readMetadataFromIntent();
        if (parsed == null) {
            // Without metadata there is no input to update, so the launch fails loudly instead of
            // opening the picker.
            throw new IllegalStateException("Cannot parse the InputImageImportMetadata");
        }

        this.metadata = parsed;
        if (savedInstanceState == null) {
            openImagePicker();
        }
    }
}
