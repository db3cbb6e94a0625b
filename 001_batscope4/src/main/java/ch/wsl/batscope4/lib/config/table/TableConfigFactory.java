/*
 * Translates between the JAXB TableConfig model and TableConfigManager. Loading builds one
 * ColumnConfigManager per stored column config, keyed by column id. Saving first writes the
 * columns of the managed table, numbered by their order there, then appends every disabled column
 * with positions continuing after them. The positions are also stored back into the column
 * managers. Saving needs a table already passed to TableConfigManager.manage, because the enabled
 * list is read from that table's columns.
 */
package ch.wsl.batscope4.lib.config.table;

import ch.wsl.batscope4.lib.config.jaxb.model.ColumnConfig;
import ch.wsl.batscope4.lib.config.jaxb.model.TableConfig;
import ch.wsl.batscope4.lib.config.table.column.ColumnConfigFactory;
import ch.wsl.batscope4.lib.config.table.column.ColumnConfigManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.TableColumnBase;

import javax.annotation.Nonnull;

public final class TableConfigFactory {

    private TableConfigFactory() {
    }

    /**
     * A repeated column id in the stored config replaces the earlier manager, because
     * addColumnConfigManager puts into a map keyed by id.
     */
    static TableConfigManager newTableConfigManager(@Nonnull final TableConfig tableSetting) {
        TableConfigManager manager = new TableConfigManager(tableSetting.getTableId());
        List<ColumnConfig> tmp = tableSetting.getColumnConfig();
        tmp.forEach(columnConfig -> {
            ColumnConfigManager columnConfigManager = createColumnConfigManager(columnConfig);
            manager.addColumnConfigManager(columnConfig.getColumnId(), columnConfigManager);
        });
        return manager;
    }

    private static ColumnConfigManager createColumnConfigManager(@Nonnull final ColumnConfig columnConfig) {
        return ColumnConfigFactory.newColumnConfigManager(columnConfig);
    }

    public static TableConfig newTableConfig(@Nonnull final TableConfigManager tableConfigManager) {
        TableConfig tableSetting = new TableConfig();
        tableSetting.setTableId(tableConfigManager.getTableId());

        List<ColumnConfig> columnSettings = tableSetting.getColumnConfig();
        List<ColumnConfig> enabled = newEnabledColumnConfigList(tableConfigManager);
        columnSettings.addAll(enabled);
        // Disabled columns start right after the enabled ones; with three table columns at
        // positions 0, 1 and 2, the first disabled column gets 3.
        List<ColumnConfig> disabled = newDisabledColumnConfigList(tableConfigManager, enabled.size());
        columnSettings.addAll(disabled);

        return tableSetting;
    }

    /**
     * Each position is the column's index in the table's list at save time, so the third column
     * gets 2.
     */
    private static List<ColumnConfig> newEnabledColumnConfigList(@Nonnull final TableConfigManager tableConfigManager) {
        List<? extends TableColumnBase<?, ?>> columns = tableConfigManager.getColumns();
        int numberOfEnabledColumns = columns.size();
        List<ColumnConfig> tmp = new ArrayList<>(numberOfEnabledColumns);

        for (int i = 0; i < numberOfEnabledColumns; i++) {
            TableColumnBase<?, ?> column = columns.get(i);
            ColumnConfig columnConfig = newEnabledColumnConfig(column.getId(), i, tableConfigManager);
            tmp.add(columnConfig);
        }

        return tmp;
    }

    /**
     * Every column id in the table must have a manager; otherwise the lookup yields null and
     * newColumnConfig fails on it.
     */
    private static ColumnConfig newEnabledColumnConfig(@Nonnull final String columnId, final int position, @Nonnull final TableConfigManager tableConfigManager) {
        ColumnConfigManager columnConfigManager = tableConfigManager.getColumnConfigManager(columnId);
        return newColumnConfig(position, columnConfigManager);
    }

    private static ColumnConfig newColumnConfig(final int position, @Nonnull final ColumnConfigManager columnConfigManager) {
        // The position is written into the manager itself, so the change persists after saving.
        columnConfigManager.setPosition(position);
        return ColumnConfigFactory.newColumnConfig(columnConfigManager);
    }

    private static List<ColumnConfig> newDisabledColumnConfigList(@Nonnull final TableConfigManager tableConfigManager, final int nextPosition) {
        Collection<ColumnConfigManager> columnConfigManagers = tableConfigManager.getColumnConfigManagers();
        // The capacity is the number of managers not yet written as enabled. ArrayList rejects a
        // negative capacity, so nextPosition must not exceed the number of managers.
        List<ColumnConfig> tmp = new ArrayList<>(columnConfigManagers.size() - nextPosition);
        int position = nextPosition;


        // Iteration follows the map behind getColumnConfigManagers, so disabled columns are not
        // kept in their earlier relative order.
        for (ColumnConfigManager columnConfigManager : columnConfigManagers) {
            if (!columnConfigManager.isEnabled()) {
                ColumnConfig columnConfig = newColumnConfig(position, columnConfigManager);
                tmp.add(columnConfig);
                position++;
            }

        }

        return tmp;
    }

}
