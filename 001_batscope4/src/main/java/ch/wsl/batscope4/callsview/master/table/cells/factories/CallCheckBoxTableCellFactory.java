/*
 * Binds the generic check box cell factory to rows of type Call and adds no behaviour.
 */
package ch.wsl.batscope4.callsview.master.table.cells.factories;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.util.gui.tables.factories.CheckBoxTableCellFactory;

public final class CallCheckBoxTableCellFactory extends CheckBoxTableCellFactory<Call> {
}
