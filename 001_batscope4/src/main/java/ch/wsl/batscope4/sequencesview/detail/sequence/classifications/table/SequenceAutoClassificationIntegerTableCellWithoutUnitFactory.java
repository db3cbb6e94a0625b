/*
 * Binds the generic integer-without-unit cell factory to auto-classification rows and adds no
 * behavior, so it can be named as a concrete type.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.util.gui.tables.factories.numbers.IntegerTableCellWithoutUnitFactory;

public final class SequenceAutoClassificationIntegerTableCellWithoutUnitFactory
        extends IntegerTableCellWithoutUnitFactory<SequenceAutoClassification> {
}
