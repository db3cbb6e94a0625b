package ch.wsl.batscope4.util.gui.tables.factories.numbers;

/**
 * A factory for seconds-based table cells.
 */
public abstract class SecondsTableCellFactory<S> extends DoubleTableCellWithTwoDigitsFactory<S>
{
	protected SecondsTableCellFactory()
	{
		// Two fraction digits, so 0.0456 shows as "0.05 s".
		super(" s");
	}
}
