package ch.wsl.batscope4.util.gui.tables.factories.numbers;

/**
 * A factory for degree-based table cells.
 */
public abstract class DegreeTableCellFactory<S> extends DoubleTableCellWithSixDigitsFactory<S>
{
	protected DegreeTableCellFactory()
	{
		// No space before the sign: 47.123456789 shows as "47.123457°".
		super("°");
	}
}
