/*
 * Binds the generic percentage cell factory to rows of type Call and adds no behaviour.
 */
package ch.wsl.batscope4.callsview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.PercentageTableCellFactory;

public final class CallPercentageTableCellFactory extends PercentageTableCellFactory<Call> {
}
