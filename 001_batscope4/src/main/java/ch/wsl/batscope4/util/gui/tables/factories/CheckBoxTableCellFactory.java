/*
 * Supplies a new JavaFX CheckBoxTableCell for each call, so a Boolean column gets checkbox cells;
 * call is final, so subclasses cannot change which cell is made.
 */
package ch.wsl.batscope4.util.gui.tables.factories;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * Provides a factory for a checkbox cell.
 */
public abstract class CheckBoxTableCellFactory<S>
	implements Callback<TableColumn<S, Boolean>, TableCell<S, Boolean>>
{
	@Override
	public final TableCell<S, Boolean> call(@Nonnull final TableColumn<S, Boolean> param)
	{
		return new CheckBoxTableCell<>();
	}
}
