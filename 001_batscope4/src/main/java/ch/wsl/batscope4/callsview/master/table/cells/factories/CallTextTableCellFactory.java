/*
 * Binds the generic text cell factory to rows of type Call and adds nothing.
 */
package ch.wsl.batscope4.callsview.master.table.cells.factories;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.util.gui.tables.factories.TextTableCellFactory;

public final class CallTextTableCellFactory extends TextTableCellFactory<Call> {
}
