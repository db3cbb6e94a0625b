/*
 * Abstraction over any control whose column list TableConfigManager binds and reorders.
 */
package ch.wsl.batscope4.lib.config.table;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;

public interface Table {

    ObservableList<? extends TableColumnBase<?, ?>> getColumns();

}
