package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.DoubleTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for cells displaying doubles with six digits after the decimal point.
 */
public abstract class DoubleTableCellWithSixDigitsFactory<S> implements Callback<TableColumn<S, Double>, TableCell<S, Double>>
{
	/**
	 * The unit to show in the cell.
	 */
	private final String unit;

	/**
	 * Creates a cell factory that displays doubles with six digits after the decimal point.
	 *
	 * @param unit The unit to show in the cell.
	 */
	DoubleTableCellWithSixDigitsFactory(@Nonnull final String unit)
	{
		// The constructor is package-private, so only subclasses in this package can extend this
		// factory.
		this.unit = unit;
	}

	@Override
	public final TableCell<S, Double> call(@Nonnull final TableColumn<S, Double> param)
	{
		// Exactly six fraction digits: 0.5 shows as "0.500000" followed by the unit.
		return new DoubleTableCell<>(6, unit);
	}
}
