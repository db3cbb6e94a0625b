package ch.wsl.batscope4.sequencesview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.IntegerTableCellWithoutUnitFactory;

/**
 * A specialized {@link ch.wsl.batscope4.util.gui.tables.factories.numbers.IntegerTableCellWithoutUnitFactory}
 * that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s
 *
 * @see ch.wsl.batscope4.util.gui.tables.factories.numbers.IntegerTableCellWithoutUnitFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public final class SequenceIntegerTableCellWithoutUnitFactory
		extends IntegerTableCellWithoutUnitFactory<Sequence> {
	// EMPTY
}
