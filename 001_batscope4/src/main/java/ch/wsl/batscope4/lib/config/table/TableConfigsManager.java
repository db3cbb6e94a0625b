/*
 * Registry of TableConfigManagers keyed by table id, which TableConfigsFactory fills on load. The
 * four named getters look up fixed ids and return null when the loaded config has no table with
 * that id. Adding a manager whose id is already present replaces the old one.
 */
package ch.wsl.batscope4.lib.config.table;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class TableConfigsManager {

    private final Map<String, TableConfigManager> mapping;

    public TableConfigsManager() {
        this.mapping = new HashMap<>(10);
    }

    public TableConfigManager getTableConfigManager(@Nonnull final String tableId){
        return mapping.get(tableId);
    }

    public TableConfigManager getSequenceTableConfigManager() {
        return mapping.get("sequences");
    }

    public TableConfigManager getCallTableConfigManager() {
        return mapping.get("calls");
    }

    public TableConfigManager getProjectTableConfigManager() {
        return mapping.get("projects");
    }

    public TableConfigManager getProcessLogTableConfigManager() {
        return mapping.get("processlog");
    }

    public void addTableConfigManager(@Nonnull final TableConfigManager tableConfigManager) {
        mapping.put(tableConfigManager.getTableId(), tableConfigManager);
    }

    /**
     * Read-only view backed by the map; its order follows the HashMap's hashing, not insertion.
     */
    public Collection<TableConfigManager> getTableConfigManagers() {
        return Collections.unmodifiableCollection(mapping.values());
    }

}
