package ch.wsl.batscope4.util.gui.tables.cells;

import javax.annotation.Nonnull;

/**
 * A simple cell rendering long-based values as formatted strings.
 */
public final class LongTableCell<S> extends NumberTableCell<S, Long>
{
	/**
	 * Creates the cell.
	 */
	public LongTableCell()
	{
		// Zero fraction digits, so a long such as 9876543210 shows as "9 876 543 210".
		super(0);
	}

	/**
	 * Creates the cell.
	 *
	 * @param unit The unit to show in the cell.
	 */
	public LongTableCell(@Nonnull final String unit)
	{
		super(0, unit);
	}
}
