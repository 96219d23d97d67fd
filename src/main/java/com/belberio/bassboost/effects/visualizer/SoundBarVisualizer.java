package com.belberio.bassboost.effects.visualizer;

import app.audio.AudioSpectrumRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the spectrum of the global mix (AudioSpectrumRetriever) to the sound bars, one band a bar.
 */
public class SoundBarVisualizer implements AudioSpectrumRetriever.SpectrumListener {

	private final AudioSpectrumRetriever retriever;
	private final List<VisualizerListener> listeners = new ArrayList<>();

	public SoundBarVisualizer(AudioSpectrumRetriever retriever) {
		this.retriever = retriever;
		retriever.addListener(this);
	}

	/**
	 * A listener already added is not added again.
	 */
	public void addListener(VisualizerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(VisualizerListener listener) {
		listeners.remove(listener);
	}

	public void updateSoundBarCount(int count) {
		if (count > 0) {
			retriever.setBandCount(count);
		}
	}

	@Override
	public void onSpectrumUpdate(float[] values) {
		for (VisualizerListener listener : new ArrayList<>(listeners)) {
			listener.setLevels(values);
		}
	}

	public interface VisualizerListener {
		void setLevels(float[] levels);
	}
}
