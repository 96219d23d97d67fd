package com.belberio.sdk.libappli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belberio.bassboost.InitializationThread;
import com.belberio.sdk.libappli.communication.internet.request.URLFactory;
import com.belberio.sdk.libappli.giftcard.GiftCardActivity;
import com.belberio.sdk.libappli.giftcard.LocalGiftCardServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** libappli's gift card, social sign-in and social gift screens, as the app's configs set them up. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardAndSocialTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        InitializationThread.initConfigs(app);
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue(condition.getAsBoolean());
    }

    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void aGiftCardCodeIsRefusedByTheServerAndAnEmptyCodeIsAskedFor() throws Exception {
        List<String> unlocks = Collections.synchronizedList(new ArrayList<>());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocks.add(intent.getStringExtra("key"));
            }
        }, new IntentFilter("com.belberio.equalizerplus.store.product.ProductManager.unlockProduct"));
        try (LocalGiftCardServer server = new LocalGiftCardServer()) {
            System.setProperty("libappli.api.url", server.url());
            Intent intent = new Intent(app, GiftCardActivity.class)
                    .putExtra(GiftCardActivity.KEY_PROTOCOLE, URLFactory.PROTOCOLE_HTTPS)
                    .putExtra(GiftCardActivity.KEY_HOST, URLFactory.HOST_API_EDJING);
            GiftCardActivity screen = Robolectric.buildActivity(GiftCardActivity.class, intent).setup().get();

            screen.findViewById(R.id.giftCardtSendButton).performClick();
            assertEquals(app.getString(R.string.giftcard_no_code), dialogMessage());
            assertTrue(server.codes.isEmpty());

            ((EditText) screen.findViewById(R.id.giftCardCodeEditText)).setText("GIFT-2026");
            screen.findViewById(R.id.giftCardtSendButton).performClick();
            waitFor(() -> app.getString(R.string.giftcard_invalid_code).equals(dialogMessage()));
            assertEquals(List.of("GIFT-2026"), server.codes);
            assertTrue(unlocks.isEmpty());
            assertEquals("", ((EditText) screen.findViewById(R.id.giftCardCodeEditText)).getText().toString());
        } finally {
            System.setProperty("libappli.api.url", "http://127.0.0.1:9/");
        }
    }
}
