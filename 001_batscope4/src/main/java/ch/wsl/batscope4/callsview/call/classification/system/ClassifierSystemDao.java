/*
 * Declares the database operations for classifier systems: loading them all, inserting one so that
 * it receives an id, and finding the names of other stored systems that classified calls of given
 * sequences.
 */
package ch.wsl.batscope4.callsview.call.classification.system;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * This interface defines the DAO layer for loading and storing ClassifierSystem objects.
 */
public interface ClassifierSystemDao {

    /*
     * This method loads all ClassifierSystem objects from the database. and puts them into a set.
     *
     * @return A set of classifier systems loaded from the database.
     */
    Set<ClassifierSystem> getAllClassifierSystems();

    void insertClassifierSystem(@Nonnull final ClassifierSystem classifierSystem);

    List<OldClassifierSystem> getOldClassifierSystems(@Nonnull final List<ClassifierSystem> classifierSystems,
                                                      @Nonnull final Collection<Sequence> sequences);
}
