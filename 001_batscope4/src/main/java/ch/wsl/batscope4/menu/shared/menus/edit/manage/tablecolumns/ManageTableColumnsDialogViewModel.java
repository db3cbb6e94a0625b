/*
 * Supplies the dialog view with the column config managers of four tables, all drawn from one
 * table-configs manager, each as a sorted list.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns;

import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.table.column.ColumnConfigManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

final class ManageTableColumnsDialogViewModel {
    private final TableConfigsManager manager;

    ManageTableColumnsDialogViewModel(@Nonnull final TableConfigsManager manager) {
        this.manager = manager;
    }

    /**
     * Copies the managers into a new ArrayList before sorting, so the manager's own collection
     * keeps its order and callers get a list they may change. Sorting uses the natural ordering of
     * ColumnConfigManager.
     */
    private static List<ColumnConfigManager> getColumnConfigManagers(@Nonnull final TableConfigManager tableConfigManager) {
        final Collection<ColumnConfigManager> columnConfigManagers = tableConfigManager.getColumnConfigManagers();
        final List<ColumnConfigManager> cols = new ArrayList<>(columnConfigManagers);
        Collections.sort(cols);
        return cols;
    }

    /**
     * Each call builds a fresh sorted copy, since nothing here is cached.
     */
    List<ColumnConfigManager> getSequenceColumnConfigManagers() {
        return getColumnConfigManagers(manager.getSequenceTableConfigManager());
    }

    List<ColumnConfigManager> getCallColumnConfigManagers() {
        return getColumnConfigManagers(manager.getCallTableConfigManager());
    }

    List<ColumnConfigManager> getProjectColumnConfigManagers() {
        return getColumnConfigManagers(manager.getProjectTableConfigManager());
    }

    List<ColumnConfigManager> getProcessLogColumnConfigManagers() {
        return getColumnConfigManagers(manager.getProcessLogTableConfigManager());
    }
}
