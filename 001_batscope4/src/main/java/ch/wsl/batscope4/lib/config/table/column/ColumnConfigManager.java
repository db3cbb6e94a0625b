/*
 * Holds the stored layout of one table column and keeps it in step with the live column. The
 * factory first sets values from the saved record; manage then pushes them into a TableColumnBase
 * and binds width and visibility to that column, so later user changes flow back here and are read
 * when the layout is saved. Equality and hash use only the column id, while sorting goes
 * alphabetically by display name.
 */
package ch.wsl.batscope4.lib.config.table.column;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.TableColumnBase;

import javax.annotation.Nonnull;

public final class ColumnConfigManager implements Comparable<ColumnConfigManager> {

  private final String columnId;
  private final String columnName;
  private final IntegerProperty prefWidthProperty;
  private final BooleanProperty visibleProperty;
  private int position;
  private boolean isEnabled;

  /**
   * Package-private, so instances come from ColumnConfigFactory in the same package.
   */
  ColumnConfigManager(
      @Nonnull final String columnId,
      @Nonnull final String columnName) {
    prefWidthProperty = new SimpleIntegerProperty();
    visibleProperty = new SimpleBooleanProperty();
    this.columnId = columnId;
    this.columnName = columnName;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(final int position) {
    this.position = position;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setIsEnabled(final boolean isEnabled) {
    this.isEnabled = isEnabled;
  }

  public String getColumnId() {
    return columnId;
  }

  public String getColumnName() {
    return columnName;
  }

  public IntegerProperty prefWidthProperty() {
    return prefWidthProperty;
  }

  public BooleanProperty visibleProperty() {
    return visibleProperty;
  }

  public void manage(@Nonnull final TableColumnBase<?, ?> column) {
    column.setPrefWidth(prefWidthProperty.get());
    column.setVisible(visibleProperty.get());
    column.setText(columnName);
    // Binding has to come after the setPrefWidth and setVisible calls, because a bound JavaFX
    // property rejects direct set calls. Width follows the column's actual rendered width, not its
    // preferred width.
    prefWidthProperty.bind(column.widthProperty());
    visibleProperty.bind(column.visibleProperty());
  }

  @Override
  public int hashCode() {
    return Objects.hash(columnId);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null || getClass() != obj.getClass()) {
      return false;
    } else {
      ColumnConfigManager other = (ColumnConfigManager) obj;
      return Objects.equals(columnId, other.columnId);
    }
  }

  @Override
  public int compareTo(final ColumnConfigManager o) {
    return columnName.compareTo(o.columnName);
  }
}
