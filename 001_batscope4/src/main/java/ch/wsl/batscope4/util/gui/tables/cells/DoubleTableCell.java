package ch.wsl.batscope4.util.gui.tables.cells;

import javax.annotation.Nonnull;

/**
 * A simple cell rendering number-based values as formatted strings.
 */
public class DoubleTableCell<S> extends NumberTableCell<S, Double>
{
	/**
	 * Creates the cell.
	 *
	 * @param fractionDigits The number of digits to show for the fractional part.
	 */
	public DoubleTableCell(final int fractionDigits)
	{
		// Without a unit only the number is shown, e.g. two fraction digits render 3.14159 as
		// "3.14".
		super(fractionDigits);
	}

	/**
	 * Creates the cell.
	 *
	 * @param fractionDigits The number of digits to show for the fractional part.
	 * @param unit           The unit to show in the cell.
	 */
	public DoubleTableCell(final int fractionDigits, @Nonnull final String unit)
	{
		super(fractionDigits, unit);
	}
}
