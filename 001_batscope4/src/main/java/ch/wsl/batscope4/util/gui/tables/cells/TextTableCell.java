/*
 * Shows string items in a left-aligned cell: empty rows are cleared, null or blank strings show
 * "---", and other text is set with wrapping turned on.
 */
package ch.wsl.batscope4.util.gui.tables.cells;

import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TableCell;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * A simple cell rendering text-based values.
 */
public final class TextTableCell<S> extends TableCell<S, String>
{
	/**
	 * Creates the cell.
	 */
	public TextTableCell()
	{
		getStyleClass().add("left-aligned-table-cell");
		setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
	}

	@Override
	public void updateItem(@Nullable final String item, final boolean empty)
	{
		super.updateItem(item, empty);

		if (empty)
		{
			clearCellContent();
		}
		else
		{
			// isBlank is true for null, empty and whitespace-only strings, so each of these gets
			// the placeholder.
			if (StringUtils.isBlank(item))
			{
				setText("---");
			}
			else
			{
				setText(item);
				setWrapText(true);
			}
		}
	}

	/**
	 * Clears the cell's content.
	 */
	private void clearCellContent()
	{
		setGraphic(null);
		setText(null);
	}
}
