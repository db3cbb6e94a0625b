/*
 * Subtask that removes classifications from one partition of sequences, with the builder asked for
 * a database transaction. For each sequence it reports progress, deletes the raw classifications
 * of each of the sequence's calls by call id, records the removal in the processing history and
 * empties the classifier systems. setSequences must be called before the task is built.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public final class ClearClassificationsTask extends SubTask {
    private final CallDao callDao;
    private final CallRawClassificationDao callRawClassificationDao;
    /**
     * Assigned only through setSequences, and null until then.
     */
    private List<Sequence> sequences;


    public ClearClassificationsTask(@Nonnull final CallRawClassificationDao callRawClassificationDao, @Nonnull final CallDao callDao, @Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus) {
        super(taskBuilder, eventBus);
        this.callRawClassificationDao = callRawClassificationDao;
        this.callDao = callDao;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withDatabaseTransaction()
                .withPerSequenceOperation(sequences, "Removing Classifications of Sequence", taskLogger, sequence -> {
                    updateMainTaskProgressCallback.run();

                    // Call ids are looked up by sequence id. A sequence without calls deletes
                    // nothing, but its history and classifier systems are still updated.
                    for (final long id : callDao.getCallIdsForSequence(sequence.getId())) {
                        callRawClassificationDao.deleteAllCallRawClassificationsOfCall(id);
                    }

                    sequence.processingHistory().performClassificationRemoval();
                    sequence.classifierSystems().clear();
                });
    }


    public void setSequences(@Nonnull final List<Sequence> sequences) {
        this.sequences = Collections.unmodifiableList(sequences);
    }

}
