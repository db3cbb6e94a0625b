/*
 * Maps a BatScope3 species name to the taxa of the active species set that carry it as a
 * classifier name or as a compatibility name, and merges both lookups into one list.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public final class BatScope3TaxonTranslator {

    private final TaxonRepository taxonRepository;

    BatScope3TaxonTranslator(@Nonnull final TaxonRepository taxonRepository) {
        this.taxonRepository = taxonRepository;
    }

    public List<Taxon> getTaxonsByBatScope3SpeciesName(@Nonnull final String batScope3SpeciesName) {
        // A HashSet merges the two results, so a taxon found by both lookups appears once, as
        // judged by Taxon equality; 10 is only the initial capacity. The returned list is
        // unmodifiable and has no defined order.
        Set<Taxon> matchedTaxons = new HashSet<>(10);
        matchedTaxons.addAll(findWithinClassifierNames(batScope3SpeciesName));
        matchedTaxons.addAll(findWithinCompatibilityNames(batScope3SpeciesName));
        return Collections.unmodifiableList(new ArrayList<>(matchedTaxons));
    }

    private Collection<Taxon> findWithinCompatibilityNames(@Nonnull final String batScope3SpeciesName) {
        return taxonRepository.getTaxonByCompatibilityNameWithinActiveSpeciesSet(batScope3SpeciesName);
    }

    private Collection<Taxon> findWithinClassifierNames(@Nonnull final String batScope3SpeciesName) {
        return taxonRepository.getTaxonByClassifierNameWithinActiveSpeciesSet(batScope3SpeciesName);
    }

}
