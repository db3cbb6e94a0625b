/*
 * Gives each cell request a new TextTableCell; the column argument goes unused and call is final,
 * so subclasses only fix the row type S.
 */
package ch.wsl.batscope4.util.gui.tables.factories;

import ch.wsl.batscope4.util.gui.tables.cells.TextTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * Provides a factory for a text value cell.
 */
public abstract class TextTableCellFactory<S>
	implements Callback<TableColumn<S, String>, TableCell<S, String>>
{
	@Override
	public final TableCell<S, String> call(@Nonnull final TableColumn<S, String> param)
	{
		return new TextTableCell<>();
	}
}
