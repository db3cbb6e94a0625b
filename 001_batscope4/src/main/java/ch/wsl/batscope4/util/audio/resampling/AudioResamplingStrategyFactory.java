/*
 * Maps a SequencePlayingStrategy to a fresh strategy instance on every call, so configuring one
 * instance leaves the others alone. Any value without its own case gets the pass-through strategy.
 */
package ch.wsl.batscope4.util.audio.resampling;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;

public class AudioResamplingStrategyFactory {
	public AudioResamplingStrategy build(final SequencePlayingStrategy strategy) {
		switch (strategy) {
		case SLOWED:
			return new SlowingAudioResamplingStrategy();
		case HETERODYNE:
			return new HeterodyneAudioResamplingStrategy();
		case FREQUENCY_DIVISION:
			return new FrequencyDividingResamplingStrategy();
		default:
			return new DummyAudioResamplingStrategy();
		}
	}
}
