/*
 * Builds a new IntegerTableCell without a unit for every cell a column requests, so values show
 * with zero fraction digits and nothing appended after the number.
 */
package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.IntegerTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for integer-based table cells without any unit added.
 */
public abstract class IntegerTableCellWithoutUnitFactory<S> implements Callback<TableColumn<S, Integer>, TableCell<S, Integer>>
{
	@Override
	public final TableCell<S, Integer> call(@Nonnull final TableColumn<S, Integer> param)
	{
		return new IntegerTableCell<>();
	}
}
