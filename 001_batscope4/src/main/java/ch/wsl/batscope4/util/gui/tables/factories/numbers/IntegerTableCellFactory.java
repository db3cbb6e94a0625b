package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.IntegerTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for integer-based table cells.
 */
public abstract class IntegerTableCellFactory<S> implements Callback<TableColumn<S, Integer>, TableCell<S, Integer>>
{
	/**
	 * The unit to show in the cell.
	 */
	private final String unit;

	/**
	 * Creates the factory.
	 *
	 * @param unit The unit to show in the cell.
	 */
	IntegerTableCellFactory(@Nonnull final String unit)
	{
		// The constructor is package-private, so only subclasses in this package, such as the
		// meters factory, supply a unit.
		this.unit = unit;
	}

	@Override
	public final TableCell<S, Integer> call(@Nonnull final TableColumn<S, Integer> param)
	{
		return new IntegerTableCell<>(unit);
	}
}
