/*
 * Adapts a main-task log event to the log table row view, reading every column from the wrapped
 * event and using the task title as process name.
 */
package ch.wsl.batscope4.processlogview.table.rows;

import ch.wsl.batscope4.processlogview.log.MainTaskLogEvent;
import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;

import java.time.LocalDateTime;
import java.time.ZoneId;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;

public final class MainTaskTableRow implements CustomLogTableRow {
  /**
   * Event supplying all column values; set once in the constructor.
   */
  private final MainTaskLogEvent mainTaskLogEvent;
  
  public MainTaskTableRow(final MainTaskLogEvent mainTaskLogEvent) {
    this.mainTaskLogEvent = mainTaskLogEvent;
  }
  
  @Override
  public ObservableValue<LocalDateTime> dateTimeProperty() {
    // Converts the event's Instant to a local date-time in the JVM's default zone, so the shown
    // time follows the machine's zone setting.
    return new SimpleObjectProperty<>(LocalDateTime.ofInstant(this.mainTaskLogEvent.getLogTime(), ZoneId.systemDefault()));
  }
  
  @Override
  public ObservableValue<TaskLogLevel> logLevelProperty() {
    // Each call wraps the event's current value in a new property rather than keeping one property
    // per column.
    return new SimpleObjectProperty<>(this.mainTaskLogEvent.getLevel());
  }
  
  @Override
  public ObservableValue<String> processNameProperty() {
    // Main-task rows fill the process name column with the task title.
    return new SimpleStringProperty(this.mainTaskLogEvent.getTaskTitle());
  }
  
  @Override
  public ObservableValue<String> messageProperty() {
    return new SimpleStringProperty(this.mainTaskLogEvent.getMessage());
  }
  
  @Override
  public ObservableValue<Throwable> throwableProperty() {
    return new SimpleObjectProperty<>(this.mainTaskLogEvent.getThrowable());
  }
}
