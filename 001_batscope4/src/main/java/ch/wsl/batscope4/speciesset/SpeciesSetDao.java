/*
 * Storage contract for species sets: insert one, and load the stored keys as strings.
 */
package ch.wsl.batscope4.speciesset;

import java.util.Set;

import javax.annotation.Nonnull;

public interface SpeciesSetDao {
    void insertSpeciesSet(@Nonnull final SpeciesSet speciesSet);

    Set<String> loadAllSpeciesSets();
}
