/*
 * Renders a LocalDateTime column of the log tree table as plain text in the form year-month-day
 * hour:minute:second, with no graphic.
 */
package ch.wsl.batscope4.processlogview.table.cells;

import ch.wsl.batscope4.processlogview.table.rows.CustomLogTableRow;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;

public final class DateTimeCell extends TreeTableCell<CustomLogTableRow, LocalDateTime> {
  @Override
  protected void updateItem(final LocalDateTime item, final boolean empty) {
    super.updateItem(item, empty);
    
    setContentDisplay(ContentDisplay.TEXT_ONLY);
    
    // Empty rows and null values clear the text, because cells are reused across rows and would
    // otherwise keep showing an earlier row's time.
    if(!empty && item != null) {
        setText(item.format(DateTimeFormatter.ofPattern(
          "yyyy-MM-dd HH:mm:ss")));
    } else {
        setText(null);
    }
    
  }
}
