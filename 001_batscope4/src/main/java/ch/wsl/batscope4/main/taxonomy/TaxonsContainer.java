/*
 * Public, mutable holder pairing a root Taxon with a set of taxa.
 */
package ch.wsl.batscope4.main.taxonomy;

import java.util.Set;

public final class TaxonsContainer {

    public Taxon rootTaxon;
    public Set<Taxon> taxons;

}
