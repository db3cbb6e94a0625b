/*
 * Check box cell factory fixed to Sequence rows; all behaviour comes from
 * CheckBoxTableCellFactory.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells.factories;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.tables.factories.CheckBoxTableCellFactory;

public final class SequenceCheckBoxTableCellFactory extends CheckBoxTableCellFactory<Sequence> {
}
