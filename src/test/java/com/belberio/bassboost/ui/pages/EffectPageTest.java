package com.belberio.bassboost.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;

import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.service.EffectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/** The effect pages of the main screen driving the platform effects through EffectService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectPageTest.DeviceVisualizer.class)
public class EffectPageTest {

    private Application app;
    private MainPage mainPage;

    /** The device lists the three effect types, music plays, EffectService runs. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EffectsManager.getInstance().release(app);
        ProductManager.getInstance(app).lockProducts();
        for (UUID type : new UUID[] {AudioEffect.EFFECT_TYPE_BASS_BOOST, AudioEffect.EFFECT_TYPE_VIRTUALIZER,
                AudioEffect.EFFECT_TYPE_EQUALIZER}) {
            ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(), "", "", ""));
        }
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        startMainScreen();
    }

    private void startMainScreen() {
        EffectService service = Robolectric.setupService(EffectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EffectService.class), service.onBind(null));
        Activity activity = Robolectric.setupActivity(Activity.class);
        mainPage = new MainPage(activity);
        activity.setContentView(mainPage);
        mainPage.onStart();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AbstractEffectPage page(int i) {
        return (AbstractEffectPage) mainPage.getPages()[i];
    }

    /** The platform effect behind an effect id, null while the effect is off. */
    private static <T extends AudioEffect> T platformEffect(int id, Class<T> type) {
        return type.cast(ReflectionHelpers.getField(EffectsManager.getInstance().getEffect(id), "audioEffect"));
    }

    /** A device that gives the Visualizer its capture range (Robolectric's shadow leaves it out). */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Test
    public void toggleCreatesAndReleasesTheEffectOnTheGlobalMix() {
        page(0).bassboostButton.setChecked(true);
        BassBoost bassBoost = platformEffect(0, BassBoost.class);
        assertTrue(bassBoost.getEnabled());

        page(0).bassboostButton.setChecked(false);
        assertNull(platformEffect(0, BassBoost.class));
        assertThrows(IllegalStateException.class, bassBoost::getEnabled);
    }

    @Test
    public void lockedEffectOpensTheStore() {
        page(1).bassboostButton.setChecked(true);
        assertNull(platformEffect(2, Equalizer.class));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unsupportedEffectOrNoMusicShowsADialog() {
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(false);
        page(0).bassboostButton.setChecked(true);
        assertNull(platformEffect(0, BassBoost.class));
        assertFalse(page(0).bassboostButton.isChecked());
        assertNotNull(ShadowDialog.getLatestDialog());

        ShadowAudioEffect.reset();
        page(0).bassboostButton.setChecked(true);
        assertNull(platformEffect(0, BassBoost.class));
    }

    @Test
    public void levelIsAppliedSavedAndRestored() {
        ProductManager.getInstance(app).unlockProducts();
        page(1).bassboostButton.setChecked(true);
        page(0).bassboostButton.setChecked(true);
        page(0).onProgressChanged(page(0).progressBar, 0.8f, true);
        page(0).onStopTrackingTouch(page(0).progressBar, 0.8f);
        page(1).onProgressChanged(page(1).progressBar, 1f, true);
        assertEquals(800, platformEffect(0, BassBoost.class).getRoundedStrength());
        Equalizer equalizer = platformEffect(2, Equalizer.class);
        short max = equalizer.getBandLevelRange()[1];
        assertEquals(max, equalizer.getBandLevel((short) 0));
        assertEquals(-max, equalizer.getBandLevel((short) (equalizer.getNumberOfBands() / 2)));

        // next start: the saved level shows and is applied when the effect is turned on
        EffectsManager.getInstance().release(app);
        startMainScreen();
        assertEquals(0.8f, page(0).progressBar.getLevel(), 0.001f);
        page(0).bassboostButton.setChecked(true);
        assertEquals(800, platformEffect(0, BassBoost.class).getRoundedStrength());
    }

    @Test
    public void spectrumBarsFollowTheVisualizer() {
        page(0).bassboostButton.setChecked(true);
        ShadowVisualizer visualizer = Shadow.extract(
                ReflectionHelpers.getField(EffectsManager.getInstance().getVisualizer(), "visualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                for (int i = 0; i < fft.length; i++) {
                    fft[i] = (byte) (i % 7 * 10);
                }
                return 0;
            }
        });
        float[] before = page(0).soundBar.getLevel().clone();
        visualizer.triggerDataCapture();
        assertFalse(java.util.Arrays.equals(before, page(0).soundBar.getLevel()));
    }
}

