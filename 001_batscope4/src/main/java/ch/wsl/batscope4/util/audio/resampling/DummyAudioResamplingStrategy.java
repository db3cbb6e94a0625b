/*
 * Pass-through strategy: it returns the input stream unchanged, ignores any configuration value,
 * and reports null for both the parameter name and the default value.
 */
package ch.wsl.batscope4.util.audio.resampling;

import javax.sound.sampled.AudioInputStream;

public class DummyAudioResamplingStrategy implements AudioResamplingStrategy {

	@Override
	public String configurationParameterName() {
		return null;
	}

	@Override
	public String getDefaultConfigurationValue() {
		return null;
	}

	@Override
	public void configure(final String configurationParameter) throws IllegalArgumentException {
	}

	@Override
	public AudioInputStream resampleAudio(final AudioInputStream originalAudio) {
		return originalAudio;
	}

}
