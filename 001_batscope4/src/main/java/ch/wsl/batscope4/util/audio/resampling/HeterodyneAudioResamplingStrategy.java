/*
 * Heterodyne strategy: the stream is high-pass filtered, mixed with an oscillator at a
 * configurable frequency, then low-pass filtered at 20000 Hz. Each stage runs per sample through
 * ProcessedAudioInputStream. The oscillator frequency defaults to 40000 Hz, and configure accepts
 * any parseable float that is not negative.
 */
package ch.wsl.batscope4.util.audio.resampling;

import ch.wsl.batscope4.util.audio.resampling.processor.HighPassSampleProcessor;
import ch.wsl.batscope4.util.audio.resampling.processor.LowPassSampleProcessor;
import ch.wsl.batscope4.util.audio.resampling.processor.OsciallatorMixerSampleProcessor;
import ch.wsl.batscope4.util.audio.resampling.processor.SampleProcessor;

import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;

public class HeterodyneAudioResamplingStrategy implements AudioResamplingStrategy {

	/**
	 * Read only when a stream is built, so a configure call affects only streams created after it.
	 */
	private float oscillatingFrequency = 40000f;

	public HeterodyneAudioResamplingStrategy() {
	}

	@Override
	public String configurationParameterName() {
		return "Oscillator Freq. (Hz)";
	}

	@Override
	public String getDefaultConfigurationValue() {
		return "40000.0";
	}

	@Override
	public void configure(final String configurationParameter) throws IllegalArgumentException {
		float newOscillatingFrequency;
		try {
			newOscillatingFrequency = Float.parseFloat(configurationParameter);
		} catch (final NumberFormatException ex) {
			throw new IllegalArgumentException("Please enter a valid frequency in Hertz.");
		}
		// Zero is accepted; only negative values are rejected here.
		if (newOscillatingFrequency < 0f) {
			throw new IllegalArgumentException("Cannot have a frequency below 0Hz.");
		}
		this.oscillatingFrequency = newOscillatingFrequency;
	}

	@Override
	public AudioInputStream resampleAudio(final AudioInputStream originalAudio) {
		return buildProcessedStream(originalAudio, 1f);
	}

	private AudioInputStream buildProcessedStream(final AudioInputStream stream, final float oscillatingAmplitude) {
		return new ProcessedAudioInputStream(stream, new ArrayList<SampleProcessor>() {
			{
				// The cutoff sits 10000 Hz below the oscillator and is clamped at 0: for 40000 Hz
				// it is 30000 Hz, and for 8000 Hz it is 0.
				add(new HighPassSampleProcessor(Math.max(oscillatingFrequency - 10000f, 0f), stream.getFormat().getSampleRate(),
						11));
				add(new OsciallatorMixerSampleProcessor(
						(float) (oscillatingAmplitude * Math.pow(2, stream.getFormat().getSampleSizeInBits() - 1)),
						oscillatingFrequency, stream.getFormat().getSampleRate()));
				add(new LowPassSampleProcessor(20000f, stream.getFormat().getSampleRate(), 11));
			}
		});
	}

}
