/*
 * Builds a new LongTableCell without a unit for every requested cell; like the integer variant, it
 * formats with zero fraction digits and appends no suffix.
 */
package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.LongTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for long-based table cells without any unit added.
 */
public abstract class LongTableCellWithoutUnitFactory<S> implements Callback<TableColumn<S, Long>, TableCell<S, Long>>
{
	@Override
	public final TableCell<S, Long> call(@Nonnull final TableColumn<S, Long> param)
	{
		return new LongTableCell<>();
	}
}
