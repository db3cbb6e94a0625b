/*
 * Builds left-aligned tree-table cells that show a call level's name as plain text. Null or empty
 * names and empty rows clear both text and graphic.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.factories;

import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.CallLevel;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public final class NameTreeTableCellFactory implements Callback<TreeTableColumn<CallLevel, String>,
    TreeTableCell<CallLevel, String>> {

  @Override
  public TreeTableCell<CallLevel, String> call(@Nonnull final TreeTableColumn<CallLevel, String> column) {
    return new CallClassifierItemNameTreeTableCell();
  }

  private static class CallClassifierItemNameTreeTableCell extends TreeTableCell<CallLevel, String> {

    CallClassifierItemNameTreeTableCell() {
      getStyleClass().add("left-aligned-table-cell");
    }

    @Override
    public final void updateItem(@Nullable final String item, final boolean empty) {
      super.updateItem(item, empty);
      // StringUtils.isEmpty is true for both null and "", so either one takes the clearing branch.
      if (!StringUtils.isEmpty(item) && !empty) {
        setText(item);
      }
      else {
        clearCellContent();
      }
    }

    /**
     * Clearing both text and graphic keeps a reused cell from showing content left over from its
     * previous row.
     */
    private void clearCellContent() {
      setGraphic(null);
      setText(null);
    }

  }

}
