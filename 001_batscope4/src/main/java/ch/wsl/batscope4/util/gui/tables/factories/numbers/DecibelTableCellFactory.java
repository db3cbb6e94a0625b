package ch.wsl.batscope4.util.gui.tables.factories.numbers;

/**
 * A factory for Decibel-based table cells.
 */
public abstract class DecibelTableCellFactory<S> extends DoubleTableCellWithTwoDigitsFactory<S>
{
	/**
	 * Creates the factory.
	 */
	public DecibelTableCellFactory()
	{
		// Two fraction digits, so -3.456 shows as "-3.46 dB".
		super(" dB");
	}
}
