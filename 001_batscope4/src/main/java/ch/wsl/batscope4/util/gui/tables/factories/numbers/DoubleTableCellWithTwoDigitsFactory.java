package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.DoubleTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for cells displaying doubles with two digits after the decimal point.
 */
public abstract class DoubleTableCellWithTwoDigitsFactory<S> implements Callback<TableColumn<S, Double>, TableCell<S, Double>>
{
	/**
	 * The unit to show in the cell.
	 */
	private final String unit;

	/**
	 * Creates a cell factory that displays doubles with two digits after the decimal point.
	 *
	 * @param unit Defines the unit to show in the cell.
	 */
	DoubleTableCellWithTwoDigitsFactory(@Nonnull final String unit)
	{
		// The constructor is package-private, so only subclasses in this package can extend this
		// factory.
		this.unit = unit;
	}

	@Override
	public final TableCell<S, Double> call(@Nonnull final TableColumn<S, Double> param)
	{
		// Exactly two fraction digits: 12.3 shows as "12.30" followed by the unit.
		return new DoubleTableCell<>(2, unit);
	}
}
