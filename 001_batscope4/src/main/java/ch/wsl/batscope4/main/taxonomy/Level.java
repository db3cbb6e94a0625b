/*
 * Taxonomic ranks from ROOT down to SPECIES, read by Taxon's level checks.
 */
package ch.wsl.batscope4.main.taxonomy;

public enum Level {

    ROOT,
    ORDER,
    FAMILY,
    GENUS,
    SPECIES

}
