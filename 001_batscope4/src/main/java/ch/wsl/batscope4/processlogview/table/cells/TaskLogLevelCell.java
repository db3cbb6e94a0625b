/*
 * Shows a log level as text and tags the cell with that level's CSS style class, so each level can
 * be styled on its own.
 */
package ch.wsl.batscope4.processlogview.table.cells;

import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;
import ch.wsl.batscope4.processlogview.table.rows.CustomLogTableRow;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;

public final class TaskLogLevelCell extends TreeTableCell<CustomLogTableRow, TaskLogLevel> {
  /**
   * Style classes of all levels, collected once per class so every update can remove whichever
   * level class a reused cell carried before.
   */
  private static final String[] styleClasses = Arrays.stream(TaskLogLevel.values())
      .map(level -> level.getStyleClass())
      .collect(Collectors.toList())
      .toArray(new String[ 0 ]);

  @Override
  protected void updateItem(final TaskLogLevel item, final boolean empty) {
    super.updateItem(item, empty);
    
    setContentDisplay(ContentDisplay.TEXT_ONLY);
    
    if(!empty && item != null) {
      // Removing first leaves only the current level's class on the cell; without it, classes from
      // earlier rows shown in this cell would pile up.
      getStyleClass().removeAll(styleClasses);
      getStyleClass().add(item.getStyleClass());
      
      // Convert enum to string
      
      setText(item.toString());
    } else {
      setText(null);
    }
  }
}
