package ch.wsl.batscope4.util.gui.tables.factories;

import ch.wsl.batscope4.util.gui.tables.cells.TemporalTableCell;

import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * Provides a factory for a temporal value cell.
 */
public abstract class TemporalTableCellFactory<S>
	implements Callback<TableColumn<S, Temporal>, TableCell<S, Temporal>>
{
	/**
	 * Used for rendering the temporal value in the table cell.
	 */
	private final DateTimeFormatter formatter;

	/**
	 * Creates the factory.
	 *
	 * @param formatter The formatter to use.
	 */
	protected TemporalTableCellFactory(@Nonnull final DateTimeFormatter formatter)
	{
		// DateTimeFormatter is immutable, so every cell created below can share this one instance.
		this.formatter = formatter;
	}

	@Override
	public final TableCell<S, Temporal> call(@Nonnull final TableColumn<S, Temporal> param)
	{
		// A new cell per call, all rendering with the formatter given at construction.
		return new TemporalTableCell<>(formatter);
	}
}
