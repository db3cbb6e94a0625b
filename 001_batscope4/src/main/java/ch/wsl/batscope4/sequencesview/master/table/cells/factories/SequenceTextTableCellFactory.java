/*
 * Text cell factory fixed to Sequence rows, with all behaviour inherited from
 * TextTableCellFactory.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells.factories;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.tables.factories.TextTableCellFactory;

public final class SequenceTextTableCellFactory extends TextTableCellFactory<Sequence> {
}
