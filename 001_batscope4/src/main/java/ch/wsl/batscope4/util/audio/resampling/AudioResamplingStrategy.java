/*
 * Contract for a stream transformation with one text setting: the setting's label, its default
 * value, validation through configure, and wrapping of the input stream.
 */
package ch.wsl.batscope4.util.audio.resampling;

import javax.sound.sampled.AudioInputStream;

public interface AudioResamplingStrategy {

	public String configurationParameterName();

	public String getDefaultConfigurationValue();

	public void configure(String configurationParameter) throws IllegalArgumentException;

	public AudioInputStream resampleAudio(AudioInputStream originalAudio);

}
