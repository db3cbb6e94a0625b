package ch.wsl.batscope4.util.gui.tables.cells;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javafx.scene.control.TableCell;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A simple cell rendering number-based values as formatted strings.
 */
public abstract class NumberTableCell<S, T extends Number> extends TableCell<S, T>
{
	/**
	 * Used for formatting the number.
	 */
	private final DecimalFormat df = new DecimalFormat();

	/**
	 * The unit to show in the cell (optional).
	 */
	private final String unit;

	/**
	 * Creates the cell.
	 *
	 * @param fractionDigits The number of digits to show for the fractional part.
	 */
	public NumberTableCell(final int fractionDigits)
	{
		this(fractionDigits, "");
	}

	/**
	 * Creates the cell.
	 *
	 * @param fractionDigits The number of digits to show for the fractional part.
	 * @param unit           The unit to show in the cell.
	 */
	public NumberTableCell(final int fractionDigits, @Nonnull final String unit)
	{
		getStyleClass().add("right-aligned-table-cell");

		// The decimal separator still follows the default locale; only the grouping separator is
		// forced to a space.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator(' ');
		df.setDecimalFormatSymbols(symbols);
		df.setGroupingSize(3);
		// Both bounds are equal, so every value shows exactly this many digits: with 2, 5 shows as
		// "5.00" and 1234.567 as "1 234.57".
		df.setMinimumFractionDigits(fractionDigits);
		df.setMaximumFractionDigits(fractionDigits);
		this.unit = unit;
	}

	/**
	 * Updates the cell's content.
	 */
	@Override
	public void updateItem(@Nullable final T item, final boolean empty)
	{
		super.updateItem(item, empty);

		// Cells are reused across rows, so an empty one must drop the text of the item it showed
		// before.
		if (empty)
		{
			clearCellContent();
		}
		else
		{
			if (item == null)
			{
				setText("---");
			}
			else
			{
				String formattedString = formatItem(item);
				setText(formattedString);
			}
		}
	}

	/**
	 * Clears the cell's content.
	 */
	private void clearCellContent()
	{
		setGraphic(null);
		setText(null);
	}

	/**
	 * Formats the given item to be shown in the cell.
	 *
	 * @param item The item to format.
	 * @return The item as formatted string.
	 */
	private String formatItem(@Nonnull final T item)
	{
		// The unit is appended as is, so any separating space must be part of it, e.g. " dB".
		return String.format("%s%s", df.format(transform(item)), unit);
	}

	/**
	 * Allows changing the item before displaying it in the cell.
	 *
	 * @param item The item to transform.
	 * @return The transformed item.
	 */
	protected T transform(final T item)
	{
		return item;
	}
}
