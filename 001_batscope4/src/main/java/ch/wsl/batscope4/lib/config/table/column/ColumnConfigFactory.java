/*
 * Converts between the persisted column record and a live ColumnConfigManager in both directions,
 * copying id, name, position, visibility, preferred width and enabled flag field for field.
 * Loading builds a manager that a table later attaches to a column; saving reads the manager's
 * current values into a fresh record.
 */
package ch.wsl.batscope4.lib.config.table.column;

import ch.wsl.batscope4.lib.config.jaxb.model.ColumnConfig;

import java.math.BigInteger;

import javax.annotation.Nonnull;

public final class ColumnConfigFactory {
  private ColumnConfigFactory() {
    // Nothing
  }

  public static ColumnConfigManager newColumnConfigManager(
      @Nonnull final ColumnConfig columnSetting) {
    String id = columnSetting.getColumnId();
    String name = columnSetting.getColumnName();
    ColumnConfigManager manager = new ColumnConfigManager(id, name);
    // Position and width are narrowed from BigInteger with intValue, so a null field throws
    // NullPointerException and a value beyond int range keeps only its low 32 bits.
    manager.setPosition(columnSetting.getPosition().intValue());
    manager.visibleProperty().set(columnSetting.isVisible());
    manager.prefWidthProperty().set(columnSetting.getPrefWidth().intValue());
    manager.setIsEnabled(columnSetting.isEnabled());
    return manager;
  }

  public static ColumnConfig newColumnConfig(
      @Nonnull final ColumnConfigManager columnConfigManager) {
    ColumnConfig columnSetting = new ColumnConfig();
    columnSetting.setColumnId(columnConfigManager.getColumnId());
    columnSetting.setPrefWidth(BigInteger.valueOf(columnConfigManager.prefWidthProperty().get()));
    columnSetting.setVisible(columnConfigManager.visibleProperty().get());
    columnSetting.setPosition(BigInteger.valueOf(columnConfigManager.getPosition()));
    columnSetting.setColumnName(columnConfigManager.getColumnName());
    columnSetting.setEnabled(columnConfigManager.isEnabled());
    return columnSetting;
  }
}
