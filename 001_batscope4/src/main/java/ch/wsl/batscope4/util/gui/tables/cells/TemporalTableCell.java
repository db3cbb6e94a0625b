package ch.wsl.batscope4.util.gui.tables.cells;

import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;

import javafx.scene.control.TableCell;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A simple cell rendering temporal values as formatted strings.
 */
public final class TemporalTableCell<S> extends TableCell<S, Temporal>
{
	private final DateTimeFormatter formatter;

	/**
	 * Creates the cell.
	 *
	 * @param formatter A formatter to use for rendering the temporal.
	 */
	public TemporalTableCell(@Nonnull final DateTimeFormatter formatter)
	{
		getStyleClass().add("right-aligned-table-cell");

		this.formatter = formatter;
	}

	@Override
	public void updateItem(@Nullable final Temporal item, final boolean empty)
	{
		super.updateItem(item, empty);

		// Reused cells would otherwise keep the timestamp of an earlier row.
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
				// Throws a DateTimeException if the pattern needs a field the temporal lacks, e.g.
				// an hour pattern on a LocalDate.
				String formattedTimestamp = formatter.format(item);
				setText(formattedTimestamp);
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
}
