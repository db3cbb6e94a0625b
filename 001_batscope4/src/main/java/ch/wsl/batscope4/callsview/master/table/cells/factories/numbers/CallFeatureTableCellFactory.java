/*
 * Binds the two-digit double cell factory to rows of type Long rather than Call.
 */
package ch.wsl.batscope4.callsview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.util.gui.tables.factories.numbers.DoubleTableCellWithTwoDigitsWithoutUnitFactory;

public final class CallFeatureTableCellFactory extends DoubleTableCellWithTwoDigitsWithoutUnitFactory<Long> {
}
