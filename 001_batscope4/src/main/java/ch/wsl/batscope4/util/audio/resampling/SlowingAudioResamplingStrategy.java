/*
 * Slowdown strategy: it keeps the sample bytes as they are but relabels the stream with its sample
 * rate and frame rate divided by an integer factor. The factor defaults to 10 and must be at least
 * 1. Playback therefore takes that many times longer, and every frequency drops by the same
 * factor.
 */
package ch.wsl.batscope4.util.audio.resampling;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class SlowingAudioResamplingStrategy extends AbstractDividingAudioResamplingStrategy {

	public SlowingAudioResamplingStrategy() {
		super(10, 1);
	}

	@Override
	public String configurationParameterName() {
		return "Slowdown Factor";
	}

	@Override
	public String getDefaultConfigurationValue() {
		return "10";
	}

	@Override
	public AudioInputStream resampleAudio(final AudioInputStream originalAudio) {
		final AudioFormat originalFormat = originalAudio.getFormat();
		// Example: 500000 Hz audio with a factor of 10 is labelled 50000 Hz. Sample size,
		// channels, frame size and byte order are kept, so the bytes need no conversion.
		final AudioFormat newFormat = new AudioFormat(originalFormat.getEncoding(),
				originalFormat.getSampleRate() / divisor, originalFormat.getSampleSizeInBits(),
				originalFormat.getChannels(), originalFormat.getFrameSize(),
				originalFormat.getFrameRate() / divisor, originalFormat.isBigEndian());
		// The frame length stays the same because only the timing changes.
		return new AudioInputStream(originalAudio, newFormat, originalAudio.getFrameLength());
	}

}
