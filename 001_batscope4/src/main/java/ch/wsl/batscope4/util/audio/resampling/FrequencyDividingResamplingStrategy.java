/*
 * Frequency-division strategy configured by an integer divisor, which defaults to 16 and must be
 * at least 2. resampleAudio wraps the stream in a per-sample processing chain. The chain runs a
 * high-pass filter, then the dividing processor, then a low-pass filter at 20000 Hz.
 */
package ch.wsl.batscope4.util.audio.resampling;

import ch.wsl.batscope4.util.audio.resampling.processor.FrequencyDividingSampleProcessor;
import ch.wsl.batscope4.util.audio.resampling.processor.HighPassSampleProcessor;
import ch.wsl.batscope4.util.audio.resampling.processor.LowPassSampleProcessor;
import ch.wsl.batscope4.util.audio.resampling.processor.SampleProcessor;

import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;

public class FrequencyDividingResamplingStrategy extends AbstractDividingAudioResamplingStrategy {

	public FrequencyDividingResamplingStrategy() {
		super(16, 2);
	}

	@Override
	public String configurationParameterName() {
		return "Frequency Divisor";
	}

	@Override
	public String getDefaultConfigurationValue() {
		return "16";
	}

	@Override
	public AudioInputStream resampleAudio(final AudioInputStream originalAudio) {
		return buildProcessedStream(originalAudio);
	}

	private AudioInputStream buildProcessedStream(final AudioInputStream stream) {
		// The anonymous ArrayList subclass fills itself in its initializer. Insertion order is the
		// order in which ProcessedAudioInputStream applies the processors.
		return new ProcessedAudioInputStream(stream, new ArrayList<SampleProcessor>() {
			{
				// The high-pass cutoff scales with the divisor: with the default of 16 it is 20 ×
				// 16 = 320 Hz.
				add(new HighPassSampleProcessor(20f * divisor, stream.getFormat().getSampleRate(), 11));
				add(new FrequencyDividingSampleProcessor(divisor));
				add(new LowPassSampleProcessor(20000f, stream.getFormat().getSampleRate(), 11));
			}
		});
	}

}
