/*
 * Adapts a sub-task log event to the log table row view; unlike the main-task row it leaves the
 * process name blank.
 */
package ch.wsl.batscope4.processlogview.table.rows;

import ch.wsl.batscope4.processlogview.log.SubTaskLogEvent;
import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;

import java.time.LocalDateTime;
import java.time.ZoneId;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;

public final class SubTaskTableRow implements CustomLogTableRow {
  /**
   * Event supplying time, level, message and throwable; set once in the constructor.
   */
  private final SubTaskLogEvent subTaskLogEvent;
  
  public SubTaskTableRow(final SubTaskLogEvent subTaskLogEvent) {
    this.subTaskLogEvent = subTaskLogEvent;
  }
  
  @Override
  public ObservableValue<LocalDateTime> dateTimeProperty() {
    // Same zone conversion as the main-task row: the Instant becomes a local date-time in the
    // JVM's default zone.
    return new SimpleObjectProperty<>(LocalDateTime.ofInstant(subTaskLogEvent.getLogTime(), ZoneId.systemDefault()));
  }
  
  @Override
  public ObservableValue<TaskLogLevel> logLevelProperty() {
    return new SimpleObjectProperty<>(this.subTaskLogEvent.getLevel());
  }
  
  @Override
  public ObservableValue<String> processNameProperty() {
    // An empty process name sets sub-task rows apart from main-task rows, which show the task
    // title.
    return new SimpleStringProperty("");
  }
  
  @Override
  public ObservableValue<String> messageProperty() {
    return new SimpleStringProperty(this.subTaskLogEvent.getMessage());
  }
  
  @Override
  public ObservableValue<Throwable> throwableProperty() {
    // When the event gives null here, the throwable cell shows no Detail button for this row.
    return new SimpleObjectProperty<>(this.subTaskLogEvent.getThrowable());
  }
}
