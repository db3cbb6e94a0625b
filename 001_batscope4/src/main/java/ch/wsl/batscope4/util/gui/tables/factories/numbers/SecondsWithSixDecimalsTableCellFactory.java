package ch.wsl.batscope4.util.gui.tables.factories.numbers;

/**
 * A factory for time-based table cells.
 */
public abstract class SecondsWithSixDecimalsTableCellFactory<S> extends DoubleTableCellWithSixDigitsFactory<S>
{
	protected SecondsWithSixDecimalsTableCellFactory()
	{
		// Six digits keep microseconds: 0.0000456 shows as "0.000046 s".
		super(" s");
	}
}
