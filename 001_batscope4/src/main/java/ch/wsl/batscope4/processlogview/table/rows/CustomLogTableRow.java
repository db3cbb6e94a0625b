/*
 * Common read-only view of a log entry: time, level, process name, message and throwable as
 * observable values for the log table's columns.
 */
package ch.wsl.batscope4.processlogview.table.rows;

import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;

import java.time.LocalDateTime;

import javafx.beans.value.ObservableValue;

public interface CustomLogTableRow {
  ObservableValue<LocalDateTime> dateTimeProperty();
  
  ObservableValue<TaskLogLevel> logLevelProperty();
  
  ObservableValue<String> processNameProperty();
  
  ObservableValue<String> messageProperty();
  
  ObservableValue<Throwable> throwableProperty();
}
