/*
 * Concrete percentage cell factory for auto-classification rows; it only fixes the row type of the
 * generic factory and adds nothing else.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.PercentageTableCellFactory;

public final class SequenceAutoClassificationPercentageTableCellFactory
        extends PercentageTableCellFactory<SequenceAutoClassification> {
}
