/*
 * Holds the per-column layout managers for one table, keyed by column id, and applies them to a
 * live table. manage binds each table column to its ColumnConfigManager, then sorts the table's
 * columns by the managers' positions. It must run before getColumns, which reads the bound table.
 * Every column id in the table must have a manager in the map; otherwise both manage and the sort
 * fail on a null lookup.
 */
package ch.wsl.batscope4.lib.config.table;

import ch.wsl.batscope4.lib.config.table.column.ColumnConfigManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.css.Styleable;
import javafx.scene.control.TableColumnBase;

import javax.annotation.Nonnull;

public final class TableConfigManager {

    private final Map<String, ColumnConfigManager> mapping;
    private final String tableId;

    private Table table;

    public TableConfigManager(@Nonnull final String tableId) {
        this.mapping = new HashMap<>(30);
        this.tableId = tableId;
    }

    public void manage(@Nonnull final Table tableToManager) {
        this.table = tableToManager;

        for (TableColumnBase<?, ?> column : table.getColumns()) {
            ColumnConfigManager columnLayouter = mapping.get(column.getId());
            columnLayouter.manage(column);
        }

        sortColumns();
    }

    private void sortColumns() {
        // Sorts the table's own column list in place, so the displayed order changes. The sort is
        // stable, so columns with equal positions keep their current order.
        Collections.sort(table.getColumns(), (o1, o2) -> {
            int pos1 = determinePosition(o1);
            int pos2 = determinePosition(o2);
            return Integer.compare(pos1, pos2);
        });
    }

    private int determinePosition(@Nonnull final Styleable styleable) {
        String columnId = styleable.getId();
        ColumnConfigManager layouter = mapping.get(columnId);
        return layouter.getPosition();
    }

    public Set<String> getEnabledColumnIds() {
        return mapping.values()
                .stream()
                .filter(ColumnConfigManager::isEnabled)
                .map(ColumnConfigManager::getColumnId)
                .collect(Collectors.toSet());
    }

    public String getTableId() {
        return tableId;
    }

    /**
     * Read-only view backed by the map, so managers added later show through.
     */
    public Collection<ColumnConfigManager> getColumnConfigManagers() {
        Collection<ColumnConfigManager> values = mapping.values();
        return Collections.unmodifiableCollection(values);
    }

    public void addColumnConfigManager(@Nonnull final String columnId, @Nonnull final ColumnConfigManager columnConfigManager) {
        mapping.put(columnId, columnConfigManager);
    }

    public List<? extends TableColumnBase<?, ?>> getColumns() {
        return Collections.unmodifiableList(table.getColumns());
    }

    public ColumnConfigManager getColumnConfigManager(@Nonnull final String columnId) {
        return mapping.get(columnId);
    }
}
