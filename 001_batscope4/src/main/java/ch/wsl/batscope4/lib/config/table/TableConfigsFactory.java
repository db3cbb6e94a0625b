/*
 * Converts the whole JAXB TableConfigs document into a TableConfigsManager holding one
 * TableConfigManager per table id, and back again. When several tables share an id on load, only
 * the last one is kept. Saving follows the manager map's iteration order, so the table order in
 * the output may differ from the input.
 */
package ch.wsl.batscope4.lib.config.table;

import ch.wsl.batscope4.lib.config.jaxb.model.TableConfig;
import ch.wsl.batscope4.lib.config.jaxb.model.TableConfigs;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public final class TableConfigsFactory {

    private TableConfigsFactory() {
    }

    public static TableConfigsManager newTableConfigsManager(@Nonnull final TableConfigs tableConfigs) {
        TableConfigsManager manager = new TableConfigsManager();
        List<TableConfigManager> tmp = tableConfigs.getTableConfig()
                .stream()
                .map(TableConfigFactory::newTableConfigManager)
                .collect(Collectors.toList());

        tmp.forEach(manager::addTableConfigManager);

        return manager;
    }

    public static TableConfigs newTableConfigs(@Nonnull final TableConfigsManager tableConfigsManager) {
        TableConfigs tableConfigs = new TableConfigs();

        for (TableConfigManager manager : tableConfigsManager.getTableConfigManagers()) {
            TableConfig tableSetting = TableConfigFactory.newTableConfig(manager);
            tableConfigs.getTableConfig().add(tableSetting);
        }

        return tableConfigs;
    }

}
