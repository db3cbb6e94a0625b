package ch.wsl.batscope4.util.gui.tables.cells;

import javax.annotation.Nonnull;

/**
 * A simple cell rendering number-based values as formatted strings.
 */
public final class IntegerTableCell<S> extends NumberTableCell<S, Integer>
{
	/**
	 * Creates the cell.
	 */
	public IntegerTableCell()
	{
		// Zero fraction digits, so values show as whole numbers with space grouping, e.g. "1 234
		// 567".
		super(0);
	}

	/**
	 * Creates the cell.
	 *
	 * @param unit The unit to show in the cell.
	 */
	public IntegerTableCell(@Nonnull final String unit)
	{
		super(0, unit);
	}
}
