package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.DoubleTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for cells displaying doubles with two digits after the decimal point
 * without any unit added.
 */
public abstract class DoubleTableCellWithTwoDigitsWithoutUnitFactory<S>
	implements Callback<TableColumn<S, Double>, TableCell<S, Double>>
{
	@Override
	public final TableCell<S, Double> call(@Nonnull final TableColumn<S, Double> param)
	{
		// No unit is appended; 1234.5 shows as "1 234.50", with the locale's decimal separator.
		return new DoubleTableCell<>(2);
	}
}
