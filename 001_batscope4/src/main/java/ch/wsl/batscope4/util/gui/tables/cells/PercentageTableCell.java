package ch.wsl.batscope4.util.gui.tables.cells;

/**
 * A cell transforming a ratio to a percentage.
 */
public final class PercentageTableCell<S> extends DoubleTableCell<S>
{
	/**
	 * Creates the cell.
	 *
	 * @param fractionDigits The number of digits to show in the fractional part.
	 */
	public PercentageTableCell(final int fractionDigits)
	{
		super(fractionDigits, " %");
	}

	/**
	 * Representats a ratio as percentage.
	 */
	@Override
	public Double transform(final Double item)
	{
		// The cell calls this only for non-null items; with two digits, 0.1234 shows as "12.34 %".
		return item * 100;
	}
}
