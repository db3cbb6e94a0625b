/*
 * Event object that pairs a taxon with a sequence, both fixed at construction; the taxon is kept
 * by the base class and only the sequence is stored here.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javax.annotation.Nonnull;

public final class ShowAssignedCallsInSequenceEvent extends TaxonEvent {
    private final Sequence sequence;

    public ShowAssignedCallsInSequenceEvent(@Nonnull final Taxon taxon, @Nonnull final Sequence sequence) {
        super(taxon);
        this.sequence = sequence;
    }

    public Sequence getSequence() {
        return sequence;
    }
}
