/*
 * Immutable record of one species result from a BatScope 3 classifier system, holding its
 * probability and its rank among the results.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.classification;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3ClassifierSystem;

import javax.annotation.Nonnull;

public final class BatScope3Classification {
    private final BatScope3ClassifierSystem classifierSystem;
    private final double probability;
    private final int rank;
    private final String speciesLongName;

    /**
     * No range checks are made: probability and rank are stored as given, so callers must supply
     * values on whatever scale the source data uses.
     */
    public BatScope3Classification(@Nonnull final BatScope3ClassifierSystem classifierSystem,
                                   final double probability,
                                   final int rank,
                                   @Nonnull final String speciesLongName) {
        this.classifierSystem = classifierSystem;
        this.probability = probability;
        this.rank = rank;
        this.speciesLongName = speciesLongName;
    }

    public BatScope3ClassifierSystem getBatScope3ClassifierSystem() {
        return classifierSystem;
    }

    /**
     * Returns the long species name exactly as it was passed to the constructor.
     */
    public String getSpeciesName() {
        return speciesLongName;
    }

    public double getProbability() {
        return probability;
    }

    public int getRank() {
        return rank;
    }
}
