/*
 * Binds the generic decibel cell factory to rows of type Call and adds nothing.
 */
package ch.wsl.batscope4.callsview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.DecibelTableCellFactory;

public final class CallDecibelTableCellFactory extends DecibelTableCellFactory<Call> {
}
