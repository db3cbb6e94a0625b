package ch.wsl.batscope4.sequencesview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.DoubleTableCellWithTwoDigitsWithoutUnitFactory;

/**
 * A specialized {@link ch.wsl.batscope4.util.gui.tables.factories.numbers.DoubleTableCellWithTwoDigitsWithoutUnitFactory}
 * that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s
 *
 * @see ch.wsl.batscope4.util.gui.tables.factories.numbers.DoubleTableCellWithTwoDigitsWithoutUnitFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public class SequenceDoubleTwoDigitTableCellWithoutUnitFactory
		extends DoubleTableCellWithTwoDigitsWithoutUnitFactory<Sequence> {
	// EMPTY
}
