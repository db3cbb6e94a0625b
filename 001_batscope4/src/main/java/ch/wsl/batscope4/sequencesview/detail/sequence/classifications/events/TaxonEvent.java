/*
 * Abstract base holding one immutable taxon for the event types; its package-private constructor
 * limits subclasses to this package.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import javax.annotation.Nonnull;

public abstract class TaxonEvent {
    private final Taxon taxon;

    TaxonEvent(@Nonnull final Taxon taxon) {
        this.taxon = taxon;
    }

    public final Taxon getTaxon() {
        return taxon;
    }
}
