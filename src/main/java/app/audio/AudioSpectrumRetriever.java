/*
 * Captures FFT frames of the global audio output with an Android Visualizer and turns them into
 * smoothed per-band levels for registered listeners. The constructor configures and starts
 * capture. Each FFT callback computes bin magnitudes, blends them with the previous frame,
 * rescales them and passes one reused array to every listener. A failed setup or a call to release
 * leaves released true.
 */
package app.audio;

import android.media.audiofx.Visualizer;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AudioSpectrumRetriever implements Visualizer.OnDataCaptureListener {
    /**
     * This is static, so setBandCount on any instance changes the size that instances created
     * later start with.
     */
    public static int bandCount = 50;

    private @NonNull
    List<SpectrumListener> listeners = new ArrayList<>();
    private boolean released;
    private Visualizer visualizer = null;

    private float[] previousValues = null;
    private float[] values = null;
    private float[] magnitudes = null;

    public AudioSpectrumRetriever() {
        try {
            int maxCaptureSize = Visualizer.getCaptureSizeRange()[1];
            int maxRate = Visualizer.getMaxCaptureRate();
            values = new float[bandCount];
            previousValues = new float[bandCount];

            // Session 0 attaches to the global output mix. The capture size can only be set while
            // the visualizer is disabled, which is why it is disabled first.
            visualizer = new Visualizer(0);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(maxCaptureSize);
            visualizer.setDataCaptureListener(this, maxRate, true, true);
            visualizer.setEnabled(true);
            released = false;
        } catch (Throwable e) {
            Log.e("VisualizerDataRetriever", "VisualizerDataRetriever: Throwable", e);
            release();
        }
    }

    public void addListener(SpectrumListener l) {
        listeners.add(l);
    }

    /**
     * The arrays are reallocated only when the length differs, which clears the smoothing history.
     * The returned array is the same one later passed to listeners.
     */
    public float[] setBandCount(int bandCount) {
        if (values == null || values.length != bandCount) {
            AudioSpectrumRetriever.bandCount = bandCount;
            values = new float[AudioSpectrumRetriever.bandCount];
            previousValues = new float[AudioSpectrumRetriever.bandCount];
        }
        return values;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.setDataCaptureListener(null, 0, false, true);
            visualizer.release();
        }
        released = true;
    }

    public void removeListener(SpectrumListener l) {
        listeners.remove(l);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // Only bytes 2 to 2n+1 are read, as real and imaginary pairs. For example, a 1024-byte
        // capture gives n = 128 bins from bytes 2 to 257.
        int n = bytes.length / 8;

        if (magnitudes == null || magnitudes.length != n) {
            magnitudes = new float[n];
        }

        float minSignal = Float.MAX_VALUE;
        float rangeSignal = 0;
        for (int i = 0; i < n; i++) {
            float real = bytes[2 * i + 2];
            float imaginary = bytes[2 * i + 3];
            magnitudes[i] = (float) Math.sqrt(real * real + imaginary * imaginary);
            minSignal = Math.min(magnitudes[i], minSignal);
            rangeSignal = Math.max(magnitudes[i], rangeSignal);
        }

        //silence
        if (rangeSignal == minSignal) {
            // When every bin has the same magnitude, each band decays by 0.1 per frame down to 0.
            // With n = 0, min stays at MAX_VALUE, so this branch is skipped.
            for (int v = 0; v < values.length; v++) {
                previousValues[v] = values[v];
                values[v] = Math.max(previousValues[v] - 0.1f, 0);
            }
        } else {
            float maxSignal = 1f;
            for (int v = 0; v < values.length; v++) {
                previousValues[v] = values[v];
                // This is a moving average weighted four to one toward the previous value: a
                // previous value of 10 and a magnitude of 20 give 12. Bands past n get 0 as input.
                values[v] = (previousValues[v] * 4 + (v < n ? magnitudes[v] : 0)) / 5;
                maxSignal = Math.max(maxSignal, values[v]);
            }

            //normalise
            float logTwo = (float) Math.log(2.0);
            for (int v = 0; v < values.length; v++) {
                // log2(x/max + 1) maps 0..max onto 0..1, so 1 means loud.
                values[v] = (float) (Math.log(values[v] / maxSignal + 1.0f) / logTwo);
                // Each band is capped at 0.9, and its fall is then limited to 0.1 per frame: a
                // band at 0.6 can drop no lower than 0.5.
                values[v] = Math.min(0.9f, values[v]);
                values[v] = Math.max(previousValues[v] - 0.1f, values[v]);
            }
        }


        for (SpectrumListener l : listeners) {
            l.onSpectrumUpdate(values);
        }

    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) { }


    public interface SpectrumListener {
        void onSpectrumUpdate(float[] values);
    }
}
