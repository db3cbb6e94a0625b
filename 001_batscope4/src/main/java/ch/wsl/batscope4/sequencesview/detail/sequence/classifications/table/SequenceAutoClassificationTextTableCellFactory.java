/*
 * Fixes the row type of the generic text cell factory to auto-classification rows without changing
 * its behavior.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.util.gui.tables.factories.TextTableCellFactory;

public final class SequenceAutoClassificationTextTableCellFactory
        extends TextTableCellFactory<SequenceAutoClassification> {
}
