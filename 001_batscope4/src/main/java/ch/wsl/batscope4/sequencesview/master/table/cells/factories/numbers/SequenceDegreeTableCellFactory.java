package ch.wsl.batscope4.sequencesview.master.table.cells.factories.numbers;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.DegreeTableCellFactory;

/**
 * A specialized {@link ch.wsl.batscope4.util.gui.tables.factories.numbers.DegreeTableCellFactory}
 * that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s
 *
 * @see ch.wsl.batscope4.util.gui.tables.factories.numbers.DegreeTableCellFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public final class SequenceDegreeTableCellFactory extends DegreeTableCellFactory<Sequence> {
	// EMPTY
}
