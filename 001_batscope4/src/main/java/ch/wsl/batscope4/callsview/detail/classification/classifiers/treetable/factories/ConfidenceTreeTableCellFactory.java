/*
 * Builds right-aligned tree-table cells that show a call level's confidence as a percentage. Each
 * call to the factory returns a new cell. The cell leaves its text blank for the -1.0 value that
 * Level reports, and clears text and graphic for empty rows or null values.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.factories;

import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.CallLevel;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ConfidenceTreeTableCellFactory implements Callback<TreeTableColumn<CallLevel, Double>,
    TreeTableCell<CallLevel, Double>> {

  @Override
  public TreeTableCell<CallLevel, Double> call(@Nonnull final TreeTableColumn<CallLevel, Double> column) {
    return new CallClassifierItemConfidenceTreeTableCell();
  }

  private static class CallClassifierItemConfidenceTreeTableCell extends TreeTableCell<CallLevel, Double> {

    CallClassifierItemConfidenceTreeTableCell() {
      getStyleClass().add("right-aligned-table-cell");
    }

    private static boolean isNotAvailable(@Nonnull final Double item) {
      // Exact match on the -1.0 marker; any other value, including other negative numbers, is
      // formatted as a percentage.
      return item == -1.0;
    }

    @Override
    public void updateItem(@Nullable final Double item, final boolean empty) {
      // The base update must run first so the cell's own item and empty state match the arguments
      // before the text is set.
      super.updateItem(item, empty);
      if ((item != null) && !empty) {
        if (isNotAvailable(item)) {
          setText("");
        }
        else {
          // The fraction is scaled by 100 and rounded to two decimals in the default locale, e.g.
          // 0.8734 becomes "87.34%".
          String formattedString = String.format("%.2f%%", item * 100);
          setText(formattedString);
        }
      }
      else {
        clearCellContent();
      }
    }

    private void clearCellContent() {
      setGraphic(null);
      setText(null);
    }

  }

}
