/*
 * Makes a PercentageTableCell with two fraction digits for each requested cell, so a ratio of
 * 0.1234 becomes 12.34 and is shown with the " %" suffix.
 */
package ch.wsl.batscope4.util.gui.tables.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.cells.PercentageTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

/**
 * A factory for table cells holding percentages.
 */
public abstract class PercentageTableCellFactory<S>
	implements Callback<TableColumn<S, Double>, TableCell<S, Double>>
{
	@Override
	public final TableCell<S, Double> call(@Nonnull final TableColumn<S, Double> param)
	{
		return new PercentageTableCell<>(2);
	}
}
