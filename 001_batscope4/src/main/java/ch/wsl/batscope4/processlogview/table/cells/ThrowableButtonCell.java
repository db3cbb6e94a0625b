/*
 * Puts a Detail button in rows that carry a Throwable. Clicking it opens an error dialog for that
 * Throwable, owned by the table's window.
 */
package ch.wsl.batscope4.processlogview.table.cells;

import ch.wsl.batscope4.lib.exceptions.BatScopeUncaughtExceptionHandler;
import ch.wsl.batscope4.processlogview.table.rows.CustomLogTableRow;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;

public final class ThrowableButtonCell extends TreeTableCell<CustomLogTableRow, Throwable> {
  /**
   * One button per cell, reused for every row the cell displays.
   */
  private final FontAwesomeIconButton cellButton = new FontAwesomeIconButton();
  
  public ThrowableButtonCell() {
    this.cellButton.setText("Detail");
    this.cellButton.setGlyphName("FILE_TEXT");
    
    this.cellButton.setOnAction(event -> {
      // The window and the item are read at click time, so the dialog shows the Throwable the cell
      // holds when pressed.
      final BatScopeUncaughtExceptionHandler exceptionHandler = new BatScopeUncaughtExceptionHandler(getScene().getWindow());
      exceptionHandler.showErrorDialog(getItem());
    });
  }
  
  @Override
  protected void updateItem(final Throwable item, final boolean empty) {
    super.updateItem(item, empty);
    
    // Graphic only: the button alone fills the cell, and rows without a Throwable show nothing.
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    
    if(!empty && item != null) {
      setGraphic(this.cellButton);
    } else {
      setGraphic(null);
    }
  }
}
