/*
 * Shared base for strategies configured by one whole-number divisor. It holds the divisor,
 * starting at a default given by the subclass. configure parses a new value and checks it against
 * a subclass-given lower bound before replacing the divisor. Subclasses read the protected divisor
 * when they build their streams.
 */
package ch.wsl.batscope4.util.audio.resampling;

public abstract class AbstractDividingAudioResamplingStrategy implements AudioResamplingStrategy {

	protected int divisor;
	private int lowerDivisorLimit;

	public AbstractDividingAudioResamplingStrategy(final int divisor, final int lowerDivisorLimit) {
		this.divisor = divisor;
		this.lowerDivisorLimit = lowerDivisorLimit;
	}

	@Override
	public void configure(final String configurationParameter) throws IllegalArgumentException {
		int newDivisionRatio;
		try {
			newDivisionRatio = Integer.parseInt(configurationParameter);
		} catch (final NumberFormatException ex) {
			final String msg = String.format("Please provide a whole number as %s.", configurationParameterName());
			throw new IllegalArgumentException(msg);
		}
		// With a lower limit of 2, "1" is rejected and "16" is accepted. The old divisor is kept
		// if parsing or this check fails.
		if (newDivisionRatio < lowerDivisorLimit) {
			final String msg = String.format("%s needs to be at least %d.", configurationParameterName(),
					lowerDivisorLimit);
			throw new IllegalArgumentException(msg);
		}
		this.divisor = newDivisionRatio;
	}

}
