/*
 * Event that carries only a taxon and adds no state or behavior beyond the shared base class.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import javax.annotation.Nonnull;

public final class ShowTaxonInTaxonomyViewEvent extends TaxonEvent {
    public ShowTaxonInTaxonomyViewEvent(@Nonnull final Taxon taxon) {
        super(taxon);
    }
}
