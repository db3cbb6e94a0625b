/*
 * Deletes the selected calls one at a time. For each call it removes the database row and the
 * project files, then updates the owning sequence's processing state. The builder wraps this work
 * in database and project-file transactions and adds a view refresh and a statistics
 * recalculation. Removing a sequence's last call triggers a full reset, while earlier removals
 * only invalidate its classifications.
 */
package ch.wsl.batscope4.callsview.processes.file;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.processes.CallProcessTask;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DeleteCallsProcessTask extends CallProcessTask {

    private final CallDao callDao;
    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;

    public DeleteCallsProcessTask(@Nonnull final ProjectHashDirectory projectHashDirectory,
                                  @Nonnull final CallDao callDao,
                                  @Nonnull final SequenceDao sequenceDao,
                                  @Nonnull final TaskBuilder taskBuilder,
                                  @Nonnull final EventBus eventBus,
                                  @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.projectHashDirectory = projectHashDirectory;
        this.callDao = callDao;
        this.sequenceDao = sequenceDao;
        updateTitle("Delete Calls");
    }

    @Override
    public void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withStatisticsRecalculation()
                .withDatabaseTransaction()
                .withProjectFilesTransaction()
                .withPerCallOperation(processableCalls, "Deleting Call", call -> {
                    callDao.deleteCall(call.getId());
                    projectHashDirectory.deleteCall(call);
                    updateSequenceStatus(sequenceDao.getSequence(call.getSequenceId()));
                });
    }

    /**
     * Runs after the call is already gone from the database, so an empty id list means the
     * sequence has no calls left.
     */
    private void updateSequenceStatus(@Nonnull final Sequence sequence) {
        // If there are no more calls, reset processing state
        if (callDao.getCallIdsForSequence(sequence.getId()).isEmpty()) {
            // Clears the processing history, the cutter, inspection and classifier systems on the
            // in-memory sequence, then resets the sequence's stored call fields.
            sequence.processingHistory().performAllCallRemoval();
            sequence.cutterSystem().set(null);
            sequence.inspectionSystem().set(null);
            sequence.classifierSystems().clear();
            sequenceDao.resetCallFields(sequence.getId());

            // Otherwise invalidate classifications
        } else {
            sequence.processingHistory().performClassificationInvalidation();
        }
    }

    @Override
    public boolean isCancellable() {
        // A deletion run cannot be stopped partway through.
        return false;
    }

}
