package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.model.Filter;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Database access for sequences, their ids, counts, selection flags and audio.
 */
public interface SequenceDao {
    /**
     * Returns a list of sequence ids based on a filter.
     *
     * @see Filter
     * @param filter filter to narrow the sequences fetched from DB
     * @return returns the filtered sequence ids
     */
    List<Long> getSequenceIds(@Nonnull final Filter filter);

    /**
     * Gets all sequence ids of a collection.
     *
     * @param collectionId id of the collection
     * @return list of sequence ids.
     */
    List<Long> getSequenceIdsForCollection(final long collectionId);

    /**
     * Gets all sequence ids of a project.
     *
     * @param projectId id of the project
     * @return list of sequence ids.
     */
    List<Long> getSequenceIdsForProject(final long projectId);

    Sequence getSequence(final long id);
    /**
     * Loads several sequences in one call, one for each given id.
     */
    List<Sequence> getSequence(@Nonnull final List<Long> ids);
    void insertSequence(@Nonnull final Sequence sequence);
    void deleteSequence(final long id);

    /**
     * Resets the call fields of a sequence.
     *
     * @param sequenceId id of the sequence whose call fields are reset
     */
    void resetCallFields(final long sequenceId);

    /**
     * Sets the selection flag of every listed sequence to the same value.
     */
    void updateSequenceSelection(@Nonnull final Collection<Long> sequenceIds, final boolean selected);
    /**
     * Flips the selection flag of each listed sequence on its own, so mixed selections stay mixed.
     */
    void invertSequenceSelection(@Nonnull final Collection<Long> sequenceIds);

    /**
     * Counts the sequences matching a filter.
     *
     * @see Filter
     * @param filter filter to narrow the result set from DB
     * @return result object, containing total and selected count
     */
    CountResult countSequences(@Nonnull final Filter filter);

    /**
     * Estimates the count of sequences matching a filter.
     *
     * @see Filter
     * @param filter filter to narrow the result set from DB
     * @return result object, containing total and selected count
     */
    CountResult countSequencesEstimate(@Nonnull final Filter filter);

    /**
     * Returns the stored WAV bytes of one sequence.
     */
    byte[] getSequenceWav(final long sequenceId);

    /**
     * Tells whether the given hash is already used by a sequence in this project. Note that the
     * project id here is an int, while other ids are long.
     */
    boolean isHashUsedInProject(@Nonnull final byte[] hash, final int projectId);
}
