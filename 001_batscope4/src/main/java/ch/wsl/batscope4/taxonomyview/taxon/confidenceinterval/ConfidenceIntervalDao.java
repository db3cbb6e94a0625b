/*
 * Declares one operation that stores the confidence intervals of a set of taxons.
 */
package ch.wsl.batscope4.taxonomyview.taxon.confidenceinterval;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.Set;

import javax.annotation.Nonnull;

public interface ConfidenceIntervalDao {

    void insertConfidenceInterval(@Nonnull final Set<Taxon> taxons);
}
