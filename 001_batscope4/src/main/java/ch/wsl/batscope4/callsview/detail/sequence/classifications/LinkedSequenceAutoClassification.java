package ch.wsl.batscope4.callsview.detail.sequence.classifications;

import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.AbstractSequenceAutoClassificationProperty;

/**
 * The auto classification chosen for the sequence linked to the selected call. A type of its own,
 * so Spring injects it apart from the sequences view's instance.
 */
public final class LinkedSequenceAutoClassification extends AbstractSequenceAutoClassificationProperty {
}
