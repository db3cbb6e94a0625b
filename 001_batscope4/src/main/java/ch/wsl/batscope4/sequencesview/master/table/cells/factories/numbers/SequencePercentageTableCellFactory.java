package ch.wsl.batscope4.sequencesview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.PercentageTableCellFactory;

/**
 * A specialized {@link ch.wsl.batscope4.util.gui.tables.factories.numbers.PercentageTableCellFactory}
 * that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s
 *
 * @see ch.wsl.batscope4.util.gui.tables.factories.numbers.PercentageTableCellFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public final class SequencePercentageTableCellFactory extends PercentageTableCellFactory<Sequence> {
	// EMPTY
}
